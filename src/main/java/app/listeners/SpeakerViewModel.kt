/*
 * Loads speaker lists from a database into eight observable lists, each filtered by duration bands
 * and ordered by a sort choice read from shared preferences. getData reads the preferences once,
 * builds the list of duration labels, cancels any earlier loads and then starts eight independent
 * coroutines. Each coroutine runs its query on the IO dispatcher and publishes the result on the
 * main thread, so observers see each list arrive on its own, in no fixed order. The downloads list
 * is also restricted to the file names the app held when this view model was built.
 */
package app.listeners

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.cyredex.aaspeakersfree.data.db.SpeakerDatabase
import app.speaker.Speaker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Keeps the application it is given, which getApplication returns inside each coroutine to reach
 * the database, so no activity context is held across loads.
 */
class SpeakerViewModel(application: Application) :
    AndroidViewModel(application) {
    /**
     * getData reads its sort and filter keys from this private preferences file, so code that
     * writes those keys must use the same file name, or getData will only ever see the defaults.
     */
    private val prefs = application.getSharedPreferences("com.cyredex.aaspeakersfree.prefs", Context.MODE_PRIVATE)
    /**
     * There is one handle per list, and each stays unassigned until the first getData call; that
     * is why onCleared checks isInitialized before cancelling.
     */
    private lateinit var jobSS: Job
    private lateinit var jobJC: Job
    private lateinit var jobBB: Job
    private lateinit var jobST: Job
    private lateinit var jobWS: Job
    private lateinit var jobFV: Job
    private lateinit var jobHS: Job
    private lateinit var jobDL: Job
    /**
     * A MutableLiveData built with no argument holds null, so each of these lists reads as null
     * until its first load finishes, and observers must accept that starting value.
     */
    val ssSpeakers = MutableLiveData<List<Speaker?>?>()
    val jcSpeakers = MutableLiveData<List<Speaker?>?>()
    val bbSpeakers = MutableLiveData<List<Speaker?>?>()
    val stSpeakers = MutableLiveData<List<Speaker?>?>()
    val wsSpeakers = MutableLiveData<List<Speaker?>?>()
    val favouriteSpeakers = MutableLiveData<List<Speaker?>?>()
    val historySpeakers = MutableLiveData<List<Speaker?>?>()
    val fileSpeakers = MutableLiveData<List<Speaker?>?>()
    /**
     * The file list is read once when the view model is built, so files saved later do not join
     * the downloads list until a new instance is created.
     */
    private val files: Array<String> = application.fileList()

    /**
     * This runs when the view model is destroyed and is also called from getData. Reading a
     * lateinit property before it is assigned throws, so each guard lets this run before any load
     * has started without throwing.
     */
    override fun onCleared() {
        if (::jobSS.isInitialized) jobSS.cancel()
        if (::jobJC.isInitialized) jobJC.cancel()
        if (::jobBB.isInitialized) jobBB.cancel()
        if (::jobST.isInitialized) jobST.cancel()
        if (::jobWS.isInitialized) jobWS.cancel()
        if (::jobFV.isInitialized) jobFV.cancel()
        if (::jobHS.isInitialized) jobHS.cancel()
        if (::jobDL.isInitialized) jobDL.cancel()
    }

    /**
     * This must be called again after the sort or filter preferences change, because their values
     * are read here once and are not observed.
     */
    fun getData() {
        // A missing key yields "default", which each when block below maps to its own list's
        // starting order.
        val sort = prefs.getString("sortBy", "default")
        val check15 = prefs.getBoolean("check15", false)
        val check1530 = prefs.getBoolean("check1530", false)
        val check3045 = prefs.getBoolean("check3045", false)
        val check4560 = prefs.getBoolean("check4560", false)
        val check60 = prefs.getBoolean("check60", false)

        // A checked box keeps its label and an unchecked one becomes an empty string, so the list
        // always holds five entries in the same order.
        val t15 = if (check15) "<15" else ""
        val t1530 = if (check1530) "15-30" else ""
        val t3045 = if (check3045) "30-45" else ""
        val t4560 = if (check4560) "45-60" else ""
        val t60 = if (check60) "60+" else ""

        // No duration filter selected means all durations are shown
        val times = if (check15 || check1530 || check3045 || check4560 || check60) {
            // For example, with only check15 and check60 set, times is ["<15", "", "", "", "60+"];
            // with no box set, the else branch gives all five labels instead.
            listOf(t15, t1530, t3045, t4560, t60)
        } else listOf("<15", "15-30", "30-45", "45-60", "60+")

        // Loads still running from an earlier call are cancelled, so none can finish last with an
        // older sort or filter.
        onCleared()

        // The same pattern repeats for every list: launch on the main dispatcher, switch to IO for
        // the query, then assign on main. The jobs run at the same time and are not awaited, so
        // getData returns before any list is filled.
        jobSS = CoroutineScope(Dispatchers.Main).launch {
            // withContext returns the query result to the main-dispatched coroutine. It also
            // checks for cancellation on return, so a job cancelled by a later getData call never
            // reaches the assignment below.
            val speakers = withContext(Dispatchers.IO) {
                val db = SpeakerDatabase.getInstance(getApplication())
                val speakerDao = db.speakerDao()
                // The first argument picks the category. "default" and any unknown string fall
                // back to name order, and so do the favourites-only and history-only options; for
                // example, "Date added to history" reaches the else branch here.
                when (sort) {
                    "default", "Name A - Z" -> speakerDao.getSpeakersNameAZ("ss", times)
                    "Name Z - A" -> speakerDao.getSpeakersNameZA("ss", times)
                    "Date Added New - Old" -> speakerDao.getSpeakersAddedNewFirst( "ss", times)
                    "Date Added Old - New" -> speakerDao.getSpeakersAddedOldFirst("ss", times)
                    "Duration Short - Long" -> speakerDao.getSpeakersShortFirst("ss", times)
                    "Duration Long - Short" -> speakerDao.getSpeakersLongFirst("ss", times)
                    "Year Recorded Old - New" -> speakerDao.getSpeakersYearOldFirst("ss", times)
                    "Year Recorded New - Old" -> speakerDao.getSpeakersYearNewFirst("ss", times)
                    else -> speakerDao.getSpeakersNameAZ("ss", times)
                }
            }
            // LiveData.value may only be set on the main thread, which the Main dispatcher of this
            // coroutine provides.
            ssSpeakers.value = speakers
        }

        // This block matches the one above except for the category string passed to each DAO call
        // and the list it fills.
        jobJC = CoroutineScope(Dispatchers.Main).launch {
            val speakers = withContext(Dispatchers.IO) {
                val db = SpeakerDatabase.getInstance(getApplication())
                val speakerDao = db.speakerDao()
                when (sort) {
                    "default", "Name A - Z" -> speakerDao.getSpeakersNameAZ("jc", times)
                    "Name Z - A" -> speakerDao.getSpeakersNameZA("jc", times)
                    "Date Added New - Old" -> speakerDao.getSpeakersAddedNewFirst( "jc", times)
                    "Date Added Old - New" ->  speakerDao.getSpeakersAddedOldFirst("jc", times)
                    "Duration Short - Long" -> speakerDao.getSpeakersShortFirst("jc", times)
                    "Duration Long - Short" -> speakerDao.getSpeakersLongFirst("jc", times)
                    "Year Recorded Old - New" -> speakerDao.getSpeakersYearOldFirst("jc", times)
                    "Year Recorded New - Old" -> speakerDao.getSpeakersYearNewFirst("jc", times)
                    else -> speakerDao.getSpeakersNameAZ("jc", times)
                }
            }
            jcSpeakers.value = speakers
        }

        // This block has the same shape, with its own category string, and fills bbSpeakers.
        jobBB = CoroutineScope(Dispatchers.Main).launch {
            val speakers = withContext(Dispatchers.IO) {
                val db = SpeakerDatabase.getInstance(getApplication())
                val speakerDao = db.speakerDao()
                when (sort) {
                    "default", "Name A - Z" -> speakerDao.getSpeakersNameAZ("bb", times)
                    "Name Z - A" -> speakerDao.getSpeakersNameZA("bb", times)
                    "Date Added New - Old" -> speakerDao.getSpeakersAddedNewFirst( "bb", times)
                    "Date Added Old - New" ->  speakerDao.getSpeakersAddedOldFirst("bb", times)
                    "Duration Short - Long" -> speakerDao.getSpeakersShortFirst("bb", times)
                    "Duration Long - Short" -> speakerDao.getSpeakersLongFirst("bb", times)
                    "Year Recorded Old - New" -> speakerDao.getSpeakersYearOldFirst("bb", times)
                    "Year Recorded New - Old" -> speakerDao.getSpeakersYearNewFirst("bb", times)
                    else -> speakerDao.getSpeakersNameAZ("bb", times)
                }
            }
            bbSpeakers.value = speakers
        }

        // This block has the same shape, with its own category string, and fills stSpeakers.
        jobST = CoroutineScope(Dispatchers.Main).launch {
            val speakers = withContext(Dispatchers.IO) {
                val db = SpeakerDatabase.getInstance(getApplication())
                val speakerDao = db.speakerDao()
                when (sort) {
                    "default", "Name A - Z" -> speakerDao.getSpeakersNameAZ("st", times)
                    "Name Z - A" -> speakerDao.getSpeakersNameZA("st", times)
                    "Date Added New - Old" ->  speakerDao.getSpeakersAddedNewFirst( "st", times)
                    "Date Added Old - New" ->  speakerDao.getSpeakersAddedOldFirst("st", times)
                    "Duration Short - Long" -> speakerDao.getSpeakersShortFirst("st", times)
                    "Duration Long - Short" -> speakerDao.getSpeakersLongFirst("st", times)
                    "Year Recorded Old - New" -> speakerDao.getSpeakersYearOldFirst("st", times)
                    "Year Recorded New - Old" -> speakerDao.getSpeakersYearNewFirst("st", times)
                    else -> speakerDao.getSpeakersNameAZ("st", times)
                }
            }
            stSpeakers.value = speakers
        }

        // This block has the same shape, with its own category string, and fills wsSpeakers.
        jobWS = CoroutineScope(Dispatchers.Main).launch {
            val speakers = withContext(Dispatchers.IO) {
                val db = SpeakerDatabase.getInstance(getApplication())
                val speakerDao = db.speakerDao()
                when (sort) {
                    "default", "Name A - Z" -> speakerDao.getSpeakersNameAZ("ws", times)
                    "Name Z - A" -> speakerDao.getSpeakersNameZA("ws", times)
                    "Date Added New - Old" -> speakerDao.getSpeakersAddedNewFirst( "ws", times)
                    "Date Added Old - New" -> speakerDao.getSpeakersAddedOldFirst("ws", times)
                    "Duration Short - Long" -> speakerDao.getSpeakersShortFirst( "ws", times)
                    "Duration Long - Short" -> speakerDao.getSpeakersLongFirst("ws", times)
                    "Year Recorded Old - New" -> speakerDao.getSpeakersYearOldFirst("ws", times)
                    "Year Recorded New - Old" -> speakerDao.getSpeakersYearNewFirst("ws", times)
                    else -> speakerDao.getSpeakersNameAZ("ws", times)
                }
            }
            wsSpeakers.value = speakers
        }

        // Favourites take no category argument and accept two extra sort options that order by
        // when an item was added to favourites, forward or reversed.
        jobFV = CoroutineScope(Dispatchers.Main).launch {
            val speakers = withContext(Dispatchers.IO) {
                val db = SpeakerDatabase.getInstance(getApplication())
                val speakerDao = db.speakerDao()
                // Here "default" and unknown strings map to getFavourites rather than to name
                // order, so one stored sort can order this list unlike the category lists:
                // "default" sorts the categories by name but this list by getFavourites.
                when (sort) {
                    "default","Date added to favourites" -> speakerDao.getFavourites(times)
                    "Date added to favourites - reverse" -> speakerDao.getFavouritesReversed(times)
                    "Name A - Z" -> speakerDao.getFavouritesNameAZ(times)
                    "Name Z - A" -> speakerDao.getFavouritesNameZA(times)
                    "Date Added New - Old" -> speakerDao.getFavouritesAddedNewFirst( times)
                    "Date Added Old - New" -> speakerDao.getFavouritesAddedOldFirst(times)
                    "Duration Short - Long" -> speakerDao.getFavouritesShortFirst( times)
                    "Duration Long - Short" -> speakerDao.getFavouritesLongFirst(times)
                    "Year Recorded Old - New" -> speakerDao.getFavouritesYearOldFirst(times)
                    "Year Recorded New - Old" -> speakerDao.getFavouritesYearNewFirst(times)
                    else -> speakerDao.getFavourites(times)
                }
            }
            favouriteSpeakers.value = speakers
        }

        // History follows the favourites pattern, with its own two extra options for the order in
        // which items entered history.
        jobHS = CoroutineScope(Dispatchers.Main).launch {
            val speakers = withContext(Dispatchers.IO) {
                val db = SpeakerDatabase.getInstance(getApplication())
                val speakerDao = db.speakerDao()
                // "default" and unknown strings map to getHistory, so "Date added to favourites"
                // lands on the else branch here and on its own branch only in the favourites
                // block.
                when (sort) {
                    "default","Date added to history" -> speakerDao.getHistory(times)
                    "Date added to history - reverse" -> speakerDao.getHistoryReversed(times)
                    "Name A - Z" -> speakerDao.getHistoryNameAZ(times)
                    "Name Z - A" -> speakerDao.getHistoryNameZA(times)
                    "Date Added New - Old" ->speakerDao.getHistoryAddedNewFirst(times)
                    "Date Added Old - New" ->speakerDao.getHistoryAddedOldFirst(times)
                    "Duration Short - Long" -> speakerDao.getHistoryShortFirst(times)
                    "Duration Long - Short" -> speakerDao.getHistoryLongFirst(times)
                    "Year Recorded Old - New" -> speakerDao.getHistoryYearOldFirst(times)
                    "Year Recorded New - Old" -> speakerDao.getHistoryYearNewFirst(times)
                    else -> speakerDao.getHistory(times)
                }
            }
            historySpeakers.value = speakers
        }

        // Downloads take the stored file names in place of a category string, together with the
        // same duration labels.
        jobDL = CoroutineScope(Dispatchers.Main).launch {
            val speakers = withContext(Dispatchers.IO) {
                val db = SpeakerDatabase.getInstance(getApplication())
                val speakerDao = db.speakerDao()
                // Each branch converts the file array to a List before passing it, so an app with
                // no files passes an empty list along with the duration labels.
                when (sort) {
                    "default", "Name A - Z" -> speakerDao.getDownloadsNameAZ( files.toList(), times)
                    "Name Z - A" -> speakerDao.getDownloadsNameZA(files.toList(), times)
                    "Date Added New - Old" -> speakerDao.getDownloadsAddedNewFirst(files.toList(), times)
                    "Date Added Old - New" ->  speakerDao.getDownloadsAddedOldFirst(files.toList(), times)
                    "Duration Short - Long" -> speakerDao.getDownloadsShortFirst(files.toList(), times)
                    "Duration Long - Short" ->  speakerDao.getDownloadsLongFirst(files.toList(), times)
                    "Year Recorded Old - New" -> speakerDao.getDownloadsYearOldFirst(files.toList(), times)
                    "Year Recorded New - Old" -> speakerDao.getDownloadsYearNewFirst(files.toList(), times)
                    else -> speakerDao.getDownloadsNameAZ(files.toList(), times)
                }
            }
            // This assignment may land before or after those of the other seven jobs, since
            // nothing orders them.
            fileSpeakers.value = speakers
        }
    }
}
