/*
 * Builds TLS settings for OkHttp. createSslConfiguration turns optional certificate streams into a
 * trust manager and an optional key store stream plus password into key managers. It then
 * initialises a TLS SSLContext and returns its socket factory paired with that trust manager, the
 * pair OkHttpClient.Builder.sslSocketFactory expects. When certificates are supplied, server
 * chains are checked against the platform trust store first and against the supplied certificates
 * only if the platform rejects them. createTrustAllClient separately builds a client on the
 * platform trust managers that speaks only HTTP/1.1.
 */
package com.obrinex.network.ssl;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;

public class SslHelper {

    /**
     * Result holder whose two fields are filled together, and only when createSslConfiguration
     * reaches the end of its try block.
     */
    public static class SslConfiguration {
        public SSLSocketFactory socketFactory;
        public X509TrustManager trustManager;
    }

    /**
     * Scans in array order and returns the first X509TrustManager, or null when the array holds
     * none. A null array throws NullPointerException from the loop.
     */
    private static X509TrustManager findX509TrustManager(TrustManager[] trustManagers) {
        for (TrustManager trustManager : trustManagers) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }
        return null;
    }

    /**
     * A null or empty trustStream means platform trust only, and a null keyStream or password
     * means no client key managers. A certificate that fails to parse makes loadTrustManagers
     * return null, which also falls back to platform trust. A key store that fails to load
     * surfaces as IllegalStateException, and algorithm or key store errors are rethrown as
     * AssertionError.
     */
    public static SslConfiguration createSslConfiguration(InputStream[] trustStream,
                                                          InputStream keyStream,
                                                          String keyStorePwd) {
        SslConfiguration sslConfiguration = new SslConfiguration();
        try {
            TrustManager[] trustManagers = loadTrustManagers(trustStream);
            KeyManager[] keyManagers = loadKeyManagers(keyStream, keyStorePwd);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            X509TrustManager trustManager;
            // trustManagers is non-null only when every stream parsed and the factory initialised,
            // so the fallback manager wraps the custom certificates.
            if (trustManagers != null) {
                trustManager = new FallbackTrustManager(findX509TrustManager(trustManagers));
            } else {
                TrustManagerFactory factory = TrustManagerFactory
                        .getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // Initialising with a null KeyStore makes the factory use the platform's default
                // trusted certificates.
                factory.init((KeyStore) null);
                trustManager = findX509TrustManager(factory.getTrustManagers());
            }
            // Exactly one trust manager is installed. With null key managers, SSLContext uses its
            // default key managers and no client key from the caller is offered.
            sslContext.init(keyManagers, new TrustManager[]{trustManager},
                    new SecureRandom());
            sslConfiguration.socketFactory = sslContext.getSocketFactory();
            sslConfiguration.trustManager = trustManager;
        } catch (NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        } catch (KeyManagementException e) {
            throw new AssertionError(e);
        } catch (KeyStoreException e) {
            throw new AssertionError(e);
        }
        return sslConfiguration;
    }

    /**
     * Each stream is parsed as one X.509 certificate and stored in an empty in-memory store of the
     * default type under the aliases "0", "1", "2" and so on; for example, three streams give the
     * aliases 0, 1 and 2. Any exception returns null, and the finally block closes every stream
     * whether or not parsing succeeded.
     */
    private static TrustManager[] loadTrustManagers(InputStream... trustStream) {
        if (trustStream == null || trustStream.length <= 0) return null;
        KeyStore keyStore = null;
        int index = 0;
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null) initialises an empty store; without it, setCertificateEntry would throw
            // KeyStoreException.
            keyStore.load(null);
            //多cer文件模式
            for (InputStream inputStream : trustStream) {
                String certificateAlias = Integer.toString(index++);
                Certificate cert = certificateFactory.generateCertificate(inputStream);
                keyStore.setCertificateEntry(certificateAlias, cert);
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            tmf.init(keyStore);
            return tmf.getTrustManagers();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            for (InputStream inputStream : trustStream) {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Reads a BKS key store and uses the same password for the store and its keys. The method
     * returns null only when the stream or password is null. Any loading failure is printed and
     * then reported as IllegalStateException, so a wrong password stops createSslConfiguration
     * instead of silently dropping client authentication.
     */
    private static KeyManager[] loadKeyManagers(InputStream clientP12Stream, String keyStorePwd) {
        if (clientP12Stream == null || keyStorePwd == null) return null;
        try {
            KeyStore clientKeyStore = KeyStore.getInstance("BKS");
            clientKeyStore.load(clientP12Stream, keyStorePwd.toCharArray());
            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(
                    KeyManagerFactory.getDefaultAlgorithm());
            keyManagerFactory.init(clientKeyStore, keyStorePwd.toCharArray());
            return keyManagerFactory.getKeyManagers();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnrecoverableKeyException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        throw new IllegalStateException("Failed to load client key store");
    }

    private static class TrustAllManager implements X509TrustManager {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }

    /**
     * Trust manager that accepts a server chain if either the platform trust store or the caller's
     * certificates accept it.
     */
    private static class FallbackTrustManager implements X509TrustManager {
        private X509TrustManager systemTrustManager;
        private X509TrustManager customTrustManager;

        /**
         * The platform manager is built here from the default factory with a null KeyStore. The
         * custom manager is whatever findX509TrustManager returned for the supplied certificates.
         */
        public FallbackTrustManager(X509TrustManager customTrustManager)
                throws NoSuchAlgorithmException, KeyStoreException {
            TrustManagerFactory factory = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            systemTrustManager = findX509TrustManager(factory.getTrustManagers());
            this.customTrustManager = customTrustManager;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
        }

        /**
         * Only a CertificateException from the platform check leads to the custom check. An
         * exception from the custom manager propagates, so a chain fails only when both reject it.
         */
        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            try {
                systemTrustManager.checkServerTrusted(chain, authType);
            } catch (CertificateException e) {
                customTrustManager.checkServerTrusted(chain, authType);
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }

    /**
     * Uses the platform default trust managers with an "SSL" context and no client key managers.
     * OkHttp's default timeouts apply, not the 15-second values from RetrofitFactory. Any failure
     * is wrapped in RuntimeException.
     */
    public static OkHttpClient createTrustAllClient() {
        try {
            TrustManagerFactory factory = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            final TrustManager[] trustManagerArray = factory.getTrustManagers();
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustManagerArray, new SecureRandom());
            SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.sslSocketFactory(sslSocketFactory, findX509TrustManager(trustManagerArray));
            // Limiting protocols to HTTP/1.1 stops HTTP/2 from being negotiated; OkHttp requires
            // the list to contain HTTP/1.1 here.
            builder.protocols(Arrays.asList(Protocol.HTTP_1_1));//写死http1.1
            return builder.build();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private class TrustAllHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    }


}
