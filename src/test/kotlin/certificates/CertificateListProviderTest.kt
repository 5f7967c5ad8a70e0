/*
 * Checks that CertificateListProvider, invoked as a function, returns the peer certificates of its
 * connection's TLS handshake. The test parses one certificate from PEM, builds an OkHttp Handshake
 * around it, and wraps that in a Connection stub.
 */
package certificates

import java.security.cert.CertificateFactory
import okhttp3.CipherSuite
import okhttp3.Connection
import okhttp3.Handshake
import okhttp3.Protocol
import okhttp3.Route
import okhttp3.TlsVersion
import org.junit.Assert.assertEquals
import org.junit.Test

class CertificateListProviderTest {
    /**
     * A PEM certificate used only as a peer certificate; nothing in it is inspected.
     */
    private val pem = """
        -----BEGIN CERTIFICATE-----
        MIIBbjCCARWgAwIBAgIUEeHUn7HyT1acI0x0aTdqexPYAtcwCgYIKoZIzj0EAwIw
        DDEKMAgGA1UEAwwBYTAgFw0yNjEyMTYwMTMwNDhaGA8yMTI2MTEyMjAxMzA0OFow
        DDEKMAgGA1UEAwwBYTBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IABJmGDG5HNykf
        MHAWiOKuvzoVwpIngvJ6jBztqmz9EtGzRLuY4vR049JXvo0Kt+Eb6DYCAA2lfuAS
        CVEaXo0jsqCjUzBRMB0GA1UdDgQWBBS82rEWpoTxC7mN47HJEwpr4GlMrzAfBgNV
        HSMEGDAWgBS82rEWpoTxC7mN47HJEwpr4GlMrzAPBgNVHRMBAf8EBTADAQH/MAoG
        CCqGSM49BAMCA0cAMEQCIF7z7tm2WKf6w0HPbD1sR8iqRpYIJGZEz6hcuFRnmR/+
        AiBQ9TsdqXqI+EP7604LK/6uhPbWrcwmfga1J44lKAXOMg==
        -----END CERTIFICATE-----
    """.trimIndent()

    @Test
    fun listsTheHandshakesPeerCertificates() {
        val cert = CertificateFactory.getInstance("X.509").generateCertificate(pem.byteInputStream())
        val handshake = Handshake.get(TlsVersion.TLS_1_3, CipherSuite.TLS_AES_128_GCM_SHA256, listOf(cert), listOf())
        val connection = object : Connection {
            // Route and socket throw, so the test passes only if the provider reads just
            // handshake().
            override fun route(): Route = throw UnsupportedOperationException()
            override fun socket() = throw UnsupportedOperationException()
            override fun handshake() = handshake
            override fun protocol() = Protocol.HTTP_1_1
        }
        // Only the peer certificates are expected, since the local list is empty.
        assertEquals(listOf(cert), CertificateListProvider(connection)())
    }
}
