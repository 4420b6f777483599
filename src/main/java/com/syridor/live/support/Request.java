/*
 * Base for typed requests that keeps only the URL, fixed at construction; subclasses add their own
 * chained setters returning R.
 */
package com.syridor.live.support;

/**
 * A request as ProxyHttpConfigurator sees it: T is the type of its answer, R the request's own type
 * (for chained setters). It carries the URL that the connection's proxy is chosen for.
 */
public abstract class Request<T, R extends Request<T, R>> {

    private final String url;

    protected Request(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
