/*
 * Provider is a FlowChain of T under another name, adding no members.
 */
package com.syridor.live.support

interface Provider<T> : FlowChain<T>
