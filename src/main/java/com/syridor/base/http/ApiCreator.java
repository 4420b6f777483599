/*
 * Lazily built singleton that hands out Retrofit service proxies. Its state is one HttpConfig and
 * one NetworkClientFactory, set together by the first init call. Each create method first calls
 * ensureInit, which installs a default HttpConfigImpl if nobody called init. It then asks the
 * factory for a Retrofit instance, either plain, per URL, or rebuilt around a client with one
 * extra interceptor. That interceptor wraps request or response bodies so a listener can observe
 * them. isDebug and getEncryption read the stored config and return false or null before
 * initialization.
 */
package com.syridor.base.http;

import androidx.annotation.NonNull;

import com.syridor.common.Logger;
import com.syridor.live.support.EncryptionProvider;
import com.syridor.live.support.HttpConfig;
import com.syridor.live.support.NetworkClientFactory;
import com.syridor.live.support.RequestBodyWrapper;
import com.syridor.live.support.RequestListener;
import com.syridor.live.support.ResponseBodyWrapper;
import com.syridor.live.support.ResponseListener;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;

public class ApiCreator {

    /**
     * Created in init and never replaced afterwards; every service proxy is built from it.
     */
    private NetworkClientFactory retrofitFactory;

    private HttpConfig config;

    /**
     * Becomes true only at the end of init; later init calls are ignored, so the first config
     * wins.
     */
    private boolean initialized = false;


    /**
     * Holder idiom: INSTANCE is created when the holder class is first loaded, on the first
     * getInstance call.
     */
    private static final class ApiCreatorHolder{
        private static final ApiCreator INSTANCE = new ApiCreator();
    }

    public static ApiCreator getInstance(){
        return ApiCreatorHolder.INSTANCE;
    }

    /**
     * Synchronized so two threads creating services at once do not both build a default config;
     * init itself is not synchronized.
     */
    private synchronized void ensureInit(){
        try {
            if(!initialized){
                HttpConfigImpl httpConfig = new HttpConfigImpl();
                Logger.printObjectTagged("ApiCreator","make sure init");
                init(httpConfig);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Derives a client from the factory's base client through newBuilder and adds one interceptor;
     * a new client is built on every createServiceWithRequest call.
     */
    private OkHttpClient createRequestClient(final RequestListener requestListener) {
        OkHttpClient.Builder builder = retrofitFactory.getOkHttpClient().newBuilder();

        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // Bodiless requests such as GET are passed on untouched, since there is nothing
                // for the listener to observe.
                if (request.body() == null) {
                    return chain.proceed(request);
                }
                // The rebuilt request keeps the original method and swaps in the wrapping body, so
                // the listener sees the bytes as they are written.
                RequestBody body = new RequestBodyWrapper(request.body(),requestListener);
                Request requestOnce = request.newBuilder()
                        .method(request.method(),body)
                        .build();

                return chain.proceed(requestOnce);
            }
        });

        return builder.build();
    }

    /**
     * Same pattern as createRequestClient, but the interceptor acts after the call returns and
     * wraps the response body.
     */
    private OkHttpClient createResponseClient(final ResponseListener responseListener) {
        OkHttpClient.Builder builder = retrofitFactory.getOkHttpClient().newBuilder();
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response response = chain.proceed(chain.request());
                // The wrapper replaces the body on a new Response built from the original, so
                // status and headers are kept.
                ResponseBody responseBody = new ResponseBodyWrapper(response.body(),responseListener);
                return response.newBuilder()
                        .body(responseBody)
                        .build();
            }
        });
        return builder.build();
    }

    /**
     * Returns false both before init and when the config reports non-debug.
     */
    public boolean isDebug(){
        if(config != null){
            return config.isDebug();
        }
        else{
            return false;
        }//end config
    }//end isDebug

    /**
     * With the default HttpConfigImpl this is a new EncryptionProviderImpl on every call.
     */
    public EncryptionProvider getEncryption(){
        if(config != null){
            return config.providerEncryption();
        }else{
            return null;
        }//end config
    }//end getEncryption

    /**
     * The holder is still uninitialized while it builds the instance, so this branch only runs for
     * a later construction such as through reflection. The exception is caught at once, so
     * construction still completes and only a stack trace is printed.
     */
    private ApiCreator(){
        if(ApiCreatorHolder.INSTANCE != null){
            try {
                throw new IllegalAccessException("非法反射构造函数");
            }catch (IllegalAccessException e){
                e.printStackTrace();
            }
        }//end ApiCreatorHolder
    }

    /**
     * Call before any create method to supply a custom config; once initialized, the argument is
     * ignored without notice.
     */
    public void init(@NonNull HttpConfig config){

        if(!initialized){

            this.config = config;

            retrofitFactory = new NetworkClientFactory();

            retrofitFactory.setConfig(config);

            Logger.printObjectTagged("ApiCreator","init success");

            initialized = true;

        }//end initialized
    }//end init

    /**
     * Builds the proxy on the Retrofit instance the factory returns for the given URL, which lets
     * one interface target a different host.
     */
    public <T> T createService(Class<T> clazz,String url) {

        ensureInit();

        //处理初始化
        if(!initialized){
            throw new IllegalStateException("http module not init!");
        }else{
            return retrofitFactory.getRetrofitForUrl(url).create(clazz);
        }//end initialized
    }//end createService

    /**
     * Each call builds a fresh Retrofit from the factory's builder and a new response-wrapping
     * client, so proxies should be reused rather than created per request.
     */
    public <T> T createServiceWithResponse(Class<T> clazz, ResponseListener responseListener){

        ensureInit();

        if(!initialized){
            throw new IllegalStateException("http module not init!");
        }else{
            Retrofit.Builder builder = retrofitFactory.getRetrofitBuilder();
            builder.client(createResponseClient(responseListener));
            return builder.build().create(clazz);
        }//end initialized
    }//end createServiceWithResponse

    /**
     * Uses the factory's default Retrofit with no extra interceptor.
     */
    public <T> T createSimpleService(@NonNull Class<T> clazz){

        ensureInit();

        if(!initialized){
            throw new IllegalStateException("http module not init!");
        }else{
            return retrofitFactory.getRetrofit().create(clazz);
        }//end initialized
    }//end createSimpleService

    /**
     * Mirror of createServiceWithResponse for outgoing bodies: the listener is attached through
     * createRequestClient.
     */
    public <T> T createServiceWithRequest(Class<T> clazz, RequestListener requestListener){

        ensureInit();

        if(!initialized){
            throw new IllegalStateException("http module not init!");
        }else{
            Retrofit.Builder builder = retrofitFactory.getRetrofitBuilder();
            builder.client(createRequestClient(requestListener));
            return builder.build().create(clazz);
        }//end initialized
    }//end createServiceWithRequest
}
