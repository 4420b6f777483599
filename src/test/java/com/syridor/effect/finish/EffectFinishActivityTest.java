package com.syridor.effect.finish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.syridor.ApiStandIn;
import com.syridor.adconfig.AdConfig;
import com.syridor.adconfig.AdConfigManager;
import com.syridor.adconfig.AdsConfig;
import com.syridor.base.storage.FileStorageManager;
import com.syridor.effect.EffectFlow;
import com.syridor.effect.R;
import com.syridor.effect.entity.EffectEntity;
import com.syridor.effect.entity.EffectTabConfig;
import com.syridor.effect.entity.MediaEntity;
import com.syridor.effect.make.EffectMakeActivity;
import com.syridor.effect.make.EffectScanActivity;
import com.syridor.effect.photo.PhotoViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collections;

import stubs.server.ApiServer;

/**
 * The result screen as the scan screen opens it: one page of style steps per effect (the
 * processed one first), switching a step, saving to the gallery; and the reward unlock when no ad
 * comes.
 */
@RunWith(RobolectricTestRunner.class)
public class EffectFinishActivityTest {

    /** The device's gallery (Robolectric has none): each inserted picture is a file written through openFile. */
    public static class GalleryProvider extends ContentProvider {
        static final java.util.List<File> saved = new java.util.ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            File f = new File(getContext().getCacheDir(), "gallery-" + saved.size() + ".jpg");
            saved.add(f);
            return Uri.withAppendedPath(uri, String.valueOf(saved.size() - 1));
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            File f = saved.get(Integer.parseInt(uri.getLastPathSegment()));
            return ParcelFileDescriptor.open(f, ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    @Rule
    public ApiStandIn api = new ApiStandIn();

    @Before
    public void setUp() throws Exception {
        GalleryProvider.saved.clear();
        Robolectric.setupContentProvider(GalleryProvider.class, MediaStore.AUTHORITY);
    }

    @After
    public void tearDown() throws Exception {
        setAdsConfig(null);
        FileStorageManager.getInstance().clearAll();
    }

    /** A photo through the scan screen; returns the result screen it opens. */
    private Intent resultIntent(EffectEntity effect) throws Exception {
        File f = EffectFlow.photo(temp.newFolder(), "shot.jpg", 300, 300);
        MediaEntity m = new MediaEntity();
        m.originalPath = f.getPath();
        m.width = 300;
        m.height = 300;
        m.length = f.length();
        Intent makeIntent = new Intent().setClassName("com.example.clipapp", EffectMakeActivity.class.getName());
        EffectMakeActivity make = Robolectric.buildActivity(EffectMakeActivity.class, makeIntent).setup().get();
        EffectScanActivity.startActivity(make, effect, m);
        EffectScanActivity scan = EffectFlow.start(shadowOf(make).getNextStartedActivity());
        Intent[] next = new Intent[1];
        assertTrue(EffectFlow.waitFor(() -> (next[0] = shadowOf(scan).getNextStartedActivity()) != null));
        return next[0];
    }

    @Test
    public void stylePagesSwitchAStepAndSaveToTheGallery() throws Exception {
        EffectFinishActivity activity = EffectFlow.start(resultIntent(EffectFlow.entity(2, "复古胶片")));
        ViewPager2 pager = activity.findViewById(R.id.effect_finish_viewpager);
        assertTrue(EffectFlow.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getItemCount() == 3));
        ImageView cover = activity.findViewById(R.id.effect_finish_cover);
        assertTrue("the result is shown", EffectFlow.waitFor(() -> cover.getDrawable() != null));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.effect_finish_operate).getVisibility());
        // to another effect's page (its result shows) and back: the steps below are the processed effect's again
        PhotoViewModel vm = PhotoViewModel.obtain(activity);
        pager.setCurrentItem(1, false);
        assertTrue(EffectFlow.waitFor(() -> String.valueOf(vm.effectUrl.getValue()).contains("/app/result/effect-1-")));
        pager.setCurrentItem(0, false);

        // page 0 is the processed effect; pick its strongest step
        EffectFinishTabFragment page = (EffectFinishTabFragment) activity.getSupportFragmentManager().findFragmentByTag("f0");
        assertNotNull(page);
        RecyclerView steps = page.getView().findViewById(R.id.effect_finish_recycler);
        steps.measure(0, 0);
        steps.layout(0, 0, 1080, 300);
        steps.findViewHolderForAdapterPosition(3).itemView.performClick();
        EffectTabConfig picked = vm.tabConfig.getValue();
        assertEquals(3, picked.num);
        assertTrue(EffectFlow.waitFor(() -> picked.effectUrl != null));
        assertTrue(picked.effectUrl, picked.effectUrl.contains("/app/result/effect-2-3-"));

        activity.findViewById(R.id.effect_finish_save).performClick();
        assertEquals("图片已保存至相册", ShadowToast.getTextOfLatestToast());
        assertEquals(1, GalleryProvider.saved.size());
        assertTrue("the picture on screen is written to the gallery", GalleryProvider.saved.get(0).length() > 0);
    }

    @Test
    public void rewardUnlockWithoutAnAdShowsTheResultPlain() throws Exception {
        // the effect slot switched on with a source no ad network serves: no ad comes
        AdConfig effect = new AdConfig();
        effect.adSwitch = 1;
        effect.conditions = Collections.singletonList(1);
        effect.source = 99;
        effect.adverId = "effect-reward";
        effect.bakAdSource = 99;
        effect.bakAdId = "effect-reward-bak";
        AdsConfig ads = new AdsConfig();
        ads.effect = effect;
        setAdsConfig(ads);

        Intent intent = resultIntent(EffectFlow.entity(1, "黑白照片"));
        // the source picture is gone from the bucket, so the locked (blurred) cover never shows
        intent.putExtra("server_url", api.server().baseUrl() + ApiServer.BUCKET + "/app/gone.jpg");
        EffectFinishActivity activity = EffectFlow.start(intent);
        RecyclerView steps = activity.findViewById(R.id.effect_finish_tab_recycler);
        assertTrue(EffectFlow.waitFor(() -> steps.getAdapter() != null && steps.getAdapter().getItemCount() == 4));
        assertEquals(View.GONE, activity.findViewById(R.id.effect_finish_operate).getVisibility());

        assertTrue(EffectFlow.waitFor(() -> ShadowToast.showedToast("图片加载失败")
                && ShadowToast.showedToast("视频加载失败，请稍后再试")));

        int toasts = ShadowToast.shownToastCount();
        activity.findViewById(R.id.effect_finish_reward_btn).performClick();
        assertTrue(EffectFlow.waitFor(() -> ShadowToast.shownToastCount() > toasts
                && "视频加载失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast())));

        // unlocked: the step of the result now shows plain, with save and share
        steps.measure(0, 0);
        steps.layout(0, 0, 1080, 300);
        steps.findViewHolderForAdapterPosition(1).itemView.performClick();
        ImageView cover = activity.findViewById(R.id.effect_finish_cover);
        assertTrue(EffectFlow.waitFor(() -> cover.getDrawable() != null
                && activity.findViewById(R.id.effect_finish_operate).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, activity.findViewById(R.id.effect_finish_reward).getVisibility());
    }

    private static void setAdsConfig(AdsConfig config) throws Exception {
        Field f = AdConfigManager.class.getDeclaredField("adsConfig");
        f.setAccessible(true);
        f.set(AdConfigManager.getInstance(), config);
    }
}
