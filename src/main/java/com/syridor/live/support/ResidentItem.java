package com.syridor.live.support;

/**
 * One entry of the resident notification bar, as its callbacks report it.
 */
public class ResidentItem {
}
