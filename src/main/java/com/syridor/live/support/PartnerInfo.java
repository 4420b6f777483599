/*
 * Mutable holder for a single partner id string.
 */
package com.syridor.live.support;

/**
 * 合作伙伴id
 */
public class PartnerInfo {

    public String partner;

    public PartnerInfo(String partner) {
        this.partner = partner;
    }
}
