/*
 * Builds the profile page: it inflates a data-bound layout, logs a page-show event, embeds
 * WorksFragment in a child container and wires the settings and feedback clicks. Each click path
 * logs a statistics event before it acts. Feedback picks either a contact dialog or the
 * FeedbackAPI screen, based on install age, distribution channel and two runtime permissions. The
 * dialog copies an account string and launches an app by package name. The handlers read the
 * cached activity that onCreateView sets, so that must run first.
 */
package com.syridor.app.person

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.alibaba.sdk.android.feedback.impl.FeedbackAPI
import com.syridor.app.R
import com.syridor.base.databinding.DataBindingFragment
import com.syridor.base.statistics.CommonStatistics
import com.syridor.base.statistics.PropEvent
import com.syridor.common.ClipboardUtils
import com.syridor.live.support.ChannelUtils2
import com.syridor.live.support.DeviceInfo2
import com.syridor.live.support.FragmentMineBinding
import com.syridor.live.support.PackageUtils
import com.syridor.live.support.PermissionUtils
import com.syridor.live.support.ShareDialog
import com.syridor.live.support.StatusBarUtils
import java.util.concurrent.Callable

class PersonFragment : DataBindingFragment() {

    /**
     * Assigned in onCreateView. Reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mBinding: FragmentMineBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // BaseFragment's cached activity, which the click handlers below use; its onCreateView
        // (which sets it) is overridden here.
        activity = getActivity()
        // attachToRoot is false because the fragment system attaches the returned root to the
        // container itself.
        mBinding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_mine, container, false)
        bindViews(mBinding)
        // Lets LiveData-backed layout expressions update, scoped to this fragment's lifecycle.
        mBinding.lifecycleOwner = this
        return mBinding.root
    }

    /**
     * The parameter shadows the field. onCreateView passes the same instance.
     */
    private fun bindViews(mBinding: FragmentMineBinding) {
        val statisEvent = PropEvent()
        statisEvent.pageName = "myPage"
        statisEvent.eventId = "show"
        CommonStatistics.logEvent(statisEvent)

        StatusBarUtils.applyStatusBarPadding(mBinding.statusBarView)
        // If the child transaction throws, the error is only printed and the listeners below are
        // still wired.
        try {
            childFragmentManager.beginTransaction()
                .replace(R.id.nav_host_fragment, WorksFragment(), "WorksFragment")
                .commitAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Empty listeners make these views clickable, so taps stop here and do nothing else.
        mBinding.noOpClickView.setOnClickListener {}
        mBinding.noOpClickEntryView.setOnClickListener {}

        mBinding.settingsView.setOnClickListener {
            navigateToSettings()
        }

        mBinding.settingsEntryView.setOnClickListener {
            navigateToSettings()
        }

        mBinding.feedbackView.setOnClickListener {
            showFeedbackOptions()
        }

        mBinding.feedbackEntryView.setOnClickListener {
            showFeedbackOptions()
        }
    }

    private fun navigateToSettings() {
        val statisEvent = PropEvent()
        statisEvent.pageName = "myPage"
        statisEvent.type = "set"
        statisEvent.eventId = "click"
        CommonStatistics.logEvent(statisEvent)

        // With no activity attached, the click event is still logged but no screen opens.
        activity?.let {
            startActivity(Intent(it, SettingActivity::class.java))
        }
    }

    private fun showFeedbackOptions() {
        val statisEvent = PropEvent()
        statisEvent.pageName = "myPage"
        statisEvent.type = "waitor"
        statisEvent.eventId = "click"
        CommonStatistics.logEvent(statisEvent)

        // This compares the elapsed time since first install with 86400000 ms (24 hours),
        // inclusive.
        val installTime: Long = PackageUtils.getFirstInstallTime(activity)
        val isWithinADay = System.currentTimeMillis() - installTime <= 86400000
        val channel = ChannelUtils2.getChannel()
        val isVivoWithinADay = TextUtils.equals(channel, "vivo") && isWithinADay

        // Fall back to the WeChat dialog for new vivo installs or when permissions are missing
        val useSystem: Boolean = if (isVivoWithinADay) {
            true
        } else {
            // Example: on a different channel, an install two days old with storage granted but
            // camera denied gives hasStorage true and hasCame false, so useSystem is true. Only
            // when both permissions are granted does the FeedbackAPI branch run.
            var hasStorage = true
            var hasCame = true
            if (!PermissionUtils.hasPermission(
                    activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            ) {
                hasStorage = false
            }
            if (!PermissionUtils.hasPermission(activity, Manifest.permission.CAMERA)) {
                hasCame = false
            }
            !(hasStorage && hasCame)
        }

        if (useSystem) {
            ShareDialog.builder(activity)
                .setContent(
                    getString(
                        R.string.feedback_contact_wx, getString(
                            R.string.feedback_wx_account
                        )
                    )
                )
                .setTitle(getString(R.string.feedback_wx_title))
                .setCancelText(getString(R.string.share_board_cannel))
                .setConfirmText(getString(R.string.feedback_go_add_wx))
                .setListener(object : ShareDialog.ShareDialogListener {
                    override fun onConfirm(dialog: ShareDialog?) {
                        // Clearing first leaves only the account text on the clipboard, ready to
                        // paste in the launched app.
                        ClipboardUtils.clearClipboard(activity)
                        ClipboardUtils.copyText(activity, getString(R.string.feedback_wx_account))
                        if (PackageUtils.isPackageInstalled("com.tencent.mm")) {
                            // This is null when the package manager is missing or the package has
                            // no launch intent, and then nothing starts.
                            val wechat: Intent? =
                                if (activity != null && activity!!.packageManager != null) activity!!.packageManager.getLaunchIntentForPackage(
                                    "com.tencent.mm"
                                ) else null
                            if (wechat != null) {
                                if (activity != null) activity!!.startActivity(wechat)
                            }
                        } else {
                            // The toast shows only when the package is not installed. The account
                            // text has already been copied.
                            showToastRes(R.string.share_install_wx)
                        }
                    }

                    override fun onCancel(dialog: ShareDialog?) {}
                })
                .show()
        } else {
            // Two callables are passed: the first logs a questionPage show event and the second
            // does nothing. The three settings after it apply to FeedbackAPI globally.
            FeedbackAPI.openFeedbackActivity(
                ShowQuestionPageCallable,
                NoOpCallable
            )
            FeedbackAPI.setBackIcon(R.drawable.base_back_selector)
            FeedbackAPI.setTranslucent(false)
            FeedbackAPI.setUserNick(DeviceInfo2.getAndroidId(activity, ""))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Returns Unit only because Callable<Any> needs a non-null value.
     */
    private object ShowQuestionPageCallable : Callable<Any> {
        override fun call(): Any {
            val statisEvent = PropEvent()
            statisEvent.pageName = "questionPage"
            statisEvent.eventId = "show"
            CommonStatistics.logEvent(statisEvent)
            return Unit
        }
    }

    private object NoOpCallable : Callable<Any> {
        override fun call(): Any {
            return Unit
        }
    }

}
