package com.syridor.live.support;

/**
 * The middle link of the padding chain PaddedState, PaddedBase, PaddedLongs: it keeps the fields of
 * the classes below it on other cache lines than those above it (RxJava has the same chain, package
 * private, under its queue-drain subscribers).
 */
class PaddedBase extends PaddedState {
}
