package app.tasks

import a8.n0_2

import adapters.SpeakerAdapter
import adapters.SpeakerListAdapter

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.cyredex.aaspeakersfree.data.db.Speaker
import com.cyredex.aaspeakersfree.ui.downloads.DownloadsFragment
import com.cyredex.aaspeakersfree.ui.history.HistoryFragment

import f3.s0_2

import fragments.SpeakerCatalogFragment
import fragments.SpeakerShelfFragment

import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

// kind selects which of the wrapped targets the callbacks act on
class CctRequestTask private constructor(@JvmField val kind:Int, @JvmField val target:Any) :
    s.a_2,
    x4.m_2.b_2,
    m3.a_2.d_2,
    i3.h_2.a_2,
    y7.a_2,
    f6.a_2,
    f1.m_2{

    /**
     * Each constructor fixes kind from the target's type. Callbacks other than f cast target
     * directly and throw ClassCastException on an object built from a different constructor.
     */
    constructor(fragment: DownloadsFragment) : this(9, fragment)
    constructor(fragment: HistoryFragment) : this(10, fragment)
    constructor(player: s0_2) : this(3, player)
    constructor(decoder: j4.c_2) : this(6, decoder)
    constructor(latch: CountDownLatch) : this(8, latch)
    constructor(source: m3.r_2) : this(5, source)
    constructor(fragment: SpeakerShelfFragment) : this(11, fragment)
    constructor(fragment: SpeakerCatalogFragment) : this(12, fragment)
    constructor(backend: u2.c_2) : this(1, backend)
    constructor(connector: w7.b_2) : this(7, connector)

    override fun d(position: Long):Long{
        val source = target as m3.r_2
        return source.g(position)
    }
    override fun e(task: f6.g_2):Any?{
        val latch = target as CountDownLatch
        val ignored: ExecutorService = n0_2.a
        latch.countDown()
        return null
    }
    override fun apply(o: Any?):Any?{
        val backend = target as u2.c_2
        val request = o as u2.c_2.a_2
        v.c_2.a("CctTransportBackend", "Making request to: %s", request.a)
        val httpURLConnection = request.a.openConnection() as HttpURLConnection
        // Connect timeout is 30000 ms, or 30 s; the read timeout comes from backend.g.
        httpURLConnection.connectTimeout = 30000
        httpURLConnection.readTimeout = backend.g
        httpURLConnection.doOutput = true
        // Redirects are not followed here, so a 301, 302 or 307 reaches the status check below and
        // its Location is handed back.
        httpURLConnection.instanceFollowRedirects = false
        httpURLConnection.requestMethod = "POST"
        httpURLConnection.setRequestProperty(
            "User-Agent",
            String.format("datatransport/%s android/", "3.0.0")
        )
        // The body is gzip-compressed below, so this header must stay in step with the
        // GZIPOutputStream.
        httpURLConnection.setRequestProperty("Content-Encoding", "gzip")
        httpURLConnection.setRequestProperty("Content-Type", "application/json")
        httpURLConnection.setRequestProperty("Accept-Encoding", "gzip")
        val apiKey = request.c
        // The API key header is sent only when request.c is non-null.
        if (apiKey != null) {
            httpURLConnection.setRequestProperty("X-Goog-Api-Key", apiKey)
        }
        try {
            // Both streams are closed, writing the gzip trailer, before responseCode is read.
            // Reading the status earlier would send a truncated body.
            httpURLConnection.outputStream.use { outputStream ->
                GZIPOutputStream(outputStream).use { gzipOutputStream ->
                    ((backend.a as n8.d_2).a(
                        request.b,
                        BufferedWriter(OutputStreamWriter(gzipOutputStream))
                    ))
                }
            }
        } catch (e: ConnectException) {
            v.c_2.c("CctTransportBackend", "Couldn't open connection, returning with 500", e)
            // A connection failure becomes status 500 with no redirect URL and 0L.
            return u2.c_2.b_2(500, null, 0L)
        } catch (e: UnknownHostException) {
            v.c_2.c("CctTransportBackend", "Couldn't open connection, returning with 500", e)
            return u2.c_2.b_2(500, null, 0L)
        } catch (e: l8.c_2) {
            v.c_2.c("CctTransportBackend", "Couldn't encode request, returning with 400", e)
            return u2.c_2.b_2(400, null, 0L)
        } catch (e: IOException) {
            v.c_2.c("CctTransportBackend", "Couldn't encode request, returning with 400", e)
            return u2.c_2.b_2(400, null, 0L)
        }
        val responseCode: Int
        // This sits outside the try, so an IOException while reading the status propagates to the
        // caller.
        responseCode = httpURLConnection.responseCode
        v.c_2.f("CctTransportBackend", "Status Code: $responseCode")
        v.c_2.f(
            "CctTransportBackend",
            "Content-Type: " + httpURLConnection.getHeaderField("Content-Type")
        )
        v.c_2.f(
            "CctTransportBackend",
            "Content-Encoding: " + httpURLConnection.getHeaderField("Content-Encoding")
        )
        return if (responseCode != 302 && responseCode != 301 && responseCode != 307) {
            // Any other non-200 status returns that code with no URL and 0L.
            if (responseCode != 200) {
                u2.c_2.b_2(responseCode, null, 0L)
            } else {
                // The body is decompressed only when Content-Encoding is exactly "gzip". The
                // return inside use still closes both streams before leaving apply.
                httpURLConnection.getInputStream().use({ inputStream ->
                    (if ("gzip" != httpURLConnection.getHeaderField("Content-Encoding")) inputStream else GZIPInputStream(
                        inputStream
                    ))
                        .use({ stream ->
                            return u2.c_2.b_2(
                                responseCode, null,
                                (v2.n_2.a(
                                    BufferedReader(
                                        InputStreamReader(
                                            stream
                                        )
                                    )
                                ) as v2.h_2).a
                            )
                        })
                })
            }
        } else {
            u2.c_2.b_2(
                responseCode,
                URL(httpURLConnection.getHeaderField("Location")),
                0L
            )
        }
    }
    override fun f(o: Any?){
        when(kind){
            9 -> {
                val fragment = target as DownloadsFragment
                val list = o as List<*>
                // Only the ArrayList type is checked at runtime, not the Speaker elements.
                // Downloads passes mode 3 and history passes mode 2.
                fragment.adapter = SpeakerListAdapter(list as ArrayList<Speaker>, 3, fragment)
                // binding!! throws NullPointerException if the fragment's binding is null when the
                // result arrives.
                val recyclerView = fragment.binding!!.recyclerView
                recyclerView.adapter = fragment.adapter
                recyclerView.layoutManager = LinearLayoutManager(fragment.k0(), LinearLayoutManager.VERTICAL, false)
            }
            10 -> {
                val fragment = target as HistoryFragment
                val list = o as List<*>
                fragment.adapter = SpeakerListAdapter(list as ArrayList<Speaker>, 2, fragment)
                val recyclerView = fragment.binding!!.recyclerView
                recyclerView.adapter = fragment.adapter
                recyclerView.layoutManager = LinearLayoutManager(fragment.k0(), LinearLayoutManager.VERTICAL, false)
            }
            11 -> {
                val fragment = target as SpeakerShelfFragment
                val list = o as List<*>
                fragment.adapter = SpeakerAdapter(list as ArrayList<Speaker>, 0, fragment)
                // Shelf and catalog keep their existing layout manager; only downloads and history
                // set a vertical LinearLayoutManager.
                fragment.binding!!.recyclerView.adapter = fragment.adapter
            }
            else -> {
                val fragment = target as SpeakerCatalogFragment
                val list = o as List<*>
                fragment.adapter = SpeakerAdapter(list as ArrayList<Speaker>, 0, fragment)
                fragment.binding!!.recyclerView.adapter = fragment.adapter
            }
        }
    }
    override fun b(outputBuffer: i3.h_2):Unit{
        val decoder = target as j4.c_2
        val buffer = outputBuffer as j4.j_2
        // Under decoder.b's lock, the buffer is stored at the old h, then h is incremented. For
        // example, with h = 2 the buffer goes to slot 2 and h becomes 3. If h equals the array
        // size, the store throws ArrayIndexOutOfBoundsException.
        synchronized(decoder.b) {
            buffer.n()
            val arrayOfCharBuffer = decoder.f
            val index = decoder.h
            decoder.h = index + 1
            arrayOfCharBuffer[index] = buffer
            decoder.h()
        }
    }
    override fun a(name: String, bundle: Bundle){
        (target as w7.b_2).b.a(name, bundle)
    }
    override fun c(listener: Any?, flags: x4.s_2){
        val player = target as s0_2
        (listener as s0_2.a_2).I(player, flags as s0_2.b_2)
    }

}
