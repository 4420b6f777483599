/*
 * Hosts SignFragment in a bare FragmentActivity and checks the sign tab against the server. Its
 * content appears once sign data loads, and it signs in on resume once prefs hold the id of the
 * day's template. When the server is down, an error panel appears, and its retry button loads the
 * data after the server returns. The reminder button writes calendar rows through
 * CalendarProvider, which is registered under the calendar authority and keeps inserted rows in
 * static lists the test reads afterwards.
 */
package com.syridor.sign.tab;

import static com.syridor.sign.SignServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.syridor.ApiStandIn;
import com.syridor.live.support.PrefsUtil;
import com.syridor.sign.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The main screen's sign tab (SignFragment as MainFragment creates it) shows the days and signs in once the day's video is made. */
@RunWith(RobolectricTestRunner.class)
public class SignTabTest {

    @Rule
    public ApiStandIn api = new ApiStandIn();

    /**
     * commitNow attaches the fragment at once, so getView is ready when this returns. The data
     * load still runs afterwards.
     */
    private static Fragment openTab(FragmentActivity activity) {
        // the main screen's sign_tab, as MainFragment creates it
        Fragment tab = SignFragment.newInstance(false);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return tab;
    }

    /**
     * Callers use this only after openTab, since a tab with no view makes getView return null.
     */
    private static boolean contentShown(Fragment tab) {
        return tab.getView().findViewById(R.id.sign_content_layout).getVisibility() == View.VISIBLE;
    }

    @Test
    public void signTabSignsInOnceTheDaysVideoIsMade() throws Exception {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        Fragment tab = openTab(activity);
        waitFor(() -> contentShown(tab));
        TextView clockIn = tab.getView().findViewById(R.id.sign_go_clock_in);
        assertEquals("打卡", clockIn.getText().toString());
        assertEquals("抽奖", ((TextView) tab.getView().findViewById(R.id.sign_txt_day7)).getText().toString());

        // WorkFinishActivity stores the template of a finished work; back on the tab, that signs in
        SignTabViewModel model = new ViewModelProvider(activity).get(SignTabViewModel.class);
        // Putting the day's template id in prefs stands for a finished work. The pause and resume
        // make the tab check again and sign in.
        PrefsUtil.putInt("last_show_guide_template", model.signData.getValue().template.id);
        controller.pause().resume();
        // Waits on the label, because the sign-in goes through the server.
        waitFor(() -> "已打卡".equals(clockIn.getText().toString()));

        assertEquals("已完成今日打卡", ShadowToast.getTextOfLatestToast());
        assertFalse(clockIn.isEnabled());
        assertEquals("已打卡", ((TextView) tab.getView().findViewById(R.id.sign_txt_day1)).getText().toString());
        // The model's own count must also read one day after this first sign-in.
        assertEquals(1, model.signData.getValue().sign.days);
    }

    @Test
    public void serverDownShowsRetryThenRetryLoads() throws Exception {
        // The server is stopped before the tab opens, so its first load fails.
        api.stop();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment tab = openTab(activity);
        View error = tab.getView().findViewById(R.id.sign_error_content);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertTrue(error.isShown());

        api.start();
        tab.getView().findViewById(R.id.sign_error_retry).performClick();
        waitFor(() -> contentShown(tab));
        assertTrue(contentShown(tab));
    }

    /** The system calendar as far as the reminder uses it: calendars, events and reminders rows. */
    public static class CalendarProvider extends ContentProvider {
        /**
         * Static, so the test can read what the provider instance wrote. onCreate clears both
         * lists, so each registration starts empty.
         */
        static final List<ContentValues> calendars = new ArrayList<>();
        static final List<ContentValues> events = new ArrayList<>();

        @Override
        public boolean onCreate() {
            calendars.clear();
            events.clear();
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Every query returns all calendars whatever the uri, projection or selection. _id is
            // the index in the list plus 1, so the first calendar inserted reads back as id 1.
            String[] columns = {"_id", "account_name", "calendar_displayName", "ownerAccount"};
            MatrixCursor cursor = new MatrixCursor(columns);
            for (int i = 0; i < calendars.size(); i++) {
                ContentValues v = calendars.get(i);
                cursor.addRow(new Object[]{i + 1, v.getAsString(columns[1]), v.getAsString(columns[2]), v.getAsString(columns[3])});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The first path segment picks the list, and other tables go to a list that is thrown
            // away. The returned URI ends with the new row count, so the third event gives
            // events/3, and any query string is dropped from it.
            String table = uri.getPathSegments().get(0);
            List<ContentValues> rows = "calendars".equals(table) ? calendars : "events".equals(table) ? events : new ArrayList<>();
            rows.add(values);
            return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), rows.size());
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Delete and update change nothing and report zero rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    @Test
    public void openReminderWritesAMonthOfDailyEvents() throws Exception {
        // Registered before the activity exists, so the reminder code's resolver calls reach this
        // provider.
        Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Both permissions are granted on the application's shadow before the click.
        Shadows.shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        Fragment tab = openTab(activity);
        waitFor(() -> contentShown(tab));
        TextView reminder = tab.getView().findViewById(R.id.sign_go_open_reminder);
        assertEquals("去开启", reminder.getText().toString());

        reminder.performClick();
        waitFor(() -> "已开启".equals(reminder.getText().toString()));
        assertEquals("已开启", reminder.getText().toString());
        assertEquals("日历提醒添加成功\n每天早上9点提醒您哦~", ShadowToast.getTextOfLatestToast());
        // Thirty events for the month, and the first carries the calendar's title.
        assertEquals(30, CalendarProvider.events.size());
        assertEquals("打卡日历", CalendarProvider.events.get(0).getAsString("title"));
    }
}
