package com.syridor.live.support;

import android.app.Activity;
import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Gallery;
import android.widget.ListAdapter;
import android.widget.ProgressBar;

import java.io.File;
import java.util.Comparator;

/**
 * One object serves many listener types. Each callback passes its arguments to dispatch, which
 * calls a method by reflection (withMethod) or runs a fixed file action (withAction). Static
 * helpers tag list and gallery items for later re-binding. As a comparator it orders files newest
 * first.
 */
public class ViewEventHandler implements View.OnClickListener, View.OnLongClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener, AdapterView.OnItemSelectedListener, TextWatcher, Runnable, Comparator<File> {

    /**
     * Loading 相关 Tag
     */
    private static final int LOADING_TAG = 1090453505;

    /**
     * 保存滚动监听器的 Tag
     */
    private static final int SCROLL_LISTENER_TAG = 1090453506;

    /**
     * View 数据 Tag
     */
    private static final int DATA_TAG = 1090453508;

    /**
     * Action for {@link #withAction(int, Object...)}: calls ReflectUtils.writeFile(File, byte[]) with args[0] and args[1].
     */
    protected static final int ACTION_WRITE_FILE = 1;

    /**
     * Action for {@link #withAction(int, Object...)}: calls ReflectUtils.copyFile(File, Long, Long) with args[0..2].
     */
    protected static final int ACTION_COPY_FILE = 2;


    /**
     * When null, the reflective call targets this handler itself.
     */
    private Object target;
    private String methodName;
    private boolean accessible;
    private Class<?>[] parameterTypes;
    /**
     * Used only when methodName is null.
     */
    private int action;
    /**
     * When set, these replace the callback arguments for the reflective call and feed the file
     * actions.
     */
    private Object[] args;

    private AbsListView.OnScrollListener scrollListener;
    /**
     * Updated only by onScrollStateChanged; onScroll reuses the last stored value.
     */
    private int scrollState = SCROLL_STATE_IDLE;
    private AdapterView.OnItemSelectedListener originalItemSelectedListener;
    private boolean tagTrackingEnabled = false;

    /**
     * the position of the last load performed
     */
    private int lastLoadedPosition;

    /**
     * Tags a gallery item with its position when it lies near the current selection.
     *
     * @param position the system supplied position of the adapter for this view
     * @param view     the view to tag if applicable
     * @param parent   the gallery holding the view
     * @param data     the data of the item; nothing is tagged when it is empty
     * @return true if the item is outside the range around the selection
     */
    private static boolean tagGalleryItem(int position, View view, ViewGroup parent, String data) {

        boolean cancelled = false;
        if ((data != null) && (!StringUtils2.isEmpty(data))) {
            Gallery gallery = (Gallery) parent;
            Integer lastSelected = (Integer) gallery.getTag(DATA_TAG);
            // The first tagged item of a gallery stores selection 0 on the gallery. It also
            // installs a handler that re-binds items when the selection moves.
            if (lastSelected == null) {
                lastSelected = 0;
                gallery.setTag(DATA_TAG, lastSelected);

                // stop call backs during fling
                gallery.setCallbackDuringFling(false);
                // dispatch any callbacks to view event handlers
                new ViewEventHandler().trackGallerySelection(gallery);
            }
            // the range around the selection spans half the visible items on each side
            int firstVisible = gallery.getFirstVisiblePosition();
            // With visible items 3..9, delta = 6/2+1 = 4. Selection 5 gives 1..9. Selection 1
            // gives -3..5, shifted to 0..8 so the window keeps its width.
            int delta = (gallery.getLastVisiblePosition() - firstVisible) / 2 + 1;
            int min = (lastSelected - delta);
            int max = (lastSelected + delta);
            if (min < 0) {
                max = max - min;
                min = 0;
            }
            if ((position >= min) && (position <= max)) {
                view.setTag(DATA_TAG, position);
            } else {
                // An item outside the window loses its tag. onItemSelected re-binds every child
                // whose tag is not its own position.
                view.setTag(DATA_TAG, null);
                cancelled = true;
            }
        }
        return cancelled;
    }

