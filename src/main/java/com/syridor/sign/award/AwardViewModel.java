/*
 * Drives the check-in lottery screens: it loads lottery info and draw results into LiveData and
 * chains the dialogs that lead a winner to claim a prize. From showMoneyDialog the chain goes to
 * the result dialog, then to PhoneInputDialog and submitPhone when fromLottery is true, and then
 * to WechatAddDialog; when fromLottery is false it goes straight to WechatAddDialog. Confirming
 * copies an account id to the clipboard and opens an external app. loadLottery caches its response
 * in lottery, and showAddWechatDialog later reads that cache for the id, so the id shown depends
 * on whether a load has already succeeded. Every cancel or confirm in the account dialogs reloads
 * the lottery info.
 */
package com.syridor.sign.award;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.syridor.base.http.ApiCreator;
import com.syridor.base.http.ApiObserver;
import com.syridor.common.AppUtils;
import com.syridor.common.ClipboardUtils;
import com.syridor.common.Logger;
import com.syridor.live.support.ApiException;
import com.syridor.live.support.PackageUtils;
import com.syridor.live.support.RxSchedulers;
import com.syridor.live.support.ShareDialog;
import com.syridor.live.support.ExitListener;
import com.syridor.live.support.ToastUtil;
import com.syridor.sign.api.LotteryEntity;
import com.syridor.sign.api.SignApi;

/**
 * 签到抽奖ViewModel
 */
public class AwardViewModel extends ViewModel {
    /**
     * Holds the last successful loadLottery response. It stays null until a load succeeds, and a
     * later failure does not clear it.
     */
    private LotteryEntity lottery;
    /**
     * Gets each loadLottery result, or null after a failed call, so observers must handle null.
     */
    public MutableLiveData<LotteryEntity> lotteryData = new MutableLiveData<>();
    /**
     * Gets each loadPrize draw result, or null when the draw call fails.
     */
    public MutableLiveData<LotteryEntity> prizeData = new MutableLiveData<>();

    /**
     * The id is copied even when the target app is missing, so the user can still paste it after
     * installing the app. Nothing happens if the activity is no longer valid.
     */
    private void openWeChat(FragmentActivity activity, String wechat) {
        if (!AppUtils.isActivityValid(activity)) {
            return;
        }
        ClipboardUtils.clearClipboard(activity);
        ClipboardUtils.copyText(activity, wechat);
        // Starts the package's default launch activity. If the package manager or the launch
        // intent is null, nothing opens and no message is shown.
        if (PackageUtils.isPackageInstalled("com.tencent.mm")) {
            PackageManager manager = activity.getPackageManager();
            if (manager != null) {
                Intent wechatIntent = manager.getLaunchIntentForPackage("com.tencent.mm");
                if (wechatIntent != null) {
                    activity.startActivity(wechatIntent);
                }
            }
        } else {
            ToastUtil.show(activity, "请先安装微信");
        }
    }

    private void showPhoneDialog(FragmentActivity activity) {
        if (!AppUtils.isActivityValid(activity)) {
            return;
        }
        // The entered number goes through onPhoneEntered to submitPhone, and a successful submit
        // opens the add-account dialog.
        PhoneInputDialog.create(activity).setListener(wechatId -> {
            this.onPhoneEntered(activity, wechatId);
        }).show();
    }

    private void showAddWechatDialog(FragmentActivity activity) {
        if (!AppUtils.isActivityValid(activity)) {
            return;
        }
        // Fallback id, used when no lottery info has loaded yet or when its wechat field is empty.
        String wechat = "servicedesk01";

        if (lottery != null && !TextUtils.isEmpty(lottery.wechat)) {
            wechat = lottery.wechat;
        }
        // The anonymous listener below can only capture effectively final locals, and wechat is
        // reassigned above, so the value is copied into a variable that is never reassigned.
        String wechatId = wechat;
        WechatAddDialog.create(activity, wechat).setListener(new WechatAddDialog.OnWechatActionListener() {
            @Override
            public void onCancel() {
                // Both buttons refresh the lottery info, so lotteryData fires again whichever one
                // is pressed.
                loadLottery();
            }

            @Override
            public void onConfirm() {
                loadLottery();
                openWeChat(activity, wechatId);
            }
        }).show();
    }

    private void onPhoneEntered(final FragmentActivity activity, String phone) {
        submitPhone(activity, phone);
    }

