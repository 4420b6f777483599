/*
 * service is volatile, so a write from one thread is visible to readers on others. latch starts
 * null and must be assigned before anyone awaits it.
 */
package com.syridor.live.support;

import java.util.concurrent.CountDownLatch;

/**
 * What a ServiceBindingConnection fills in: the bound MSA service, and the latch a waiter blocks on
 * until the connection answers.
 */
final class ServiceConnectionHolder {

    volatile IDidAidlInterface service;

    CountDownLatch latch;
}
