package com.syridor.live.support;

/**
 * What a Factory builds.
 */
public interface Product {
}