    /**
     * Empty content shows nothing. Confirm finishes the host activity, and cancel adds no action
     * of its own.
     */
    public void showTipsDialog(FragmentActivity activity, String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        ShareDialog.with(activity).setContent(content).setTitle("温馨提示").setCancelText("知道了").setConfirmText("去打卡")
                .setListener(new ShareDialog.ShareDialogListener() {
                    @Override
                    public void onConfirm(ShareDialog dialog) {
                        if (AppUtils.isActivityValid(activity)) {
                            activity.finish();
                        }
                    }

                    @Override
                    public void onCancel(ShareDialog dialog) {

                    }
                }).show();
    }

    /**
     * This result dialog has no listener, so unlike showMoneyDialog it does not continue to the
     * phone or account steps.
     */
    public void showPrizeDialog(FragmentActivity activity, String money, int status) {
        if (!AppUtils.isActivityValid(activity)) {
            return;
        }
        LotteryResultDialog.create(activity).setMoney(money).setStatus(status).show();
    }

    public void loadLottery() {
        ApiCreator.getInstance().createSimpleService(SignApi.class).getLotteryInfo()
                .compose(RxSchedulers.io())
                .compose(RxSchedulers.main())
                .subscribe(new ApiObserver<LotteryEntity>() {
                    @Override
                    public void onSuccess(LotteryEntity data) {
                        lottery = data;
                        lotteryData.setValue(data);
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        // Only error code 611 is logged and shown to the user. Every failure,
                        // including 611, publishes null.
                        if (e.code == 611) {
                            Logger.info("签到：设备异常，获取抽奖信息接口错误");
                            ToastUtil.show(AppUtils.getApplication(), e.getMessage());
                        }
                        lotteryData.setValue(null);
                    }
                });
    }

    /**
     * On success the chain moves on to the add-account dialog. On any failure the server message
     * is toasted and the chain stops there.
     */
    public void submitPhone(FragmentActivity activity, String phone) {
        ApiCreator.getInstance().createSimpleService(SignApi.class).submitLotteryPhone(phone)
                .compose(RxSchedulers.io())
                .compose(RxSchedulers.main())
                .subscribe(new ApiObserver<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        showAddWechatDialog(activity);
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        Logger.info( "签到：上报手机接口错误");
                        ToastUtil.show(AppUtils.getApplication(), e.getMessage());
                    }
                });
    }

    /**
     * Entry point of the claim chain. After the result dialog exits, fromLottery true asks for a
     * phone number first, while false skips straight to the add-account dialog.
     */
    public void showMoneyDialog(FragmentActivity activity, String money, boolean fromLottery) {
        if (!AppUtils.isActivityValid(activity)) {
            return;
        }
        LotteryResultDialog.create(activity).setMoney(money).setListener(new ExitListener() {
            @Override
            public void onExit() {
                super.onExit();
                if (fromLottery) {
                    showPhoneDialog(activity);
                } else {
                    showAddWechatDialog(activity);
                }
            }
        }).show();
    }

    /**
     * Requests a draw. Unlike loadLottery, it leaves the cached lottery field unchanged.
     */
    public void loadPrize() {
        ApiCreator.getInstance().createSimpleService(SignApi.class).drawLottery()
                .compose(RxSchedulers.io())
                .compose(RxSchedulers.main())
                .subscribe(new ApiObserver<LotteryEntity>() {
                    @Override
                    public void onSuccess(LotteryEntity data) {
                        prizeData.setValue(data);
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        // Only code 611 is logged and toasted, and prizeData receives null on
                        // every failure.
                        if (e.code == 611) {
                            Logger.info( "签到：设备异常，抽奖接口错误");
                            ToastUtil.show(AppUtils.getApplication(), e.getMessage());
                        }
                        prizeData.setValue(null);
                    }
                });
    }

    /**
     * Alternative to WechatAddDialog that takes the id from the caller instead of the cache. It
     * has no activity validity check, and like that dialog it reloads lottery info on either
     * button.
     */
    public void showWechatTip(FragmentActivity activity, String wechat) {
        ShareDialog.with(activity).setContent("已为你复制微信号" + wechat + "，添加后可联系在线客服").setTitle("联系客服").setCancelText("取消").setConfirmText("去添加")
                .setListener(new ShareDialog.ShareDialogListener() {
                    @Override
                    public void onCancel(ShareDialog dialog) {
                        loadLottery();
                    }

                    @Override
                    public void onConfirm(ShareDialog dialog) {
                        loadLottery();
                        openWeChat(activity, wechat);
                    }
                }).show();
    }

}
