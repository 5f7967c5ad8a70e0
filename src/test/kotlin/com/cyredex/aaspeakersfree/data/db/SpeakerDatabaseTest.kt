/*
 * Integration tests for SpeakerDatabase and SpeakerViewModel under Robolectric, against the real
 * Room database. Rows go in with raw SQL and writes through the DAO; each load builds a fresh view
 * model whose getData fills LiveData lists, which await reads by pumping the main looper. Sorting
 * and filtering follow strings and flags in shared preferences, so a test changes the preferences
 * and loads again. The database and the view-model factory are static singletons, so tearDown
 * clears both by reflection and the next test does not reuse them.
 */
package com.cyredex.aaspeakersfree.data.db

import android.app.Application
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.test.core.app.ApplicationProvider
import app.listeners.SpeakerViewModel
import app.speaker.Speaker
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Waits on the main looper until a view-model list has been loaded. */
fun <T> LiveData<T>.await(): T & Any {
    // Polls for up to 10 seconds; idling the main looper delivers values posted there, and the
    // short sleep gives background loading time to finish.
    val end = System.currentTimeMillis() + 10_000
    while (value == null && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
    // After a timeout value is still null, so this throws and fails the test.
    return value!!
}

/**
 * The database and the view-model factory (which keeps the first application it is given) are
 * process-wide singletons: each test starts with new ones.
 */
fun resetDatabase() {
    val field = SpeakerDatabase::class.java.getDeclaredField("instance")
    field.isAccessible = true
    (field.get(null) as SpeakerDatabase?)?.close()
    field.set(null, null)
    ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
}

@RunWith(RobolectricTestRunner::class)
class SpeakerDatabaseTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val prefs = app.getSharedPreferences("com.cyredex.aaspeakersfree.prefs", Context.MODE_PRIVATE)

    @After
    fun tearDown() = resetDatabase()

    /**
     * Getting the writable database opens the singleton, so the first call in a test is what opens
     * the database file.
     */
    private fun raw() = SpeakerDatabase.getInstance(app).openHelper.writableDatabase

    /**
     * Builds the url from section and name, with spaces as %20, and the duration as
     * minutes:seconds without zero padding, so 600 seconds gives 10:0.
     */
    private fun insert(name: String, section: String, seconds: Int, year: String, date: String) = raw().execSQL(
        "INSERT INTO SpeakerTable (name, description, url, dateadded, section, duration, seconds, yearrecorded) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
        arrayOf(name, "about $name", "http://203.0.113.10/aa/$section/${name.replace(" ", "%20")}.mp3", date, section,
            "${seconds / 60}:${seconds % 60}", seconds, year))

    /**
     * A new view model each time, so each load reads the current preferences and table.
     */
    private fun load(): SpeakerViewModel = SpeakerViewModel(app).also { it.getData() }

    private fun names(list: List<Speaker?>) = list.map { it!!.name }

    /**
     * All rows, not only the ss section, as name|url|duration|seconds strings in a fixed order, so
     * two snapshots compare as lists.
     */
    private fun ssRows() = raw().query("SELECT name, url, duration, seconds FROM SpeakerTable ORDER BY url, name").use { c ->
        generateSequence { if (c.moveToNext()) (0..3).joinToString("|") { c.getString(it) } else null }.toList()
    }

    @Test
    fun firstOpenCopiesTheAssetAndMigratesAsVersionTwoFilesDo() {
        // This first query opens the singleton on a fresh install, so these are the rows copied
        // from the asset.
        val fromAsset = ssRows()
        assertEquals(50, fromAsset.size)
        val vm = load()
        val ss = vm.ssSpeakers.await()
        assertEquals(50, ss.size)
        assertTrue(ss.none { it!!.id == 1286 })
        assertEquals("106:06", ss.single { it!!.url!!.endsWith("aibnhgbend2021.mp3") }!!.duration)
        // Opening leaves the file at schema version 3.
        assertEquals(3, SpeakerDatabase.getInstance(app).openHelper.readableDatabase.version)
        // Closes the singleton so its file can be replaced below.
        resetDatabase()

        // A version-2 file: the version-3 schema less isNew.
        val path = app.getDatabasePath("dbAA.db")
        path.delete()
        val db = SQLiteDatabase.openOrCreateDatabase(path, null)
        // Recreates every table and the Speaker view from the CREATE statements in Room's
        // generated implementation, dropping the isNew column to get the older schema with empty
        // tables.
        val impl = File("src/main/java/com/cyredex/aaspeakersfree/data/db/SpeakerDatabase_Impl.java").readText()
        Regex("_db\\.execSQL\\(\"(CREATE (TABLE IF NOT EXISTS `\\w+`|VIEW `Speaker`) .*?)\"\\);").findAll(impl)
            .forEach { db.execSQL(it.groupValues[1].replace(", `isNew` INTEGER", "")) }
        db.version = 2
        db.close()
        // Opening the emptied version-2 file must end with the same rows as the asset copy, and
        // the view model must still find ss speakers.
        assertEquals(fromAsset, ssRows())
        assertTrue(load().ssSpeakers.await().isNotEmpty())
    }

    @Test
    fun aNewDatabaseRunsItsCallbacksCreationHook() {
        var created = 0
        val db = Room.databaseBuilder(app, SpeakerDatabase::class.java, "new.db")
            .addCallback(object : RoomDatabase.Callback() {
                override fun onCreate(db: SupportSQLiteDatabase) { created++ }
            }).build()
        // Creation happens on first open, not on build.
        db.openHelper.writableDatabase
        db.close()
        // The hook runs exactly once for a new file.
        assertEquals(1, created)
    }

    @Test
    fun getDataSortsFiltersAndFillsEveryList() {
        insert("Step 2", "st", 600, "1990", "2020-01-02")
        insert("Step 1", "st", 2000, "1985", "2020-01-03")
        insert("Forward", "st", 4000, "1995", "2020-01-01")
        val vm = load()
        // The default sort is name A to Z, and the jc, bb and ws lists stay empty.
        assertEquals(listOf("Forward", "Step 1", "Step 2"), names(vm.stSpeakers.await()))
        assertTrue(vm.jcSpeakers.await().isEmpty() && vm.bbSpeakers.await().isEmpty() && vm.wsSpeakers.await().isEmpty())

        // Each sortBy string gives a fixed order: duration short to long is 600, 2000, 4000
        // seconds, and year old to new is 1985, 1990, 1995.
        val orders = mapOf(
            "Name Z - A" to listOf("Step 2", "Step 1", "Forward"),
            "Date Added New - Old" to listOf("Step 1", "Step 2", "Forward"),
            "Date Added Old - New" to listOf("Forward", "Step 2", "Step 1"),
            "Duration Short - Long" to listOf("Step 2", "Step 1", "Forward"),
            "Duration Long - Short" to listOf("Forward", "Step 1", "Step 2"),
            "Year Recorded Old - New" to listOf("Step 1", "Step 2", "Forward"),
            "Year Recorded New - Old" to listOf("Forward", "Step 2", "Step 1"))
        for ((sort, expected) in orders) {
            prefs.edit().putString("sortBy", sort).commit()
            assertEquals(sort, expected, names(load().stSpeakers.await()))
        }
        // With both duration flags set, the 2000-second Step 1 drops out while the 600- and
        // 4000-second rows stay.
        prefs.edit().putString("sortBy", "Name A - Z").putBoolean("check15", true).putBoolean("check60", true).commit()
        assertEquals(listOf("Forward", "Step 2"), names(load().stSpeakers.await()))

        val dao = SpeakerDatabase.getInstance(app).speakerDao()
        val url = { name: String -> "http://203.0.113.10/aa/st/${name.replace(" ", "%20")}.mp3" }
        // Clearing the preferences returns to the default sort with no filters.
        prefs.edit().clear().commit()
        dao.addToFavourites(url("Step 2"))
        dao.addToFavourites(url("Forward"))
        dao.addHistory(url("Step 1"))
        dao.addHistory(url("Step 2"))
        // A file named Step1.mp3 in filesDir is what puts Step 1, and only Step 1, in the file
        // list.
        File(app.filesDir, "Step1.mp3").writeText("x")
        val all = load()
        // Without a reverse sort, favourites and history come back in the order they were added.
        assertEquals(listOf("Step 2", "Forward"), names(all.favouriteSpeakers.await()))
        assertEquals(listOf("Step 1", "Step 2"), names(all.historySpeakers.await()))
        assertEquals(listOf("Step 1"), names(all.fileSpeakers.await()))
        assertTrue(all.stSpeakers.await().single { it!!.name == "Step 2" }!!.greyCard!!)
        prefs.edit().putString("sortBy", "Date added to favourites - reverse").commit()
        // The reverse sorts flip those add orders.
        assertEquals(listOf("Forward", "Step 2"), names(load().favouriteSpeakers.await()))
        prefs.edit().putString("sortBy", "Date added to history - reverse").commit()
        assertEquals(listOf("Step 2", "Step 1"), names(load().historySpeakers.await()))
    }

    @Test
    fun writesChangeWhatTheListsShow() {
        insert("Chapter 05 - How It Works", "bb", 1200, "2001", "2021-01-01")
        // The url must match the one insert built, spaces as %20, for the DAO calls to reach this
        // row.
        val url = "http://203.0.113.10/aa/bb/Chapter%2005%20-%20How%20It%20Works.mp3"
        val dao = SpeakerDatabase.getInstance(app).speakerDao()
        dao.addToFavourites(url)
        dao.addHistory(url)
        var vm = load()
        val row = vm.bbSpeakers.await().single()!!
        assertTrue(row.favourite!!)
        assertEquals(1, vm.favouriteSpeakers.await().size)
        assertEquals(1, vm.historySpeakers.await().size)
        // updatePosition takes the row id, while the favourite and history calls take the url.
        dao.updatePosition(row.id, 4242L)
        dao.removeFavourite(url)
        dao.removeHistory(url)
        vm = load()
        assertEquals(4242, vm.bbSpeakers.await().single()!!.trackPosition)
        assertTrue(vm.favouriteSpeakers.await().isEmpty() && vm.historySpeakers.await().isEmpty())
        dao.addToFavourites(url)
        dao.addHistory(url)
        // Clearing both lists empties them just as removing the single url did.
        dao.clearFavourites()
        dao.clearHistory()
        vm = load()
        assertTrue(vm.favouriteSpeakers.await().isEmpty() && vm.historySpeakers.await().isEmpty())
    }
}
