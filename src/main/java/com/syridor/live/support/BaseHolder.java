package com.syridor.live.support;

/** The common base of the small state holders in this package; it holds nothing itself. */
class BaseHolder {
}
