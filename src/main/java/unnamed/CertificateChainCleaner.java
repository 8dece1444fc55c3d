/*
 * Declares a cleaner that reduces a peer's certificate chain to a list, or throws
 * SSLPeerUnverifiedException; the static companion obtains one for a trust manager.
 */
package unnamed;

import java.security.cert.Certificate;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.X509TrustManager;

public abstract class CertificateChainCleaner {

    public final static Companion companion = new Companion(null);

    public abstract List<Certificate> clean(List<? extends Certificate> chain,String lifecycle)
            throws SSLPeerUnverifiedException;

    public static final class Companion {
        public Companion() {
        }

        /**
         * The argument is ignored; this only runs the no-argument constructor.
         */
        public Companion(q20 current) {
            this();
        }

        public final CertificateChainCleaner get(X509TrustManager trustManager) {
            return j22.c.g().c(trustManager);
        }
    }
}
