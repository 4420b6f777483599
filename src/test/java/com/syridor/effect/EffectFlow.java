/*
 * Helpers the effect tests share for driving the screens the way the app does. openTab puts the
 * effect tab into a host activity and waits until its grid holds items. tapEffect then clicks one
 * of them and returns the intent it started, and start turns such an intent into a running
 * activity, so tests chain tab, camera, scan and result screens through real intents. photo,
 * entity and appDir build inputs, and waitFor is the polling loop every asynchronous check uses.
 */
package com.syridor.effect;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.syridor.common.AppUtils;
import com.syridor.effect.entity.EffectEntity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.Random;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** Steps the effect tests share: the effect tab as the main screen opens it, and waiting. */
public final class EffectFlow {

    private EffectFlow() {
    }

    /** The effect tab (ARouter /fragment/effect) in a host activity, once the server's list is in. */
    public static Fragment openTab(FragmentActivity host) {
        // ARouter resolves the route to a fresh fragment instance; the cast fails if the route
        // maps to anything that is not a Fragment.
        Fragment tab = (Fragment) ARouter.getInstance().build("/fragment/effect").navigation();
        // commitNow attaches the fragment synchronously, so getView() on the next line is already
        // non-null.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        RecyclerView grid = tab.getView().findViewById(R.id.effect_recycler);
        // The list comes from the server through the tab's own request, so the adapter may still
        // be missing or empty until background work and posted main-thread tasks have run.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        // A measure spec of 0 is UNSPECIFIED; together with a fixed 1080x1920 layout it gives the
        // grid a size, so it binds view holders and findViewHolderForAdapterPosition can return
        // them.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        return tab;
    }

    /** Taps effect {@code position} on the tab (camera allowed) and returns the intent it starts. */
    public static Intent tapEffect(FragmentActivity host, Fragment tab, int position) {
        // Granting the permission before the click means the tab's camera permission check passes,
        // so the tap goes straight on to starting an activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        RecyclerView grid = tab.getView().findViewById(R.id.effect_recycler);
        // Requires openTab's layout to have run; otherwise there is no holder for the position and
        // this throws a NullPointerException.
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Runs click work the tab posted to the main looper before the started intent is read.
        ShadowLooper.idleMainLooper();
        // Returns null when nothing was started, for example if the tap only asked for permission.
        return shadowOf(host).getNextStartedActivity();
    }

    /** The camera screen for the tab's effect {@code position}, as the tab starts it. */
    public static Intent makeIntentFromTab(int position) {
        // Each call builds a new host activity, so every test gets its own tab and its own server
        // load.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        return tapEffect(host, openTab(host), position);
    }

    /** Builds the activity an intent names, as the system would start it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
        // The cast is unchecked: if the class named in the intent is not the caller's T, the
        // ClassCastException comes at the caller's assignment, not here.
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup() drives the activity through create, start, resume and visible, as a normal
        // launch would.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** A JPEG of the given size with noise, so that it does not compress to nothing. */
    public static File photo(File dir, String name, int width, int height) throws Exception {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        // The seed depends only on the size, so the same size always gives the same pixels; for
        // 300x300 the seed is 300*31+300 = 9600.
        Random r = new Random(width * 31L + height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Random colours on every pixel keep the JPEG large and make its length depend on
                // the size, which the compression tests rely on.
                img.setRGB(x, y, r.nextInt(0xFFFFFF));
            }
        }
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xE0B090));
        // The oval is centred and covers three fifths of each side; for 300x300 it starts at
        // (60,60) and is 180x180.
        g.fillOval(width / 5, height / 5, width * 3 / 5, height * 3 / 5);
        g.dispose();
        dir.mkdirs();
        File f = new File(dir, name);
        ImageIO.write(img, "jpg", f);
        return f;
    }

    /**
     * Builds an effect whose id and effect_type are equal and whose tag is "tag" plus the type,
     * for example "tag2" for type 2.
     */
    public static EffectEntity entity(int effectType, String title) {
        EffectEntity e = new EffectEntity();
        e.id = effectType;
        e.effect_type = effectType;
        e.title = title;
        e.tag = "tag" + effectType;
        return e;
    }

    /**
     * Resolves a name under the app's external files directory, or under its internal files
     * directory when external storage gives null.
     */
    public static File appDir(String name) {
        return new File(AppUtils.getApplication().getExternalFilesDir(null) != null
                ? AppUtils.getApplication().getExternalFilesDir(null) : AppUtils.getApplication().getFilesDir(), name);
    }

    /**
     * Polls until done is true; returns false after 20 s of real time, or straight away on
     * interrupt after restoring the interrupt flag.
     */
    public static boolean waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            // also lets frames (layout) and short delays run
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The check comes after idling, so a condition that the queued tasks satisfy passes on
            // the first round.
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }
}
