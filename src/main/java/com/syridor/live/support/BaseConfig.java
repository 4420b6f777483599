package com.syridor.live.support;

/**
 * The common type of the clean scans' path configurations (such as {@link CachePathConfig}).
 */
public interface BaseConfig {
}
