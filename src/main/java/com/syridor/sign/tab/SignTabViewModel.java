/*
 * Backs the check-in tab: it loads check-in data, performs today's check-in and adds a calendar
 * reminder, publishing each outcome through LiveData. loadSignData stores the calendar title and
 * description from its response. Both reminder methods skip adding a reminder while the title is
 * empty, so they depend on an earlier successful load. Whether the last permission-driven attempt
 * succeeded is kept in preferences; addCalendarReminder writes it, and refreshCalendarReminder
 * reads it to decide whether to add the reminder again without asking for permission.
 */
package com.syridor.sign.tab;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.syridor.base.http.ApiCreator;
import com.syridor.base.http.ApiObserver;
import com.syridor.base.statistics.CommonStatistics;
import com.syridor.base.statistics.PropEvent;
import com.syridor.common.AppUtils;
import com.syridor.common.Logger;
import com.syridor.live.support.ApiException;
import com.syridor.live.support.CalendarReminder;
import com.syridor.live.support.PermissionCallback;
import com.syridor.live.support.PermissionHelper;
import com.syridor.live.support.PrefsUtil;
import com.syridor.live.support.RxSchedulers;
import com.syridor.live.support.ToastUtil;
import com.syridor.sign.api.AllSignData;
import com.syridor.sign.api.SignApi;

import java.util.HashMap;

public class SignTabViewModel extends ViewModel {
    private static final String CALENDAR_STATUS_KEY = "calendar_reminder_local_status";

    public MutableLiveData<AllSignData> signData = new MutableLiveData<>();
    public MutableLiveData<Boolean> calendarSetResult = new MutableLiveData<>();
    public MutableLiveData<Boolean> signResult = new MutableLiveData<>();

    /**
     * These are filled only by a successful loadSignData with non-null data. A failed load keeps
     * the previous values.
     */
    private String calendarTitle;
    private String calendarDesc;

    /**
     * Uses setValue, which LiveData allows only on the main thread, unlike recordResult, which
     * uses postValue.
     */
    private void postCalendarResult(boolean result){
        calendarSetResult.setValue(result);
    }

    private void saveCalendarStatus(boolean success) {
      PrefsUtil.putBoolean(CALENDAR_STATUS_KEY, success);
    }

    /**
     * If permission is granted before any title has loaded, nothing happens and calendarSetResult
     * is not updated. A denial shows a toast and also leaves calendarSetResult unchanged.
     */
    public void addCalendarReminder(FragmentActivity activity) {
        PermissionHelper.request(activity, new PermissionCallback() {
            @Override
            public void onGranted() {
                super.onGranted();
                if (!TextUtils.isEmpty(calendarTitle)) {
                    CalendarReminder.getInstance().addReminder(activity, calendarTitle, calendarDesc, success -> recordResult(success));
                }
            }

            @Override
            public void onDenied() {
                super.onDenied();
                ToastUtil.show(activity, "日历提醒需要授予日历权限");
            }

            // Saves the outcome, logs a calendarSet event whose type is success or fail, and then
            // posts the result. postValue allows this to be called off the main thread.
            private void recordResult(boolean success) {
                saveCalendarStatus(success);
                //日历设置结果统计
                PropEvent event = new PropEvent();
                event.pageName = "FuliPage";
                event.type = "calendarSet";
                HashMap<String, String> props = new HashMap<>(2);
                props.put("type", success ? "success" : "fail");
                CommonStatistics.logEventWithParams(event, props);

                calendarSetResult.postValue(success);
            }
        });
    }

    /**
     * Adds the reminder again without requesting permission, and only when the stored flag is
     * true. A false flag publishes false at once. The new outcome is published but not written
     * back to preferences.
     */
    public void refreshCalendarReminder(FragmentActivity activity) {
        if(!isCalendarReminderEnabled()){
            calendarSetResult.setValue(false);
            return;
        }
        if (!TextUtils.isEmpty(calendarTitle)) {
            CalendarReminder.getInstance().addReminder(activity, calendarTitle, calendarDesc, success -> postCalendarResult(success));
        }
    }

    public void signToday(){
        ApiCreator.getInstance().createSimpleService(SignApi.class).signIn()
                .compose(RxSchedulers.io())
                .compose(RxSchedulers.main())
                .subscribe(new ApiObserver<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        signResult.setValue(true);
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        // Only code 611 gets a log entry and a toast, and every failure publishes
                        // false.
                        if(e.code == 611){
                            Logger.info( "签到：设备异常，签到接口错误");
                            ToastUtil.show(AppUtils.getApplication(), e.getMessage());
                        }
                        signResult.setValue(false);
                    }
                });
    }

    public boolean isCalendarReminderEnabled() {
        return PrefsUtil.getBoolean(CALENDAR_STATUS_KEY, false);
    }

    public void loadSignData() {
        // The request time is recorded before the call, so it is stored even when the request
        // fails.
        PrefsUtil.putLong("sign_last_request_time", System.currentTimeMillis());
        ApiCreator.getInstance().createSimpleService(SignApi.class).getSignInfo()
                .compose(RxSchedulers.io())
                .compose(RxSchedulers.main())
                .subscribe(new ApiObserver<AllSignData>() {
                    @Override
                    public void onSuccess(AllSignData data) {
                        signData.setValue(data);
                        if (data != null) {
                            calendarTitle = data.calendarTitle;
                            calendarDesc = data.calendarDesc;
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        // The calendar fields keep their earlier values when the load fails.
                        signData.setValue(null);
                    }
                });
    }
}
