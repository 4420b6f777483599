package com.syridor.live.support;

import java.net.Proxy;

import org.apache.http.HttpRequest;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 
 * 用来预处理connect请求的抽象类，有两个方法,一个是prepareRequest(Request<?, ?> wrapped, HttpRequest httpRequest, DefaultHttpClient client)方法，
 * 用于准备connect的请求，另外一个,getProxy(Request<?, ?> wrapped)，用于获取connet请求的代理。
 *
 */
public abstract class ProxyHttpConfigurator {
	
	  /**
     * 准备connect的请求
     */
    public abstract void prepareRequest(Request<?, ?> wrapped, HttpRequest httpRequest, DefaultHttpClient client);

    /**
     * 获取connet请求的代理
     */
    public abstract Proxy getProxy(Request<?, ?> wrapped);
}
