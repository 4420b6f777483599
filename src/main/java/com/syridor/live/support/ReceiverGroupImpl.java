/*
 * Keeps a keyed group of receivers that share one GroupValues, holding each receiver in a map for
 * lookup by key and in a list whose order drives iteration and sorting. Adding sets the receiver's
 * key, binds it to this group and calls onBind before it is stored. On removal,
 * OnGroupChangeListener instances are notified before the receiver's onUnbind runs. Iteration
 * walks a copy of the list, so a loop callback may add or remove receivers without breaking the
 * loop.
 */
package com.syridor.live.support;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ReceiverGroupImpl implements ReceiverGroup {

    //组内共享的数据
    private GroupValues groupValues;

    //存储当前组接受的事件处理器receiver的map
    private Map<String, BaseReceiver> receiverMap = new ConcurrentHashMap<>(16);

    //存储当前组接受的事件处理器receiver的list
    private List<BaseReceiver> receiverList = Collections.synchronizedList(new ArrayList<BaseReceiver>());

    //在列表中添加或移除接收者时，保留对回调的引用
    private List<OnGroupChangeListener> groupChangeListeners = new CopyOnWriteArrayList<>();

    public ReceiverGroupImpl() {
        this(null);

    }

    public ReceiverGroupImpl(GroupValues groupValue) {
        if (groupValue == null) {
            // A null argument gets a fresh GroupValues, so getGroupValues never returns null.
            groupValues = new GroupValues();
        } else {
            groupValues = groupValue;
        }

    }

    /**
     * unbind receiver
     *
     * @param key      key
     * @param receiver receiver
     */
    private void unbindReceiver(String key, BaseReceiver receiver) {
        if (receiver != null) {
            notifyRemoved(key, receiver);
            receiver.onUnbind();

        }

    }

    /**
     * @param key key
     */
    @Override
    public <T extends BaseReceiver> T getReceiver(String key) {

        if (receiverMap != null) {
            // Unchecked cast: asking for the wrong subtype fails with a ClassCastException at the
            // caller's assignment, not here; an unknown key yields null.
            return (T) receiverMap.get(key);
        }
        return null;

    }

    @Override
    public void addOnGroupChangeListener(ReceiverGroup.OnGroupChangeListener listener) {
        // Skips a listener that is already registered, so each listener is notified once per
        // change.
        if (groupChangeListeners.contains(listener)) {

            return;

        }


        groupChangeListeners.add(listener);

    }

    /**
     * 清除全部的接收器
     */
    @Override
    public void clearReceivers() {

        // Walks a copy because unbind callbacks may change the group; both collections are emptied
        // only after every receiver has been unbound.
        for (BaseReceiver receiver : new ArrayList<>(receiverList)) {
            unbindReceiver(receiver.getKey(), receiver);// 解绑receiver并通知监听者
        }

        receiverList.clear();

        receiverMap.clear();

    }

    void notifyRemoved(String key, BaseReceiver receiver) {
        // 通知全部监听者
        for (OnGroupChangeListener listener : groupChangeListeners) {

            listener.onReceiverRemoved(key, receiver);

        }

    }

    @Override
    public void removeOnGroupChangeListener(ReceiverGroup.OnGroupChangeListener listener) {

        groupChangeListeners.remove(listener);

    }

    @Override
    public void forEachFiltered(ReceiverFilter receiverFilter, OnLoopListener onLoopListener) {

        for (BaseReceiver receiver : new ArrayList<>(receiverList)) {

            if (receiverFilter != null) {

                if (!receiverFilter.accept(receiver)) {
                    continue;
                }

            }

            onLoopListener.onLoop(receiver);

        }

    }

    @Override
    public void forEach(OnLoopListener onLoopListener) {

        forEachFiltered(null, onLoopListener);

    }

    void notifyAdded(String key, BaseReceiver receiver) {

        // 通知全部监听者
        for (OnGroupChangeListener groupChangeListener : groupChangeListeners) {

            groupChangeListener.onReceiverAdded(key, receiver);

        }

    }

    @Override
    public void removeReceiver(String key) { // 根据key来处理

        // An unknown key gives null here; list.remove(null) then changes nothing and
        // unbindReceiver ignores null, so the call does nothing.
        BaseReceiver receiver = receiverMap.remove(key);

        receiverList.remove(receiver);

        unbindReceiver(key, receiver);

    }

    @Override
    public GroupValues getGroupValues() {

        return groupValues;

    }

    /**
     * 按comparator对接收器排序
     *
     * @param comparator comparator
     */
    @Override
    public void sort(Comparator<BaseReceiver> comparator) {

        // Reorders only the list, which changes forEach order; lookup by key is unaffected.
        Collections.sort(receiverList, comparator);

    }


    @Override
    public void addReceiver(String key, BaseReceiver receiver) {

        // 设置receiver的key
        ((ControllableReceiver) receiver).setKey(key);

        // 绑定到当前组
        receiver.bindGroup(this);

        // onBind runs before the receiver is stored, so during that call getReceiver(key) still
        // returns any earlier receiver under the same key.
        receiver.onBind();

        BaseReceiver old = receiverMap.put(key, receiver);
        // Replacing a key drops the earlier receiver from the list and unbinds it, and its removal
        // is notified before this add is notified.
        if (old != null && old != receiver) {
            receiverList.remove(old);
            unbindReceiver(key, old);
        }

        receiverList.add(receiver);

        // 通知监听者
        notifyAdded(key, receiver);

    }
}
