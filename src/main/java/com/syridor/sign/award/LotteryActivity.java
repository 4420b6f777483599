/*
 * Runs the lottery screen. It asks the view model for lottery info, fills the rule, notice and
 * money link from it, and handles the wheel's start button according to lotteryProcess. When a
 * draw is allowed, the wheel idles while the view model loads a prize. The prize's target position
 * drives the wheel's final spin, and when that spin ends the stored prize is shown in a money
 * dialog. Two observers connect the view model to the screen: lotteryData feeds bindLottery, and
 * prizeData feeds onLotteryLoaded.
 */
package com.syridor.sign.award;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syridor.base.application.BaseActivity;
import com.syridor.base.statistics.CommonStatistics;
import com.syridor.base.statistics.PropEvent;
import com.syridor.base.views.CommonToolBar;
import com.syridor.live.support.ToastUtil;
import com.syridor.sign.R;
import com.syridor.sign.api.LotteryEntity;

import java.util.HashMap;

@Route(path = "/sign/sign_lottery")
public class LotteryActivity extends BaseActivity {

    private TextView awardInfoText;
    private View customServerView;
    private CommonToolBar toolBar;
    private CircleAwardView awardView;
    private TextView ruleText;
    private TextView queryMoneyText;

    private AwardViewModel viewModel;

    /**
     * The latest lottery info. It stays null until a load delivers one, and the click handlers
     * check it before use.
     */
    private LotteryEntity lotteryEntity;

    private void closePage() {
        finish();
    }

    private void onQueryMoneyClick(View v) {
        if (lotteryEntity != null) {
            viewModel.showPrizeDialog(this, lotteryEntity.money, lotteryEntity.moneyStatus);
        }
    }

    private void bindLottery(LotteryEntity model) {
        if (model == null) {
            awardView.setEnabled(false);
            return;
        }
        if (viewModel == null) return;

        this.lotteryEntity = model;

        awardView.setEnabled(true);

        // Users who have already drawn (process 2) see their money dialog as soon as the info
        // arrives, without pressing start.
        if (model.lotteryProcess == 2) {
            viewModel.showMoneyDialog(this, model.money, true);
        }

        if (!TextUtils.isEmpty(model.rule)) {
            ruleText.setText(model.rule);
        }

        if (!TextUtils.isEmpty(model.notice)) {
            awardInfoText.setText(model.notice);
        }

        // The money-query link appears only when the server sent an amount.
        if (TextUtils.isEmpty(model.money)) {
            queryMoneyText.setVisibility(View.GONE);
        } else {
            queryMoneyText.setVisibility(View.VISIBLE);
            queryMoneyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        }
    }

    /**
     * 联系客服
     */
    private void onServiceClick(View view) {
        PropEvent event = new PropEvent();
        event.pageName = "lotteryPage";
        event.type = "waitor";
        event.eventId = "click"; // 点击
        CommonStatistics.logEvent(event);

        if (viewModel != null && lotteryEntity != null) {
            viewModel.showWechatTip(this, lotteryEntity.wechat);
        }
    }

    private void onStartLotteryClick(View view) {
        // Null here means the info load has not delivered, so the user gets a network error toast
        // instead of a draw.
        if (lotteryEntity == null) {
            ToastUtil.show(this, "网络请求错误，请稍后重试");
            return;
        }

        PropEvent event = new PropEvent();
        event.pageName = "lotteryPage";
        event.type = "draw";
        event.eventId = "click";   // 点击
        HashMap<String, String>sparseArray = new HashMap<>(2);
        sparseArray.put("type", lotteryEntity.lotteryProcess == 0 ? "cannot" : "canLottery");
        CommonStatistics.logEventWithParams(event, sparseArray);

        // Process 0 shows the server's tip explaining why no draw is allowed, 1 starts the idle
        // spin and requests a prize, and 2 reopens the won amount; any other value only logs the
        // click.
        if (lotteryEntity.lotteryProcess == 0) {
            viewModel.showTipsDialog(this, lotteryEntity.tip);
        } else if (lotteryEntity.lotteryProcess == 1) {
            awardView.startIdleAnimation();
            viewModel.loadPrize();
        } else if (lotteryEntity.lotteryProcess == 2) {
            viewModel.showMoneyDialog(this, lotteryEntity.money, true);
        }
    }

    private void initView() {
        awardInfoText = findViewById(R.id.awardInfo);
        customServerView = findViewById(R.id.award_custom_server);
        toolBar = findViewById(R.id.award_title_layout);
        toolBar.setTitle("抽奖活动页面");
        awardView = findViewById(R.id.awardView);
        ruleText = findViewById(R.id.award_rule_txt);

        queryMoneyText = findViewById(R.id.award_query_money);
    }

    /**
     * Prize from the last draw, kept so the wheel's end callback can read the amount after the
     * delayed spin.
     */
    private LotteryEntity lotteryResult;

    private void onLotteryLoaded(LotteryEntity result) {
        this.lotteryResult = result;

        if (awardView != null && result != null) {
            // For example, a returned position of 5 maps to sector 4, which the wheel reaches
            // after its two-second wait.
            awardView.spinTo(result.getTargetPosition());
        }
    }

    private void observeViewModel() {
        viewModel.lotteryData.observe(this, this::bindLottery);
        viewModel.prizeData.observe(this, this::onLotteryLoaded);
    }

    private void setListeners() {
        toolBar.setOnBackClickListener(this::closePage);
        queryMoneyText.setOnClickListener(this::onQueryMoneyClick);
        customServerView.setOnClickListener(this::onServiceClick);

        // This listener ignores the sector it is passed and relies on lotteryResult, treating an
        // empty amount as a failed draw.
        awardView.setRewardViewListener(new CircleAwardView.RewardListener() {
            @Override
            public void onReward(int position) {
                if (lotteryResult == null || TextUtils.isEmpty(lotteryResult.money)) {
                    ToastUtil.show(LotteryActivity.this, "抽奖失败，请稍后重试");
                    return;
                }
                if (viewModel != null) {
                    viewModel.showMoneyDialog(LotteryActivity.this, lotteryResult.money, lotteryResult.needPhone());
                }
            }
        });
        awardView.setStartBtnClickListener(this::onStartLotteryClick);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.sign_lottery_activity;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // Views and listeners are set up before the view model exists. The click handlers use
        // viewModel, which is assigned before this method returns.
        initView();
        setListeners();

        viewModel = new ViewModelProvider(this).get(AwardViewModel.class);
        viewModel.loadLottery();
        observeViewModel();
    }
}
