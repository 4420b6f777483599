/*
 * Builds an OkHttp client and, on top of it, a Retrofit instance, both from an HttpConfig.
 * setConfig must run first: it stores the config, builds the client and then builds Retrofit with
 * that client. Every getter, setBaseUrl, getRetrofitForUrl and clearCache reads the state it
 * fills. The client applies only the config options that are actually set, and it always adds a
 * fixed connection pool and a final interceptor that turns any failure into an IOException.
 */
package com.syridor.live.support;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.Collection;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.ConnectionPool;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import retrofit2.Converter;
import retrofit2.Retrofit;

public class NetworkClientFactory {
    private HttpConfig config;
    private OkHttpClient okHttpClient;
    private Retrofit.Builder retrofitBuilder;
    private Retrofit retrofit;

    /**
     * Reads one X.509 certificate from the file into an empty key store under the alias "ca" and
     * builds a TLS socket factory whose trust manager trusts that store. Any failure is printed
     * and the builder is left untouched, so the client keeps OkHttp's default trust.
     */
    private void installCaCertificate(OkHttpClient.Builder builder, File caFile) {
        SSLSocketFactory sSLSocketFactory = null;
        X509TrustManager x509TrustManager = null;
        BufferedInputStream bis = null;
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            bis = new BufferedInputStream(new FileInputStream(caFile));
            Certificate ca = certificateFactory.generateCertificate(bis);
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty key store, which must happen before an entry can
            // be set.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", ca);
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            // OkHttp's sslSocketFactory overload needs the X509TrustManager paired with the
            // factory, so exactly one such manager is required.
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
            }
            x509TrustManager = (X509TrustManager) trustManagers[0];
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{x509TrustManager}, null);
            sSLSocketFactory = sslContext.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // The factory is non-null only when every step above succeeded.
        if (sSLSocketFactory != null) {
            builder.sslSocketFactory(sSLSocketFactory, x509TrustManager);
        }
    }

    /**
     * 构建okhttpclient
     */
    private void buildOkHttpClient() {
        // Each option is applied only when the config provides it; timeouts are in seconds, and
        // zero or negative leaves OkHttp's default.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (config.getCache() != null) {
            builder.cache(config.getCache());
        }
        if (config.getCaFile() != null) {
            installCaCertificate(builder, config.getCaFile());
        }

        if (config.getHostnameVerifier() != null) {
            builder.hostnameVerifier(config.getHostnameVerifier());
        }
        if (config.connectTimeout() > 0) {
            builder.connectTimeout(config.connectTimeout(), TimeUnit.SECONDS);
        }
        if (config.readTimeout() > 0) {
            builder.readTimeout(config.readTimeout(), TimeUnit.SECONDS);
        }
        if (config.writeTimeout() > 0) {
            builder.writeTimeout(config.writeTimeout(), TimeUnit.SECONDS);
        }
        if (config.getCookieJar() != null) {
            builder.cookieJar(config.getCookieJar());
        }
        // Keeps up to 32 idle connections, each for up to 5 minutes.
        builder.connectionPool(new ConnectionPool(32, 5, TimeUnit.MINUTES));

        // The config interceptors are added in their list order before the wrapping interceptor
        // below. The wrapper therefore sits innermost and catches failures from the rest of the
        // chain, not from these interceptors.
        if (!isNullOrEmpty(config.getInterceptors())) {
            for (Interceptor interceptor : config.getInterceptors()) {
                builder.addInterceptor(interceptor);
            }
        }
        //非IOException统一包装成IOException抛出
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // Non-IO exceptions, including errors, are rethrown as an IOException cause, so
                // callers see every failure as an IOException.
                try {
                    return chain.proceed(chain.request());
                } catch (Throwable e) {
                    if (e instanceof IOException) {
                        throw e;
                    } else {
                        throw new IOException(e);
                    }
                }
            }
        });
        okHttpClient = builder.build();
    }

    private <T> boolean isNullOrEmpty(Collection<T> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * 构建retrofit
     */
    private void buildRetrofit() {
        // Uses okHttpClient, so this must run after buildOkHttpClient, as setConfig does.
        retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.client(okHttpClient).baseUrl(config.getBaseUrl());
        if (!isNullOrEmpty(config.getConverters())) {
            for (Converter.Factory converterFactory : config.getConverters()) {
                retrofitBuilder.addConverterFactory(converterFactory);
            }
        } else {
            // Used only when the config lists no converters; a lenient Gson also accepts slightly
            // malformed JSON.
            Gson gson = new GsonBuilder()
                    .setLenient()
                    .create();
            retrofitBuilder.addConverterFactory(GsonConverterFactory.create(gson));
        }
        if (shouldAddRxAdapter()) {
            // The adapter is added whenever shouldAddRxAdapter returns true, which it always does
            // unless a subclass overrides it.
            retrofitBuilder.addCallAdapterFactory(CallAdapters.create());
        }
        retrofit = retrofitBuilder.build();
    }

    public void setConfig(@NonNull HttpConfig config) {
        Objects.requireNonNull(config, "AbstractHttpConfig must be not null!");
        this.config = config;
        buildOkHttpClient();
        buildRetrofit();
    }

    public Retrofit.Builder getRetrofitBuilder() {
        return retrofitBuilder;
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    /**
     * A null or empty URL is ignored; otherwise the shared builder and the stored Retrofit both
     * switch to the new base URL.
     */
    public void setBaseUrl(String baseUrl) {
        if (!TextUtils.isEmpty(baseUrl)) {
            retrofitBuilder=retrofitBuilder.baseUrl(baseUrl);
            retrofit=retrofitBuilder.build();
        }
    }

    public Retrofit getRetrofitForUrl(String baseUrl) {
        if (!TextUtils.isEmpty(baseUrl)) {
            // Retrofit.Builder.baseUrl changes the shared builder itself, so later builds from
            // getRetrofitForUrl or setBaseUrl start from this URL, while the stored retrofit keeps
            // its old one.
            return retrofitBuilder.baseUrl(baseUrl).build();
        }
        return retrofit;
    }

    public boolean clearCache() {
        // With no cache configured there is nothing to delete, so this counts as success; false
        // means deletion threw.
        if (config.getCache() == null) {
            return true;
        }
        try {
            config.getCache().delete();
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /**
     * 是否添加CallAdapter工厂
     */
    public boolean shouldAddRxAdapter() {
        // A public hook that a subclass can override to leave out the call adapter factory.
        return true;
    }
}
