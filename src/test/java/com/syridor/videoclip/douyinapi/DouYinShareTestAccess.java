/*
 * Puts a listener into the private listener field of the DouYinShare singleton by reflection, so a
 * test can act as if a share had started. A missing or inaccessible field fails the test with an
 * AssertionError.
 */
package com.syridor.videoclip.douyinapi;

import com.syridor.live.support.ShareListener;

import java.lang.reflect.Field;

/** Sets the listener a share would have stored, as if a share had been started before. */
final class DouYinShareTestAccess {
    static void setListener(ShareListener listener) {
        try {
            Field f = DouYinShare.class.getDeclaredField("listener");
            f.setAccessible(true);
            f.set(DouYinShare.getInstance(), listener);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