    /**
     * Static method to tag list items while the list is flinging.
     * <br>
     * Tagged items are refreshed through the adapter once the list becomes idle.
     *
     * @param group    the group position, used for expandable lists
     * @param position the system supplied position of the adapter for this view
     * @param parent   the parent of the view whose items are being tracked
     * @param data     the data of the item; nothing is tagged when it is empty
     * @return true if the item was tagged
     */
    public static boolean tagListItem(int group, int position, View view, ViewGroup parent, String data) {
        boolean cancelled = false;
        if ((data != null) && (!StringUtils2.isEmpty(data))) {
            AbsListView list = (AbsListView) parent;
            // check to see if scroll listener needs to be set
            if (parent.getTag(SCROLL_LISTENER_TAG) == null) {
                ViewEventHandler handler = new ViewEventHandler();
                list.setOnScrollListener(handler);
                parent.setTag(SCROLL_LISTENER_TAG, handler);
            }

            // The list tag holds the last scroll state stored by tagListItems or
            // tagExpandableItems. Items are tagged only while flinging, neither idle nor touch
            // scrolling.
            Integer state = (Integer) list.getTag(DATA_TAG);
            if ((state != null) && (state != SCROLL_STATE_IDLE) && (state != SCROLL_STATE_TOUCH_SCROLL)) {
                if (parent instanceof ExpandableListView) {
                    // Stored as a packed Long so tagExpandableItems can compare it with
                    // getExpandableListPosition. Plain lists store a Long too.
                    long positon = ExpandableListView.getPackedPositionForChild(group, position);
                    view.setTag(DATA_TAG, positon);
                } else {
                    view.setTag(DATA_TAG, (long) position);
                }
                cancelled = true;
            }
        }
        return cancelled;
    }

    /**
     * Shortcut for {@link #tagItem(int, View, ViewGroup, String)} with position -1.
     * The last two arguments are not used.
     *
     * @param view   the view to tag
     * @param parent that holds the view
     * @param data   the data of the item
     * @return
     */
    public static boolean tagView(View view, ViewGroup parent, String data, float header, boolean hp) {
        return tagItem(-1, view, parent, data);
    }

    /**
     * Static method to handle both gallery and list types of tagging view items.
     *
     * @param position the system supplied position of the adapter for this view
     * @param view     the item to tag
     * @param parent   that holds the view
     * @param data     the data of the item
     * @return
     * @see #tagListItem(int, int, android.view.View, android.view.ViewGroup, String)
     */
    public static boolean tagItem(int position, View view, ViewGroup parent, String data) {

        boolean cancelled = false;
        if (parent instanceof Gallery) {
            cancelled = tagGalleryItem(position, view, parent, data);
        } else {
            // Group -2 is passed for every non-gallery parent.
            cancelled = tagListItem(-2, position, view, parent, data);
        }
        return cancelled;
    }

