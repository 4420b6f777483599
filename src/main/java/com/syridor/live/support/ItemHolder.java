/*
 * Holds one shared ServiceConnectionHolder, created when this class first loads.
 */
package com.syridor.live.support;

final class ItemHolder {

    static ServiceConnectionHolder instance = new ServiceConnectionHolder();
}
