package com.ralrobex.ui.navigation.view.widget;

import android.view.View;

/**
 * Shared contract for the two skip-button countdowns. Set the listener before startCountdown,
 * because a finish can be reported during that call.
 */
public interface CountDownWidget {

    /**
     * 设置显示的时间值
     * @param time :时间值，单位：秒
     */
    void setCount(int time);

    /**
     * 显示View
     */
    void show();

    /**
     * 设置点击监听
     * @param listener 监听者
     */
    void setClickListener(View.OnClickListener listener);

    /**
     * 开始倒计时
     * @param delay :倒计时总时长，单位:毫秒
     */
    void startCountdown(long delay);

    /**
     * 取消倒计时
     */
    void cancel();

    /**
     * 设置是否可展示
     * @param canDisplay 是否可展示
     */
    void setCanDisplay(boolean canDisplay);

    /**
     * A null listener is allowed; both implementations check for it.
     */
    void setCountDownFinishListener(CountDownListener listener);
}
