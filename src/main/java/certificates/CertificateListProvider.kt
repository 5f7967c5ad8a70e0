/*
 * Returns the peer certificates from the connection's handshake as X509Certificate. It throws if
 * there is no handshake or a certificate is not X.509.
 */
package certificates

import java.security.cert.X509Certificate
import kotlin.jvm.internal.Lambda
import okhttp3.Connection

class CertificateListProvider(val owner: Connection): Lambda<List<X509Certificate>>(0), () -> List<X509Certificate> {

    override fun invoke(): List<X509Certificate> {

        return owner.handshake()!!
            .peerCertificates
            .map { it as  X509Certificate }
    }
}
