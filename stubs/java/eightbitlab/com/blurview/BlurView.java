/*
 * Stand-in for Dimezis BlurView (eightbitlab.com.blurview.BlurView, served only from JitPack, which
 * this build cannot reach): a plain FrameLayout that shows its children over the source unblurred.
 * setupWith answers a facade that takes the settings and ignores them. The callers use both the real
 * names and the app's obfuscated ones (Y5Wh = setupWith).
 */
package eightbitlab.com.blurview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BlurView extends FrameLayout {

    public BlurView(Context context) {
        super(context);
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlurViewFacade setupWith(ViewGroup rootView) {
        return new BlurViewFacade();
    }

    public BlurViewFacade Y5Wh(ViewGroup rootView) {
        return setupWith(rootView);
    }
}
