package com.syridor.live.support;

import java.io.File;
import java.util.List;

import javax.net.ssl.HostnameVerifier;

import okhttp3.Cache;
import okhttp3.CookieJar;
import okhttp3.Interceptor;
import retrofit2.Converter;

/**
 * Settings NetworkClientFactory builds the OkHttp client and Retrofit from. Null (or an empty list)
 * means "use the default"; timeouts are in seconds, and zero or less keeps OkHttp's default.
 */
public interface HttpConfig {

    String getBaseUrl();

    /** Added to Retrofit in order; empty means a lenient Gson converter. */
    List<Converter.Factory> getConverters();

    /** Application interceptors, added to the client in order. */
    List<Interceptor> getInterceptors();

    /** A CA certificate to trust alone, or null for the system trust store. */
    File getCaFile();

    Cache getCache();

    CookieJar getCookieJar();

    HostnameVerifier getHostnameVerifier();

    boolean isDebug();

    /** May be null when the app does not encrypt. */
    EncryptionProvider providerEncryption();

    int readTimeout();

    int connectTimeout();

    int writeTimeout();
}
