/*
 * Stand-in for the OkGo 2.x HTTP library (com.lzy.okgo): cache modes the app uses.
 */
package com.lzy.okgo.cache;

public enum CacheMode {
    /** no cache */
    NO_CACHE,
    /** the cached result first (onCacheSuccess), then the network result (onSuccess) */
    FIRST_CACHE_THEN_REQUEST
}
