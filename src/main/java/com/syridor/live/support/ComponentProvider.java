/*
 * Lets an activity give the pages it hosts one shared object, whatever type that object has.
 */
package com.syridor.live.support;

/**
 * An activity that hands its pages a shared component (LazyFragment.getHostComponent).
 */
public interface ComponentProvider {
    Object getComponent();
}
