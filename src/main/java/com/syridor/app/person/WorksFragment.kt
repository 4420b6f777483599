/*
 * Hosts a two-tab screen in which tab position 0 shows WorksListFragment and every other position
 * shows LikeFragment. The tab list lives in tabs and is exposed through both tabs2 and getTabs.
 * initViews turns on the navigator's adjust mode, initialises feedback and fetches works from a
 * WorkViewModel. It then calls refreshWorkTab, which rebuilds the first tab and asks the
 * navigator's adapter to redraw.
 */
package com.syridor.app.person

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.alibaba.sdk.android.feedback.impl.FeedbackAPI
import com.syridor.app.R
import com.syridor.common.AppUtils
import com.syridor.live.support.ChannelTabsFragment
import com.syridor.template.channel.bean.ChannelTab

class WorksFragment : ChannelTabsFragment() {
    /**
     * Tab ids 0 and 1 line up with the positions that newFragment checks.
     */
    private var tabs: ArrayList<ChannelTab> = arrayListOf(
        ChannelTab(0,"作品","work", false, "","")
        ,ChannelTab(1,"收藏","like", false, "","")
    )
    var tabs2: ArrayList<ChannelTab>
        get() = tabs
        set(value) {
            tabs = value
        }

    var viewModel: WorkViewModel? = null

    override fun getLayoutRes(): Int {
        return R.layout.fragment_works_layout
    }

    open fun refreshWorkTab(count: Int) {
        tabs[0] = ChannelTab(0, "作品", "work", false, "", "");
        // If the navigator or its adapter is still null, the redraw is skipped.
        navigator?.adapter?.notifyDataSetChanged()
    }

    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)
        // The !! throws if navigator is still null after super.initViews has run.
        navigator!!.adjustMode = true;
        FeedbackAPI.init(AppUtils.getApplication());
        // The view model is scoped to this fragment, so it survives configuration changes together
        // with the fragment.
        viewModel=ViewModelProvider(this)[WorkViewModel::class.java];
        var list=viewModel?.getWorks()
        // refreshWorkTab runs only when getWorks returns a non-null list. An empty list still
        // reaches it, with a count of 0.
        if(list!=null){
            refreshWorkTab(list.size)
        }

    }

    override fun getTabs(): List<ChannelTab> {
        return tabs
    }

    override fun newFragment(position: Int): Fragment {
        return if (position == 0) WorksListFragment() else LikeFragment()
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }


}