    /**
     * Refreshes the tagged list item views once the list becomes idle.
     *
     * @param scrollState
     * @param view        the list containing the item
     */
    private void tagListItems(AbsListView view, int scrollState) {

        // Storing the state on the list is what tagListItem reads to decide on tagging.
        view.setTag(DATA_TAG, scrollState);

        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                int first = view.getFirstVisiblePosition();
                int last = view.getLastVisiblePosition();
                long position;
                int range = last - first;
                ListAdapter adapter = view.getAdapter();
                for (int i = 0; i <= range; i++) {
                    position = i + first;
                    // Child i shows adapter position first + i. Tagged views are re-bound in place
                    // through getView, then untagged.
                    View currentView = view.getChildAt(i);
                    Object tag = currentView.getTag(DATA_TAG);
                    // only have to update those items that have
                    // had data tagged
                    if (tag != null) {
                        adapter.getView((int) position, currentView, view);
                        currentView.setTag(DATA_TAG, null);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Refreshes the tagged group and child views of an expandable list once it becomes idle.
     *
     * @param scrollState
     * @param view        the list containing the item
     */
    private void tagExpandableItems(ExpandableListView view, int scrollState) {

        view.setTag(DATA_TAG, scrollState);

        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                int first = view.getFirstVisiblePosition();
                int last = view.getLastVisiblePosition();
                long position;
                int range = last - first;
                ExpandableListAdapter adapter = view.getExpandableListAdapter();
                for (int i = 0; i <= range; i++) {
                    position = view.getExpandableListPosition(i + first);
                    int groupPosition = ExpandableListView.getPackedPositionGroup(position);
                    int childPosition = ExpandableListView.getPackedPositionChild(position);
                    // check the position is a group
                    if (groupPosition < 0) {
                        continue;
                    }
                    View currentView = view.getChildAt(i);
                    Long tag = (Long) currentView.getTag(DATA_TAG);
                    // only have to update those items that have
                    // had data tagged and the data is valid for the adapter
                    if ((tag != null) && (tag == position)) {
                        // Child -1 marks a group row.
                        if (childPosition == -1) {
                            boolean isExpanded = view.isGroupExpanded(groupPosition);
                            adapter.getGroupView(groupPosition, isExpanded, currentView, view);
                        } else {
                            boolean isLastChild = (childPosition == adapter.getChildrenCount(groupPosition) - 1);
                            adapter.getChildView(groupPosition, childPosition, isLastChild, currentView, view);
                        }

                        currentView.setTag(DATA_TAG, null);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 调用方法或执行动作
     *
     * @param params
     * @return
     */
    private Object dispatch(Object... params) {
        // Arguments from withAction or withMethod take precedence over the callback's. Only
        // onLongClick uses the return value.
        if (methodName != null) {
            Object[] paramsInterest = null;
            if (args != null) {
                paramsInterest = args;
            } else if (params != null) {
                paramsInterest = params;
            }

            return ReflectUtils.invokeMethod(target != null ? target : this, methodName, accessible, true, parameterTypes, paramsInterest);
        } else {
            // File actions use args alone. ACTION_WRITE_FILE expects File, byte[];
            // ACTION_COPY_FILE expects File, Long, Long. Other types fail the casts.
            switch (action) {
                case ACTION_WRITE_FILE:
                    ReflectUtils.writeFile((File) args[0], (byte[]) args[1]);
                    break;
                case ACTION_COPY_FILE:
                    ReflectUtils.copyFile((File) args[0], (Long) args[1], (Long) args[2]);
                    break;
                default:
                    break;
            }
        }

        return null;
    }

    /**
     * Static utility for setting whether an activity or item
     * in a view is loading.
     *
     * @param loadable The activity, or view containing items to dispatch loading progress.
     * @param token    The id of the requester.
     * @param loading  Whether the activity or item should be loading data.
     */
    public static void setLoading(Object loadable, String token, boolean loading) {
        if (loadable == null) {
            return;
        }

        if (loadable instanceof View) {
            View view = (View) loadable;
            ProgressBar progressBar = (loadable instanceof ProgressBar ? (ProgressBar) loadable : null);
            if (loading) {
                view.setTag(LOADING_TAG, token);
                view.setVisibility(View.VISIBLE);

                if (progressBar != null) {
                    progressBar.setProgress(0);
                    progressBar.setMax(100);
                }
            } else {
                Object tag = view.getTag(LOADING_TAG);
                // Only the token that started loading, or an untagged view, ends it. Another
                // requester's later load stays visible.
                if ((tag == null) || (tag.equals(token))) {
                    view.setTag(LOADING_TAG, null);

                    // a determinate progress bar stays visible
                    if ((progressBar == null) || (progressBar.isIndeterminate())) {
                        view.setVisibility(View.GONE);
                    }
                }
            }
        } else if (loadable instanceof Dialog) {
            Dialog dialog = (Dialog) loadable;
            ProgressController<ProgressDialogView> progressSigner = new ProgressDialogView(dialog.getContext());
            if (loading) {
                progressSigner.show(dialog);
            } else {
                progressSigner.hide(dialog);
            }
        } else if (loadable instanceof Activity) {
            ((Activity) loadable).setProgressBarIndeterminateVisibility(loading);
            ((Activity) loadable).setProgressBarVisibility(loading);
            if (loading) {
                ((Activity) loadable).setProgress(0);
            }
        }
    }

    /**
     * 初始化配置
     *
     * @return
     */
    public ViewEventHandler withAction(int action, Object... args) {
        // Does not clear methodName, and dispatch prefers the method when both are set.
        this.action = action;
        this.args = args;
        return this;
    }

    public void trackGallerySelection(Gallery gallery) {
        // track the 'default' listeners
        originalItemSelectedListener = gallery.getOnItemSelectedListener();
        tagTrackingEnabled = true;
        gallery.setOnItemSelectedListener(this);
    }

    public int getScrollState() {
        return scrollState;
    }

    public ViewEventHandler withMethod(Object target, String methodName, boolean accessible, Class<?>[] parameterTypes) {
        this.target = target;
        this.methodName = methodName;
        this.accessible = accessible;
        this.parameterTypes = parameterTypes;
        return this;
    }

    @Override
    public void onClick(View v) {
        this.dispatch(v);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dispatch(parent, view, position, id);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        dispatch(parent, view, position, id);
        if (originalItemSelectedListener != null) {
            originalItemSelectedListener.onItemSelected(parent, view, position, id);
        }
        if (tagTrackingEnabled) {
            Integer lastSelected = (Integer) parent.getTag(DATA_TAG);
            // Runs only when the selection really changed. The new selection is stored before
            // children are checked.
            if (!lastSelected.equals(position)) {
                final Adapter adapter = parent.getAdapter();
                parent.setTag(DATA_TAG, position);
                int childCount = parent.getChildCount();
                int firstVisble = parent.getFirstVisiblePosition();
                for (int i = 0; i < childCount; i++) {
                    View view1 = parent.getChildAt(i);
                    int workPosition = i + firstVisble;
                    Integer tag = (Integer) view1.getTag(DATA_TAG);
                    if ((tag == null) || (tag != workPosition)) {
                        adapter.getView(workPosition, view1, parent);
                    }
                }
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // The long click is consumed only when the target returns Boolean true.
        Object result = dispatch(v);
        if (result instanceof Boolean) {
            return (Boolean) result;
        } else {
            return false;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        if (originalItemSelectedListener != null) {
            originalItemSelectedListener.onNothingSelected(parent);
        }
    }

    /**
     * Dispatches once when the last item is visible and the list is idle.
     *
     * @param view
     * @param scrollState
     */
    private void checkLoadMore(AbsListView view, int scrollState) {
        // Dispatches once per arrival at the bottom while idle. With 20 items and item 19 visible
        // it fires; later idle events at 19 do not. Leaving the bottom resets to -1, so returning
        // fires again.
        int itemCount = view.getCount();
        int lastVisibleItem = view.getLastVisiblePosition();
        if (scrollState == SCROLL_STATE_IDLE && itemCount == lastVisibleItem + 1) {
            if (lastVisibleItem != lastLoadedPosition) {
                lastLoadedPosition = lastVisibleItem;
                dispatch(view, scrollState);
            }
        } else {
            lastLoadedPosition = -1;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Uses the stored state, since onScroll gets none.
        checkLoadMore(view, scrollState);

        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
        // The state is stored first so later onScroll calls see it.
        checkLoadMore(view, scrollState);

        // manage the view item update scrolling for the list
        if (view instanceof ExpandableListView) {
            tagExpandableItems((ExpandableListView) view, scrollState);
        } else {
            tagListItems(view, scrollState);
        }

        // The extra listener gets events after this handler's own handling.
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        dispatch(s, start, before, count);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void run() {
        // With no callback arguments, only args from withAction or withMethod reach the call.
        dispatch();
    }

    @Override
    public int compare(File lhs, File rhs) {
        long lmd = lhs.lastModified();
        long rmd = rhs.lastModified();
        // Newer files sort first. For lhs modified at 100 and rhs at 200 the result is 1, so rhs
        // comes first.
        if (rmd > lmd) {
            return 1;
        } else if (rmd == lmd) {
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * Sets a scroll listener that also receives the scroll events.
     *
     * @param listener
     */
    public void setScrollListener(AbsListView.OnScrollListener listener) {
        this.scrollListener = listener;
    }
}
