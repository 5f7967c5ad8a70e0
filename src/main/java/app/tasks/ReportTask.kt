package app.tasks

import a8.k0_2

import adapters.SpeakerAdapter

import android.database.Cursor
import android.util.Log

import androidx.recyclerview.widget.LinearLayoutManager

import com.cyredex.aaspeakersfree.data.db.Speaker
import com.cyredex.aaspeakersfree.ui.favourites.FavouritesFragment

import fragments.SpeakerColumnFragment
import fragments.SpeakerGalleryFragment
import fragments.SpeakerListFragment

import java.io.File
import java.util.HashSet
import java.util.regex.Pattern

// kind selects which of the wrapped targets the callbacks act on
class ReportTask private constructor(@JvmField val kind:Int, @JvmField val target:Any) :
    s.a_2,
    c3.b_2.a_2,
    b3.o_2.b_2,
    f3.z_2.e_2,
    x3.p_2.g_2,
    i3.h_2.a_2,
    f6.a_2,
    f1.m_2{

    constructor(initializer: a3.j_2) : this(2, initializer)
    constructor(reporter: k0_2) : this(8, reporter)
    constructor(store: b3.c_2) : this(1, store)
    constructor(fragment: FavouritesFragment) : this(9, fragment)
    constructor(format: f3.c0_2) : this(6, format)
    constructor(source: f3.x_2) : this(5, source)
    constructor(map: Map<*, *>) : this(4, map)
    constructor(decoder: k4.d_2) : this(7, decoder)
    constructor(fragment: SpeakerListFragment) : this(10, fragment)
    constructor(fragment: SpeakerColumnFragment) : this(11, fragment)
    constructor(fragment: SpeakerGalleryFragment) : this(12, fragment)

    /**
     * Kind 1 returns store.f(). Every other kind treats target as a3.j_2 and returns null.
     */
    override fun a():Any?{
        return when(kind){
            1 -> {
                val store: b3.c_2 = target as b3.c_2
                store.f()
            }
            else -> {
                val initializer: a3.j_2 = target as a3.j_2
                for (entry in initializer.b.H()) {
                    // Each entry from b.H() is passed to c.b with 1.
                    initializer.c.b(entry, 1)
                }
                null
            }
        }
    }
    override fun apply(o: Any?):Any?{
        // The target is cast to a map whatever the kind, so this works only for an object built
        // from the Map constructor.
        val map = target as MutableMap<Long, MutableSet<b3.o_2.c_2>>
        val cursor = o as Cursor
        val ignored = b3.o_2.v_3
        // Rows are grouped by the long in column 0, and columns 1 and 2 form each entry. For
        // example, rows (7, "a", "b") and (7, "c", "d") give map[7] two entries. An empty cursor
        // leaves the map unchanged.
        while (cursor.moveToNext()) {
            val id = cursor.getLong(0)
            var set = map[id]
            if (set == null) {
                // The HashSet drops rows whose c_2 values are equal.
                set = HashSet()
                map[id] = set
            }
            set.add(b3.o_2.c_2(cursor.getString(1), cursor.getString(2), null))
        }
        return null
    }
    override fun b(outputBuffer: i3.h_2):Unit{
        val decoder = target as k4.d_2
        val buffer = outputBuffer as k4.d_2.c_2
        // The buffer's r and t are cleared before it goes back into decoder.b.
        buffer.r = 0
        buffer.t = null
        decoder.b.add(buffer)
    }
    override fun c(o: Any?): Int{
        val codecInfo = o as x3.k_2
        val format = target as f3.c0_2
        val ignored: Pattern = x3.p_2.a
        // Returns 1 or 0 from e, and -1 only when e throws x3.p_2.c_2.
        return try {
            if (codecInfo.e(format)) 1 else 0
        } catch (e: x3.p_2.c_2) {
            -1
        }
    }
    override fun e(task: f6.g_2):Any?{
        val reporter = target as k0_2
        return if (task.k()) {
            val reportId = (task.h() as a8.z_2).b()
            val message = "Crashlytics report successfully enqueued to DataTransport: $reportId"
            // Level 3 is Log.DEBUG, so the success message is written only when debug logging is
            // enabled for the tag.
            if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                Log.d("FirebaseCrashlytics", message, null)
            }
            val fileStore = reporter.b
            val filter = f8.b_2(reportId)
            // Files matching the report id are collected from three stores of reporter.b and
            // deleted only after a successful enqueue.
            for (file in f8.f_2.a(f8.f_2.e(fileStore.c_4, filter), f8.f_2.e(fileStore.e, filter), f8.f_2.e(fileStore.d, filter)) as ArrayList<File>) {
                // The delete result is ignored, so a file that fails to delete stays on disk.
                file.delete()
            }
            true
        } else {
            // On failure, the task's exception is logged, the files are kept and false is
            // returned.
            Log.w("FirebaseCrashlytics","Crashlytics report could not be enqueued to DataTransport",task.g())
            false
        }
    }
    override fun f(o: Any?){
        when(kind){
            9 -> {
                val fragment = target as FavouritesFragment
                val list = o as List<*>
                // Favourites passes mode 1; the other lists here pass 0.
                fragment.adapter = SpeakerAdapter(list as ArrayList<Speaker>, 1, fragment)
                fragment.binding!!.recyclerView.adapter = fragment.adapter
            }
            10 -> {
                val fragment = target as SpeakerListFragment
                val list = o as List<*>
                fragment.adapter = SpeakerAdapter(list as ArrayList<Speaker>, 0, fragment)
                fragment.binding!!.recyclerView.adapter = fragment.adapter
            }
            11 -> {
                val fragment = target as SpeakerColumnFragment
                val list = o as List<*>
                fragment.adapter = SpeakerAdapter(list as ArrayList<Speaker>, 0, fragment)
                val recyclerView = fragment.binding!!.recyclerView
                // The column list sets its layout manager before the adapter; the other branches
                // keep the existing one.
                recyclerView.layoutManager = LinearLayoutManager(fragment.k0(), LinearLayoutManager.VERTICAL, false)
                recyclerView.adapter = fragment.adapter
            }
            else -> {
                val fragment = target as SpeakerGalleryFragment
                val list = o as List<*>
                fragment.adapter = SpeakerAdapter(list as ArrayList<Speaker>, 0, fragment)
                fragment.binding!!.recyclerView.adapter = fragment.adapter
            }
        }
    }
}
