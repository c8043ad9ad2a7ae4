/*
 * getSSLSocketFactory wraps the platform's default X509 trust manager in a TLS SSLContext and
 * returns that context's socket factory. Server chains go first to the platform check. If that
 * fails with an expiry anywhere in its cause chain, PKIX validates the chain again against the
 * platform's accepted issuers, as of a date before any certificate expired. If that also fails,
 * the original exception is rethrown. Client checks and accepted issuers pass straight through.
 */
package com.baidu.homework.common.net;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertPath;
import java.security.cert.CertPathValidator;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The system's trust check, except that a chain failing only because a certificate has expired is accepted
 * (old devices with a stale clock or certificate store).
 */
public class IgnoreExpirationTrustManager implements X509TrustManager {
    private final X509TrustManager delegate;

    private IgnoreExpirationTrustManager(X509TrustManager delegate) {
        this.delegate = delegate;
    }

    public static SSLSocketFactory getSSLSocketFactory() throws Exception {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        X509TrustManager system = null;
        // Keeps the last X509TrustManager the factory lists; if there is none, delegate stays
        // null.
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                system = (X509TrustManager) manager;
            }
        }
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, new TrustManager[]{new IgnoreExpirationTrustManager(system)}, null);
        return context.getSocketFactory();
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        delegate.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        try {
            delegate.checkServerTrusted(chain, authType);
        } catch (CertificateException e) {
            if (!isExpiry(e)) {
                throw e;
            }
            checkIgnoringExpiry(chain, e);
        }
    }

    private void checkIgnoringExpiry(X509Certificate[] chain, CertificateException failure) throws CertificateException {
        // Takes the earliest notAfter in the chain. Example: if the leaf expires after an
        // intermediate, the intermediate's end date is used, the latest moment at which no
        // certificate had yet expired.
        Date date = chain[0].getNotAfter();
        for (X509Certificate cert : chain) {
            if (cert.getNotAfter().before(date)) {
                date = cert.getNotAfter();
            }
        }
        try {
            Set<TrustAnchor> anchors = new HashSet<>();
            for (X509Certificate issuer : delegate.getAcceptedIssuers()) {
                anchors.add(new TrustAnchor(issuer, null));
            }
            PKIXParameters params = new PKIXParameters(anchors);
            // Revocation checking is off for this second validation, and the check date is moved
            // back to that earliest expiry.
            params.setRevocationEnabled(false);
            params.setDate(date);
            CertPath path = CertificateFactory.getInstance("X.509").generateCertPath(Arrays.asList(chain));
            CertPathValidator.getInstance("PKIX").validate(path, params);
        } catch (GeneralSecurityException ex) {
            // Any failure of the second validation, including a problem other than expiry,
            // surfaces as the platform's original exception.
            throw failure;
        }
    }

    private static boolean isExpiry(Throwable e) {
        // Checks every cause, not just the top exception, so an expiry wrapped inside another
        // exception still counts.
        for (Throwable t = e; t != null; t = t.getCause()) {
            if (t instanceof CertificateExpiredException || (t instanceof CertPathValidatorException
                    && ((CertPathValidatorException) t).getReason() == CertPathValidatorException.BasicReason.EXPIRED)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return delegate.getAcceptedIssuers();
    }
}
