/*
 * Holds display options for a dialog: title and message as text or as string resources, an
 * optional icon, a button style code, cancelability and an enabled flag for each button.
 */
package com.ralrobex.ui.settings;

import androidx.annotation.StringRes;

public class DialogConfig {
    /**
     * Option codes used for buttonStyle; the set jumps from ten to thirteen.
     */
    public static final int OPTION_ONE = 1;
    public static final int OPTION_TWO = 2;
    public static final int OPTION_THREE = 3;
    public static final int OPTION_FOUR = 4;
    public static final int OPTION_FIVE = 5;
    public static final int OPTION_SIX = 6;
    public static final int OPTION_SEVEN = 7;
    public static final int OPTION_EIGHT = 8;
    public static final int OPTION_NINE = 9;
    public static final int OPTION_TEN = 10;
    public static final int OPTION_THIRTEEN = 13;

    /**
     * Icon codes, numbered apart from the option codes.
     */
    public static final int ICON_ONE = 1;
    public static final int ICON_TWO = 2;
    public static final int ICON_THREE = 3;

    /**
     * dialog title
     */
    @StringRes
    public int titleRes;

    /**
     * dialog message
     */
    public CharSequence message;

    /**
     * Resource form of the message, kept beside the text form in message.
     */
    @StringRes
    public int messageRes;

    /**
     * display icon
     */
    public boolean showIcon;

    /**
     * Icon resource shown when showIcon is set.
     */
    public int iconRes;
    /**
     * dialog buttons style
     */
    public int buttonStyle = OPTION_TWO;

    /**
     * can dismiss
     */
    public boolean cancelable;

    /**
     * All three buttons start enabled; clearing a flag disables that button.
     */
    public boolean positiveEnabled = true;
    public boolean negativeEnabled = true;
    public boolean neutralEnabled = true;

}
