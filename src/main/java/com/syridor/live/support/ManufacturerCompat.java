/*
 * Reaches the InputMethodManager through the application context and nulls one of its private
 * fields by reflection. Where that field doesn't exist, getDeclaredField throws and the catch
 * turns the call into a no-op.
 */
package com.syridor.live.support;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * Workaround for Huawei/Honor/Vivo builds, run when the app's first activity starts: their input
 * method manager keeps the last served view of a finished activity; the field is cleared so the
 * old activity can be collected. Failures are ignored.
 */
public final class ManufacturerCompat {

    private ManufacturerCompat() {
    }

    public static void apply(Context context) {
        if (context == null) {
            return;
        }
        // Throwable, not only ReflectiveOperationException, is caught, so access restrictions on
        // hidden fields also end quietly.
        try {
            InputMethodManager imm = (InputMethodManager) context.getApplicationContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm == null) {
                return;
            }
            Field field = InputMethodManager.class.getDeclaredField("mLastSrvView");
            field.setAccessible(true);
            field.set(imm, null);
        } catch (Throwable ignored) {
        }
    }
}
