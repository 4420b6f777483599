/*
 * Holds a value that starts at 0.5; each decay() call multiplies it by 0.95 and returns the
 * result: 0.475, then 0.45125.
 */
package com.ralrobex.util;

/**
 * 衰减值
 * 
 */
public class DecayingValue {

    /**
     * 默认值
     */
	public static final double initialValue = 0.5;
    /**
     * 具体值
     */
    private double value = initialValue;

    /**
     * 衰减
     */
    public double decay() {
        return value *= 0.95;
    }
}
