/*
 * Keeps a month of daily 9:00 reminder events in a calendar the app owns, using the Android
 * calendar content provider. addReminder works on the io scheduler: it clears that calendar's
 * events, then inserts 30 events, each with an alert, creating the calendar on first use. It
 * reports to a BooleanCallback on the main thread. A stored last-update time lets addReminder skip
 * rewriting for 23 days, and removeReminder deletes the events and clears that time. The app
 * calendar is found by matching the account name, owner and display name that createCalendar
 * writes.
 */
package com.syridor.live.support;

import android.Manifest;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.syridor.common.AppUtils;
import com.syridor.common.Logger;
import com.syridor.sign.R;

import java.util.Calendar;
import java.util.TimeZone;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class CalendarReminder {
    private CalendarReminder() {

    }

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and class initialization
     * makes that thread-safe.
     */
    private static class InstanceHolder {
        private final static CalendarReminder INSTANCE = new CalendarReminder();
    }

    public static CalendarReminder getInstance(){
        return InstanceHolder.INSTANCE;
    }

    /**
     * These static fields read from the application when the class is initialized, so the
     * application object must be available before this class is first used.
     */
    private static final String APP_NAME = AppUtils.getApplication().getString(R.string.app_name);
    private static final String PACKAGE_NAME = AppUtils.getApplication().getPackageName();
    private static final String CALENDAR_DISPLAY_NAME = AppUtils.getApplication().getString(R.string.app_name);
    /**
     * Used as the account name and owner both when creating the calendar and when matching it in
     * findCalendarId; changing it leaves a calendar created with the old value unmatched.
     */
    private static final String ACCOUNT_EMAIL = "reminder@mail.example";
    private static final String REMINDERS_URI = "content://com.android.calendar/reminders";
    private static final String CALENDARS_URI = "content://com.android.calendar/calendars";
    private static final String EVENTS_URI = "content://com.android.calendar/events";
    /**
     * Preference key for the time of the last complete 30-day write: addSignReminders writes it,
     * addReminder reads it and removeReminder removes it.
     */
    private static final String LAST_UPDATE_KEY = "calendar_last_update_time";
    /**
     * 是否有日历访问权限
     */
    public boolean hasCalendarAccess(FragmentActivity activity) {
        if (!AppUtils.isActivityValid(activity)) {
            return false;
        }

        if (!PermissionUtils.hasPermission(activity, Manifest.permission.WRITE_CALENDAR)) {
            Logger.printObject("签到：没有日历权限");
            return false;
        }

        return calendarExists(activity);
    }
    /**
     * 日历是否存在
     */
    private boolean calendarExists(Context context) {
        if (context == null) return false;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Uri.parse(CALENDARS_URI), null,
                    null, null, null);
            if (cursor != null) {
                // Returns true whenever the provider returns a cursor, even one with zero rows, so
                // this reports only that the calendars table can be queried.
                return cursor.getCount() >= 0;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return false;
    }

    /**
     * 移除verify提醒
     *
     * @param context
     */
    public void removeReminder(Context context) {
        if (context == null) return;

        Disposable disposable = Observable.<Boolean>create(emitter -> deleteReminders(context, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(b -> {
                            // Clearing the stored time means the next addReminder is not skipped
                            // by its 23-day check.
                            PrefsUtil.remove(LAST_UPDATE_KEY);
                            Logger.printObject("签到：删除日历" + String.valueOf(b));
                        },
                        throwable -> throwable.printStackTrace()
                );

        // The subscription is registered with DisposableManager under the "calendar" key.
        DisposableManager.getInstance().add("calendar", disposable);
    }

    private void deleteReminders(final Context context, ObservableEmitter<Boolean> emitter) throws Exception {
        long calendarId = findCalendarId(context);
        // With no app calendar there is nothing to delete, so the stream emits false and completes
        // instead of raising an error.
        if (calendarId == -1) {
            emitter.onNext(false);
            emitter.onComplete();
            return;
        }

        try {
            emitter.onNext(deleteEvents(context, calendarId));
        } catch (Exception e) {
            emitter.onError(e);
        }

        emitter.onComplete();
    }

    private boolean deleteEvents(Context context, long calendarId) {
        if (context == null || calendarId == -1) return false;
        try {
            int count = context.getContentResolver().delete(Uri.parse(EVENTS_URI),
                    "calendar_id" + "=" + calendarId, null);
            // Any count from the provider, including zero, counts as success; false comes only
            // from missing input or a caught exception.
            return count != -1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the _ID of the first row whose account name, display name and owner all match the
     * constants. It returns -1 when no row matches, the query throws or the context is null.
     */
    private int findCalendarId(Context context) {
        if (context == null) return -1;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Uri.parse(CALENDARS_URI), null,
                    null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    int id = cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));
                    String accountName = cursor.getString(cursor.getColumnIndex(CalendarContract.Calendars.ACCOUNT_NAME));
                    String displayName = cursor.getString(cursor.getColumnIndex(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME));
                    String accountOwner = cursor.getString(cursor.getColumnIndex(CalendarContract.Calendars.OWNER_ACCOUNT));
                    if (ACCOUNT_EMAIL.equals(accountName) && CALENDAR_DISPLAY_NAME.equals(displayName) && ACCOUNT_EMAIL.equals(accountOwner)) {
                        return id;
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }

        return -1;
    }


    public void addReminder(Context context, final String title, final String desc, BooleanCallback callback) {
        if (context == null) {
            if (callback != null) callback.onResult(false);
            return;
        }

        //如果23天内更新过，无需更新
        long lastUpdateTime = PrefsUtil.getLong(LAST_UPDATE_KEY, 0L);
        // 23 * 86400000 ms is 23 days. A write 10 days ago leaves a difference under 1,987,200,000
        // ms, so the callback gets true and the calendar is not touched. With no stored time, the
        // default 0 makes the difference huge and forces a write.
        if (System.currentTimeMillis() - lastUpdateTime < 23 * 86400000L) {
            Logger.printObject("签到：剩余日历提醒日期大于等于7天");
            if(callback != null) callback.onResult(true);
            return;
        }

        // onNext is ignored and success is reported on completion. An insertReminderEvent
        // returning false ends the stream with an error.
        Observable.<Boolean>create(emitter -> addSignReminders(context, title, desc, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull Boolean aBoolean) {

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // The failure toast is shown only when a callback was supplied.
                        if (callback != null) {
                            callback.onResult(false);
                            ToastUtil.show(AppUtils.getApplication(), "日历提醒开启失败，请稍后重试");
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (callback != null) callback.onResult(true);
                    }
                });

    }

    /**
     * 添加verify提醒
     *
     * @param context
     * @param title
     * @param desc
     */
    private void addSignReminders(final Context context,final String title, final String desc, ObservableEmitter<Boolean> emitter) throws Exception {
        //先删除之前的
        deleteEvents(context, findCalendarId(context));

        // Each pass moves the base time forward by exactly 24 hours. insertReminderEvent rounds
        // each time to the next 9:00 GMT+8, so the 30 inserts fall on 30 consecutive mornings.
        long now = System.currentTimeMillis();
        Logger.printObject("签到：写入一个月日历提醒");
        //写入一个月的提醒
        for (int i = 0; i < 30; i++) {
            // A failure stops the loop. Events already inserted stay, and the last-update time is
            // not written, so the next addReminder rewrites them all.
            if (!insertReminderEvent(context, title, desc, now)) {
                emitter.onError(new Exception("calendar reminder insert failed"));
                return;
            }
            now += 86400000L;
        }
        // Recorded only after every insert succeeded. The 23-day check reads this
        // value.
        PrefsUtil.putLong(LAST_UPDATE_KEY, System.currentTimeMillis());

        emitter.onComplete();
    }

    /**
     * Looks up the app calendar and creates it if it is absent. After creating it, the method runs
     * findCalendarId again instead of using the returned id, so a created row that does not match
     * the lookup still gives -1.
     */
    private long getOrCreateCalendarId(Context context) {
        if (context == null) {
            return -1;
        }

        long calendarId = findCalendarId(context);
        if (calendarId >= 0) {
            return calendarId;
        }

        long id = createCalendar(context);
        if (id >= 0) {
            calendarId = findCalendarId(context);
            return calendarId;
        }

        return -1;
    }

    /**
     * Inserts the app calendar as a sync adapter under an account whose type is the package name.
     * Returns the new row id parsed from the result Uri, or -1.
     */
    private long createCalendar(Context context) {
        if (context == null) {
            return -1;
        }

        TimeZone timeZone = TimeZone.getDefault();
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.NAME, APP_NAME);
        values.put(CalendarContract.CalendarEntity.ACCOUNT_NAME, ACCOUNT_EMAIL);
        values.put(CalendarContract.CalendarEntity.ACCOUNT_TYPE, PACKAGE_NAME);
        values.put(CalendarContract.CalendarEntity.CALENDAR_DISPLAY_NAME, CALENDAR_DISPLAY_NAME);
        values.put(CalendarContract.CalendarEntity.VISIBLE, 1);
        values.put(CalendarContract.CalendarEntity.CALENDAR_COLOR, Color.BLUE);
        values.put(CalendarContract.CalendarEntity.CALENDAR_ACCESS_LEVEL, CalendarContract.CalendarEntity.CAL_ACCESS_OWNER);
        values.put(CalendarContract.CalendarEntity.SYNC_EVENTS, 1);
        values.put(CalendarContract.CalendarEntity.CALENDAR_TIME_ZONE, timeZone.getID());
        values.put(CalendarContract.CalendarEntity.OWNER_ACCOUNT, ACCOUNT_EMAIL);
        values.put(CalendarContract.CalendarEntity.CAN_ORGANIZER_RESPOND, 0);

        try {
            Uri calendarUri = Uri.parse(CALENDARS_URI);
            // The calendar provider accepts calendar inserts only from a sync adapter, so the Uri
            // carries CALLER_IS_SYNCADAPTER plus an account name and type that match the values
            // above.
            calendarUri = calendarUri.buildUpon()
                    .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                    .appendQueryParameter(CalendarContract.CalendarEntity.ACCOUNT_NAME, ACCOUNT_EMAIL)
                    .appendQueryParameter(CalendarContract.CalendarEntity.ACCOUNT_TYPE, PACKAGE_NAME)
                    .build();

            Uri result = context.getContentResolver().insert(calendarUri, values);
            if (result != null) {
                // the calendar ID is the last element in the Uri
                return ContentUris.parseId(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }

    @SuppressWarnings("all")
    private boolean insertReminderEvent(Context context, String title, String desc, long timestamp) {
        // An empty title or a zero timestamp is rejected before the provider is accessed.
        if (context == null || TextUtils.isEmpty(title) || timestamp == 0) {
            return false;
        }

        // This runs once per event, so the first insert of a run may create the calendar and later
        // inserts find it.
        long calendarId = getOrCreateCalendarId(context);
        if (calendarId < 0) {
            return false;
        }

        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timestamp);
            // setTimeZone keeps the instant and recomputes the fields in GMT+8, so the sets below
            // pin 9:00:00.000 on that GMT+8 day.
            calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            calendar.set(Calendar.HOUR_OF_DAY, 9);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            // Moves forward a day when the time is already past 9:00. For example, 10:30 GMT+8
            // becomes 9:00 the next day, while 08:00, or exactly 9:00, stays on the same day.
            if (timestamp > calendar.getTimeInMillis()) {
                calendar.add(Calendar.DATE, 1);
            }

            // events
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            values.put(CalendarContract.Events.TITLE, title);
            values.put(CalendarContract.Events.DESCRIPTION, desc);
            long start = calendar.getTimeInMillis();
            // 900000 ms makes each event last 15 minutes.
            long end = calendar.getTimeInMillis() + 900000L;
            values.put(CalendarContract.Events.ALL_DAY, false);
            values.put(CalendarContract.Events.DTSTART, start);
            values.put(CalendarContract.Events.DTEND, end);
            // reminders
            values.put(CalendarContract.Events.HAS_ALARM, 1);
            // Asia/Shanghai matches the GMT+8 offset used to compute DTSTART.
            values.put(CalendarContract.Events.EVENT_TIMEZONE, "Asia/Shanghai");

            Uri uriEvent = context.getContentResolver().insert(Uri.parse(EVENTS_URI), values);
            if (uriEvent == null) {
                return false;
            }

            ContentValues reminderValues = new ContentValues();
            // Ties the reminder to its event through the id at the end of the returned event Uri.
            reminderValues.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(uriEvent));
            // Zero minutes makes the alert fire at the event start.
            reminderValues.put(CalendarContract.Reminders.MINUTES, 0);
            reminderValues.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            Uri rs = context.getContentResolver().insert(Uri.parse(REMINDERS_URI), reminderValues);
            // If this insert fails, the event just inserted stays in the calendar without an
            // alert.
            if (rs == null) {
                Logger.info("签到：闹钟设置提醒失败");
                return false;
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Accepts null. Exceptions from close are printed and swallowed, so they never escape the
     * finally blocks that call this.
     */
    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
