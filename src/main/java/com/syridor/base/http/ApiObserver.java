/*
 * Base observer for API calls. It forwards each emitted item to onSuccess and turns any error into
 * a single ApiException for onFailure. Known network, HTTP and JSON exception types get fixed
 * negative codes and messages. When a tag is given, the subscription is registered with
 * DisposableManager on start and disposed by tag on completion or error.
 */
package com.syridor.base.http;

import android.text.TextUtils;

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.MalformedJsonException;
import com.syridor.live.support.ApiException;
import com.syridor.live.support.BaseObserver;
import com.syridor.live.support.DisposableManager;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

public abstract class ApiObserver<T> extends BaseObserver<T> {

    public abstract void onSuccess(T data);

    public abstract void onFailure(ApiException ex);

    /**
     * Null or empty means no registration, so no dispose is done either.
     */
    private String tag;

    public ApiObserver(){
        super();
    }

    public ApiObserver(String tag){
        super();
        this.tag = tag;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration happens after super.onStart, so a tag can later be disposed in bulk from
        // outside, not just when this observer finishes.
        if (!TextUtils.isEmpty(tag)){
            DisposableManager.getInstance().add(tag,this);
        }
    }

    @Override
    public void onComplete() {
        if (!TextUtils.isEmpty(tag)){
            DisposableManager.getInstance().dispose(tag);
        }
    }

    @Override
    public void onError(Throwable e) {

        // Checks run in this order and the first match wins. An ApiException passes through
        // unchanged, unknown host or refused connection gives -101, timeout -102, HttpException
        // -103, IllegalStateException -105, Gson parse errors -104, and anything else -1.
        if(e instanceof ApiException){
            this.onFailure((ApiException) e);
        }//end ApiException
        else if(e instanceof UnknownHostException
                || e instanceof ConnectException){
            this.onFailure(new ApiException("网络不稳定，请检查网络后再试哦",-101));
        }else if(e instanceof SocketTimeoutException){
            this.onFailure(new ApiException("请求超时，请稍后重试",-102));
        }else if(e instanceof HttpException){
            this.onFailure(new ApiException("Http请求异常，请稍后重试",-103));
        }else if(e instanceof IllegalStateException){
            this.onFailure(new ApiException("响应异常，请稍后重试",-105));
        }else if(e instanceof JsonIOException
                || e instanceof JsonSyntaxException
                || e instanceof MalformedJsonException){
            this.onFailure(new ApiException("数据解析异常，请稍后重试",-104));
        }
        else{
            this.onFailure(new ApiException("响应错误，请稍后重试",-1));
        }//end else

        // Disposal comes after onFailure, so the failure callback runs while the tag is still
        // registered.
        if (!TextUtils.isEmpty(tag)){
            DisposableManager.getInstance().dispose(tag);
        }

    }

    /**
     * Every item goes straight to onSuccess; there is no filtering or unwrapping here.
     */
    @Override
    public void onNext(T entity) {
        this.onSuccess(entity);
    }
}
