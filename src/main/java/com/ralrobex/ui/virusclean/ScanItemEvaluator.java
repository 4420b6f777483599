/*
 * Evaluator that ignores the fraction and returns each interval's end value, so an animator over
 * AppData items jumps between items.
 */
package com.ralrobex.ui.virusclean;

import android.animation.TypeEvaluator;

import com.os.libclean.mode.AppData;

public final class ScanItemEvaluator implements TypeEvaluator {
    public static final ScanItemEvaluator INSTANCE = new ScanItemEvaluator();

    private ScanItemEvaluator() {
    }

    @Override
    public final Object evaluate(float fraction, Object startValue, Object endValue) {
        return (AppData) endValue;
    }
}
