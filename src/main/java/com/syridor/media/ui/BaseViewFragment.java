/*
 * Inflates a subclass's layout and drives its setup in a fixed order: onAttach caches the activity
 * and host, onCreateView reads arguments, builds views, flags the view as created, loads data and
 * attaches listeners. setUserVisibleHint can also trigger loadData later through lazyLoad, so
 * loadData may run more than once per view.
 */
package com.syridor.media.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public abstract class BaseViewFragment<T> extends Fragment {
    protected View rootView;
    protected FragmentActivity activity;
    /**
     * Unchecked cast of the activity; with T erased nothing fails in onAttach, only where host is
     * used as a concrete type.
     */
    public T host;
    protected boolean visibleToUser;
    protected boolean viewCreated;

    protected abstract int getLayoutId();

    protected abstract void readArguments(Bundle args);

    /**
     * 初始化控件
     */
    protected abstract void initView();

    // 设置监听
    protected abstract void setListeners();

    protected <T extends View> T findView(int id) {
        if (rootView == null) return null;
        return rootView.findViewById(id);
    }

    /**
     * 加载数据，视图创建后及对用户可见时调用
     */
    protected abstract void loadData();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
        host = (T) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        // Arguments are read before initView so view setup can use the fields they fill;
        // getArguments may be null.
        readArguments(getArguments());

        // 初始化控件
        initView();
        // Set before loadData so a later visibility hint sees the view as ready.
        viewCreated = true;
        loadData();
        setListeners();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUserInfo) {
        super.setUserVisibleHint(isVisibleToUserInfo);
        this.visibleToUser = isVisibleToUserInfo;
        if (isVisibleToUserInfo) {
            lazyLoad();
        }
    }

    protected void lazyLoad() {
        // A hint arriving before onCreateView is only recorded; loadData then runs from
        // onCreateView instead.
        if (viewCreated && visibleToUser) {
            loadData();
        }
    }
}
