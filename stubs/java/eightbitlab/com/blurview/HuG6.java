/*
 * Stand-in for Dimezis BlurView's RenderScript blur (eightbitlab.com.blurview.RenderScriptBlur) under
 * the app's obfuscated name HuG6; it blurs nothing.
 */
package eightbitlab.com.blurview;

import android.content.Context;

public class HuG6 implements BlurAlgorithm {

    public HuG6(Context context) {
    }
}
