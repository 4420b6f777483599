/*
 * Checks that the effect tab, reached by its ARouter route, fills its grid from the server and
 * shows the first effect's title. The fragment is attached synchronously, then the test idles the
 * main looper in short real-time rounds until the list answer arrives.
 */
package com.syridor.effect.list;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.syridor.ApiStandIn;
import com.syridor.effect.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The effect tab (route /fragment/effect) lists the server's effects in a grid. */
@RunWith(RobolectricTestRunner.class)
public class EffectListFragmentTest {

    @Rule
    public ApiStandIn api = new ApiStandIn();

    @Test
    public void effectTabShowsTheEffects() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment tab = (Fragment) ARouter.getInstance().build("/fragment/effect").navigation();
        // commitNow makes getView() available right away.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();

        RecyclerView grid = tab.getView().findViewById(R.id.effect_recycler);
        // Up to 100 rounds of a 50 ms sleep plus a main-looper idle give the request about 5 s;
        // the loop ends early once three items are in.
        for (int i = 0; i < 100 && (grid.getAdapter() == null || grid.getAdapter().getItemCount() < 3); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // If the server never answered, the adapter may still be null here and this line throws
        // instead of failing the assertion.
        assertEquals(3, grid.getAdapter().getItemCount());
        // Measuring with UNSPECIFIED and laying out at a fixed size makes the grid bind holders,
        // so position 0 has a view.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        TextView first = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title_view);
        assertEquals("黑白照片", first.getText().toString());
    }
}
