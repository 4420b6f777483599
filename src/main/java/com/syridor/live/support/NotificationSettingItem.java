/*
 * Mutable data holder for a notification setting entry, with string-resource ids for its texts, an
 * icon id, a selection flag, a mode that starts at 1, and integer type, mode and level constants.
 */
package com.syridor.live.support;

import androidx.annotation.StringRes;

public class NotificationSettingItem  {

    public int mode = 1;
    public boolean selected;

    public static final int TYPE_TWO = 2;
    public static final int LEVEL_TWO = 2;
    public static final int MODE_ONE = 1;
    public static final int LEVEL_ONE = 1;

    @StringRes
    public int titleRes;
    @StringRes
    public int contentRes;
    @StringRes
    public int buttonRes;
    public int iconRes;
}
