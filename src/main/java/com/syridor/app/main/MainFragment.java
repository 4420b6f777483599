/*
 * Hosts the main screen's tab bar and shows one child fragment per tab in a shared container.
 * switchTab is the single path for changing tabs. createFragment finds or builds the tab's
 * fragment, a transaction hides the old one and adds or shows the new one, and TabInitializer
 * moves the tab bar to match. At start the fragment asks MainViewModel for a recommendation and
 * shows either a template dialog or an effect guide. A null template, or closing either dialog,
 * loads sign data, whose observer may then show the sign-in dialog on the home tab.
 * PopupStateManager flags are set around these dialogs.
 */
package com.syridor.app.main;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.launcher.ARouter;
import com.xs.ads.video.VideoFragmentFactory;
import com.syridor.app.R;
import com.syridor.app.person.PersonFragment;
import com.syridor.base.application.BaseFragment;
import com.syridor.base.event.ShowGuideEvent;
import com.syridor.base.statistics.CommonStatistics;
import com.syridor.base.statistics.PropEvent;
import com.syridor.common.AppUtils;
import com.syridor.common.EventBusUtils;
import com.syridor.effect.entity.EffectEntity;
import com.syridor.effect.list.EffectListFragment;
import com.syridor.live.support.ExitListener;
import com.syridor.live.support.HomeFragment;
import com.syridor.live.support.ImageLoader;
import com.syridor.live.support.PopupStateManager;
import com.syridor.live.support.StatusBarUtils;
import com.syridor.sign.SignDialog;
import com.syridor.sign.api.AllSignData;
import com.syridor.sign.tab.SignFragment;
import com.syridor.sign.tab.SignTabViewModel;
import com.syridor.template.candy.bean.XsTemplateEntity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainFragment extends BaseFragment {

    private UiTabLayout tabLayout;
    private TemplateGuideView homeGuide;

    private Fragment videoFragment;
    private Fragment currentFragment;

    private String currentTag;
    private TabInitializer tabManager;
    private MainViewModel mainViewModel;
    private SignTabViewModel signViewModel;
    private SignFragment signFragment;

    /**
     * Set when the recommend dialog is confirmed. The next onResume clears it and reloads sign
     * data, which defers the sign check until then.
     */
    private boolean shouldRefreshOnResume;

    private void reportSpecialPageClick() {
        PropEvent event = new PropEvent();
        event.pageName = "SpecialPage";
        event.eventId = "click";
        CommonStatistics.logEvent(event);
    }

    /**
     * A null item means there is nothing to recommend, so the sign check runs at once. Otherwise
     * the dialog waits until the dynamic cover has loaded.
     */
    private void onTemplateChanged(XsTemplateEntity item) {

        if (null == item) {
            if (signViewModel != null) {
                signViewModel.loadSignData();
            }
            return;
        }

        ImageLoader.loadUrlWithReadyCallback(getContext(), item.dynamicCoverLink, () -> showTemplateDialog(item));

    }

    /**
     * Builds and caches the video fragment ahead of time; it always returns false.
     */
    private boolean ensureVideoFragment() {
        if (videoFragment == null) {
            videoFragment = VideoFragmentFactory.newVideoFragment();
        }
        return false;
    }

    /**
     * Fragments already in the child manager are reused by tag. New fragments return straight from
     * their branch, so each click report fires only on first creation. For the same reason, the
     * status-bar call below runs only for an existing fragment. Video and sign fragments are
     * cached in fields, so they are reused even before being added. An unknown tag with nothing
     * found yields null.
     */
    private Fragment createFragment(String tag) {
        // 先查找已添加的 Fragment
        Fragment fragment = getChildFragmentManager().findFragmentByTag(tag);

        if (null == fragment) {
            if (TextUtils.equals("home_tab", tag)) {
                // 首页
                return new HomeFragment();
            } else if (TextUtils.equals("user_tab", tag)) {
                // 个人中心
                return new PersonFragment();
            } else if (TextUtils.equals("effect_tab", tag)) {
                // 特效
                reportSpecialPageClick();
                return (Fragment) ARouter.getInstance().build("/fragment/effect").navigation();
            } else if (TextUtils.equals("video_tab", tag)) {
                // 视频
                reportVideoTabClick();
                if (null == videoFragment) {
                    videoFragment = VideoFragmentFactory.newVideoFragment();
                }
                return videoFragment;
            } else if (TextUtils.equals("sign_tab", tag)) {
                // 签到
                reportFuliClick();
                if (signFragment == null) {
                    signFragment = SignFragment.newInstance(false);
                }
                return signFragment;
            }
        }

        // Every tab except video gets a dark status bar.
        boolean isDarkMode = !TextUtils.equals("video_tab", tag);
        StatusBarUtils.setDarkMode(getActivity(), isDarkMode, false);

        return fragment;
    }

    private void reportVideoTabClick() {
        PropEvent event = new PropEvent();
        event.pageName = "fullvideo";
        event.type = "tab";
        event.eventId = "click";
        CommonStatistics.logEvent(event);
    }

    private void showTemplateDialog(final XsTemplateEntity item) {

        if (!AppUtils.isActivityValid(getActivity())) {
            return;
        }

        // The showing flag stays true until one of the two listener paths clears it. Dismissing
        // goes straight on to the sign check, while confirming defers that check to the next
        // onResume through shouldRefreshOnResume.
        PopupStateManager.getInstance().setShowing(true);
        RecommendDialog.create(getActivity())
                .setEntity(item)
                .setListener(new ExitListener() {
                    @Override
                    public void onDismissed() {
                        super.onDismissed();
                        PopupStateManager.getInstance().setShowing(false);
                        if (signViewModel != null) {
                            signViewModel.loadSignData();
                        }
                    }

                    @Override
                    public void onConfirmed() {
                        super.onConfirmed();
                        PopupStateManager.getInstance().setShowing(false);
                        shouldRefreshOnResume = true;
                    }
                })
                .show();
    }

    /**
     * The effect guide takes the recommend dialog's place: closing it loads the sign data, its
     * confirm opens the effect tab, which prompts that effect's camera at once.
     */
    private void showEffectDialog(final EffectEntity effect) {
        if (!AppUtils.isActivityValid(getActivity())) {
            return;
        }
        PopupStateManager.getInstance().setEnabled(true);
        EffectGuideDialog.create(getActivity())
                .setEffect(effect)
                .setListener(new ExitListener() {
                    @Override
                    public void onDismissed() {
                        super.onDismissed();
                        if (signViewModel != null) {
                            signViewModel.loadSignData();
                        }
                    }

                    @Override
                    public void onConfirmed() {
                        super.onConfirmed();
                        switchTab("effect_tab");
                        if (currentFragment instanceof EffectListFragment) {
                            ((EffectListFragment) currentFragment).setPendingEntity(effect);
                        }
                    }
                })
                .show();
    }

    private void initTabs() {
        tabLayout = (UiTabLayout) rootView.findViewById(R.id.tabLayout);
        // tabManager must exist before the first switchTab, which calls selectTab on it. The
        // listener is set afterwards, so the default selection never reaches it.
        tabManager = new TabInitializer(tabLayout);
        tabManager.addTabs();
        // 默认选中首页
        switchTab("home_tab");

        tabLayout.setTabSelectedListener(new UiTabLayout.TabSelectedListener() {
            @Override
            public void onTabSelected(UiTabLayout.Tab tab, boolean reSelected) {
                // Reselecting the current tab does nothing here; switchTab would also ignore the
                // same tag.
                if (tabLayout.getLastSelectedTab() != tab) {
                    String tag = (String) tab.tag;
                    switchTab(tag);
                    if (TextUtils.equals(tag, "home_tab")) {
                        tab.setRedPoint(-1);

                        // 指引显示时
                        if (homeGuide != null) {
                            homeGuide.dismiss();
                            homeGuide = null;
                            if (mainViewModel != null && mainViewModel.getLatestTemplate() != null) {
                                mainViewModel.templateLiveData.setValue(mainViewModel.getLatestTemplate());
                            }
                        }
                    }
                }
            }

            @Override
            public void onTabUnselected(UiTabLayout.Tab tab) {

            }

        });

    }

    private void reportFuliClick() {
        PropEvent event = new PropEvent();
        event.pageName = "FuliPage";
        event.eventId = "click";
        CommonStatistics.logEvent(event);
    }

    public void selectChannel(int channelId) {
        switchTab("home_tab");
        // If the switch failed, currentFragment is not a HomeFragment and the channel request is
        // dropped.
        if (currentFragment instanceof HomeFragment) {
            ((HomeFragment) currentFragment).switchToChannel(channelId);
        }
    }

    public void switchTab(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }

        // The same tag means no transaction and no repeated click report.
        if (TextUtils.equals(currentTag, tag)) {
            return;
        }

        Fragment newFragment = createFragment(tag);
        if (null == newFragment) {
            return;
        }
        try {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            if (currentFragment != null) {
                ft.hide(currentFragment);
            }

            // Adding with the tag is what lets createFragment find this fragment again; later
            // switches only show it.
            if (!newFragment.isAdded()) {
                ft.add(R.id.container, newFragment, tag);
            } else {
                ft.show(newFragment);
            }

            // Lets the switch go through even after the fragment's state has been saved, at the
            // cost that this transaction may not be restored.
            ft.commitAllowingStateLoss();

            // These fields change only after commit, so an exception leaves the old tab current.
            // selectTab keeps the tab bar in line when the switch did not come from a tab click.
            currentFragment = newFragment;
            currentTag = tag;
            tabManager.selectTab(tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_main;
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        EventBusUtils.register(this);
        // The main model is scoped to this fragment. The sign model is scoped to the activity, as
        // is its observer below.
        mainViewModel = new ViewModelProvider(this).get(MainViewModel.class);
        signViewModel = new ViewModelProvider(getActivity()).get(SignTabViewModel.class);

        initTabs();

        // Builds the video fragment once the main thread goes idle; returning false removes the
        // handler after one run.
        Looper.myQueue().addIdleHandler(() -> {
            ensureVideoFragment();
            return false;
        });

        // Both observers are attached before requestRecommend, which sets a value synchronously
        // when recommendations are blocked.
        mainViewModel.templateLiveData.observe(this, (entity) -> onTemplateChanged(entity));
        mainViewModel.effectLiveData.observe(this, (effect) -> showEffectDialog(effect));
        mainViewModel.requestRecommend();

        signViewModel.signData.observe(getActivity(), new Observer<AllSignData>() {

            // Only after the sign dialog closes is the suppression lifted and MainActivity asked
            // to schedule its home setup.
            private void onSignDialogDismissed(DialogInterface dialog) {
                PopupStateManager.getInstance().setSuppressed(false);
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).scheduleHomeInit();
                }
            }

            @Override
            public void onChanged(AllSignData allSignData) {

                // The sign dialog appears only on the home tab, and only when sign data exists and
                // today is not yet signed. PopupStateManager stays suppressed until the dialog
                // closes.
                if (!(currentFragment instanceof HomeFragment)) {
                    return;
                }

                if (allSignData == null || allSignData.sign == null) {
                    return;
                }
                if (allSignData.sign.isTodaySigned()) {
                    return;
                }

                SignDialog signDialog = SignDialog.create(getActivity())
                        .setSignInfo(allSignData.sign)
                        .setListener(new ExitListener() {
                            @Override
                            public void onConfirmed() {
                                super.onConfirmed();
                                // A sign fragment built here passes true to newInstance. One built
                                // earlier by the sign tab keeps its false argument.
                                if (signFragment == null) {
                                    signFragment = SignFragment.newInstance(true);
                                }
                                switchTab("sign_tab");
                            }
                        });
                signDialog.show();
                signDialog.setOnDismissListener(this::onSignDialogDismissed);
                PopupStateManager.getInstance().setSuppressed(true);
            }
        });
    }


    public void showHomeGuideView() {
        if (null == tabLayout) {
            return;
        }
        homeGuide = new TemplateGuideView(getActivity());
        // Places the guide half a tab bar's height above the bar's top: a bar at y 1800 that is
        // 150 high gives 1725.
        float y = tabLayout.getY() - tabLayout.getHeight() / 2;
        homeGuide.showAt(y);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initViews.
        EventBusUtils.unregister(this);
        // Dismisses a guide still on screen so it does not outlive the fragment.
        if (homeGuide != null) {
            homeGuide.dismiss();
            homeGuide = null;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (shouldRefreshOnResume) {
            shouldRefreshOnResume = false;
            if (signViewModel != null) {
                signViewModel.loadSignData();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showHomeGuide(ShowGuideEvent ev) {
        if (getActivity() == null) {
            return;
        }
        showHomeGuideView();
        // Index 0 is the home tab, which TabInitializer always adds first.
        tabLayout.getTabAt(0).setRedPoint(0);
    }

}
