// Stand-in for OkHttpUtils (com.lzy.net:okhttputils), which no registry serves; the requests go through okhttp3.
package com.lzy.okhttputils;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okhttputils.cookie.CookieJarImpl;
import com.lzy.okhttputils.cookie.CookieStore;
import com.lzy.okhttputils.request.GetRequest;
import com.lzy.okhttputils.request.PostRequest;
import com.lzy.okhttputils.utils.OkLogger;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okio.Buffer;

/**
 * Entry point: the shared OkHttp client (60 s timeouts, in-memory cookies) and the request
 * builders. Callbacks are delivered on the main thread.
 */
public class OkHttpUtils {

    private static final int DEFAULT_MILLISECONDS = 60000;

    private static OkHttpUtils mInstance;

    private final Handler mDelivery = new Handler(Looper.getMainLooper());
    private final CookieJarImpl cookieJar = new CookieJarImpl(new CookieStore());
    private OkHttpClient okHttpClient;

    private OkHttpUtils() {
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                .readTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                .writeTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                .cookieJar(cookieJar)
                .build();
    }

    public static synchronized OkHttpUtils getInstance() {
        if (mInstance == null) {
            mInstance = new OkHttpUtils();
        }
        return mInstance;
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    /** Handler of the main thread, where results are delivered. */
    public Handler getDelivery() {
        return mDelivery;
    }

    public synchronized OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /** A builder for a client that shares the shared client's pool and settings; the shared one stays as it is. */
    public OkHttpClient.Builder getOkHttpClientBuilder() {
        return getOkHttpClient().newBuilder();
    }

    public CookieJarImpl getCookieJar() {
        return cookieJar;
    }

    /**
     * Trusts the given PEM certificates for https in the shared client. Texts that are no
     * certificate are skipped; without any certificate the client is left as it is.
     */
    public OkHttpUtils setCertificates(String... certificates) {
        try {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null);
            int index = 0;
            for (String certificate : certificates) {
                InputStream in = new Buffer().writeUtf8(certificate).inputStream();
                try {
                    Certificate cert = factory.generateCertificate(in);
                    keyStore.setCertificateEntry(Integer.toString(index++), cert);
                } catch (Exception e) {
                    OkLogger.e(e);
                }
            }
            if (index == 0) {
                return this;
            }
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            TrustManager[] trustManagers = tmf.getTrustManagers();
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
            }
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagers, null);
            synchronized (this) {
                okHttpClient = okHttpClient.newBuilder()
                        .sslSocketFactory(sslContext.getSocketFactory(), (X509TrustManager) trustManagers[0])
                        .build();
            }
        } catch (Exception e) {
            OkLogger.e(e);
        }
        return this;
    }
}
