package certificates

import java.security.cert.X509Certificate

class CertificateListProvider(val owner: TlsConnection): va.d_2(0), ua.a_2 {

    override fun d(): Any? {

        // Needs a completed handshake, and every peer certificate must cast to X509Certificate.
        return owner.handshake!!
            .peerCertificates()
            .map { it as  X509Certificate }
    }
}
