/*
 * Default HttpConfig used when ApiCreator initializes itself. The constructor builds a fixed
 * interceptor list and a lenient Gson converter once. The getters return those same list
 * instances, not copies. The base URL and debug flag are read from static settings on each call,
 * and the optional TLS, cache and cookie hooks are all left null.
 */
package com.syridor.base.http;

import com.google.gson.GsonBuilder;
import com.syridor.common.AppConfig;
import com.syridor.common.NotProguard;
import com.syridor.live.support.CommonParamsInterceptor;
import com.syridor.live.support.EncryptionProvider;
import com.syridor.live.support.GsonConverterFactory;
import com.syridor.live.support.HeaderInterceptor;
import com.syridor.live.support.HttpConfig;
import com.syridor.live.support.LogInterceptor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;

import okhttp3.Cache;
import okhttp3.CookieJar;
import okhttp3.Interceptor;
import retrofit2.Converter;

@NotProguard
public class HttpConfigImpl implements HttpConfig {

    //默认超时时间
    public static final int READ_TIMEOUT = 10;
    /**
     * Timeout values are returned as plain ints; their unit is decided by whoever applies them.
     */
    public static final int CONNECT_TIMEOUT = 10;
    public static final int WRITE_TIMEOUT = 10;

    //拦截器
    private List<Interceptor> interceptors;

    //转换工厂
    private List<Converter.Factory> converterFactories;


    /**
     * Interceptors are built first, so the logging interceptor takes the debug flag as it stands
     * at construction time.
     */
    public HttpConfigImpl() {
        //拦截器初始化
        initInterceptors();
        //工厂初始化
        initConverters();
    }

    private void initConverters() {
        converterFactories = new ArrayList<>();
        // The lenient mode lets Gson accept slightly malformed JSON instead of failing with a
        // parse error.
        GsonConverterFactory gsonConverterFactory = GsonConverterFactory.create(new GsonBuilder()
                .setLenient()
                .create());
        converterFactories.add(gsonConverterFactory);
    }

    private void initInterceptors() {
        // The list order is header, logging, common parameters.
        interceptors = new ArrayList<>();
        interceptors.add(new HeaderInterceptor());
        interceptors.add(new LogInterceptor(isDebug()));
        interceptors.add(new CommonParamsInterceptor());
    }

    @Override
    public String getBaseUrl() {
        return AppUrls.baseUrl;
    }

    /**
     * Returns the same mutable list each time; changes made by a caller affect this config.
     */
    @Override
    public List<Converter.Factory> getConverters() {
        return converterFactories;
    }

    @Override
    public List<Interceptor> getInterceptors() {
        return interceptors;
    }

    /**
     * 一下内容可以不用修改
     */

    @Override
    public File getCaFile() {
        // Null here means no custom CA file, cache, cookie jar or hostname verifier is supplied.
        return null;
    }

    @Override
    public Cache getCache() {
        return null;
    }

    @Override
    public CookieJar getCookieJar() {
        return null;
    }

    @Override
    public HostnameVerifier getHostnameVerifier() {
        return null;
    }

    @Override
    public boolean isDebug() {
        return AppConfig.isDebug;
    }

    /**
     * Creates a new provider instance on every call.
     */
    @Override
    public EncryptionProvider providerEncryption() {
        return new EncryptionProviderImpl();
    }

    @Override
    public int readTimeout() {
        return READ_TIMEOUT;
    }

    @Override
    public int connectTimeout() {
        return CONNECT_TIMEOUT;
    }

    @Override
    public int writeTimeout() {
        return WRITE_TIMEOUT;
    }
}
