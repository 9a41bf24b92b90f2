/*
 * Undo and redo over a set of elements keyed by id. commit compares the given list with
 * baseProperties: an unseen id becomes an add node, a different property id becomes a changed
 * node, and an id missing from the list becomes a remove node. A non-empty diff drops any redo
 * entries past cursor, is appended, and advances cursor. revocation steps back and reverses each
 * node through the BehaviorMover; remake replays the entry at cursor and moves forward. Changed
 * nodes are replayed by stepping the element's own DumpSupport, not by touching baseProperties.
 */
package com.valtara.timeline.refactor.history;

import android.text.TextUtils;
import android.util.Log;

import com.valtara.timeline.refactor.bean.draft.DumpSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 历史记录模块
 */
public class BehaviorHistory<T> {
    public static final String TAG = BehaviorHistory.class.getSimpleName();

    /**
     * Count of applied entries; diffList indices from cursor upward are redo entries, and cursor
     * stays between 0 and diffList.size().
     */
    private int cursor;//游标
    /**
     * State as of the last commit, undo or redo, used as the baseline for the next commit.
     */
    private Map<String, Property<T>> baseProperties = new HashMap<>();
    /**
     * One entry per commit that had at least one node.
     */
    private List<List<BehaviorNode<T>>> diffList = new ArrayList<>();

    /**
     * 提交初始和修改
     */
    public void commit(List<BehaviorElement<T>> list) {
        List<BehaviorNode<T>> diffNode = new ArrayList<>();

        // A copy, so matched ids can be struck off while baseProperties is updated; whatever
        // remains afterwards was deleted.
        Map<String, Property<T>> props = new HashMap<>(baseProperties);
        for (BehaviorElement<T> element : list) {
            Property pro = props.remove(element.getId());
            if (pro == null) {//添加
                BehaviorNodeImpl<T> baseNode = new BehaviorNodeImpl<>(BehaviorNode.TYPE_ADD, element.getId(), element.getPropertyId(), element.getDraft(), element.getHistory());
                diffNode.add(baseNode);
                baseProperties.put(element.getId(), new Property<>(element.getPropertyId(), element.getDraft(), element.getHistory()));
                System.out.println("元素增加");
            } else if (!TextUtils.equals(element.getPropertyId(), pro.id)) {//修改
                BehaviorNodeImpl<T> baseNode = new BehaviorNodeImpl<>(BehaviorNode.TYPE_CHANGED, element.getId(), element.getPropertyId(), element.getDraft(), element.getHistory());
                diffNode.add(baseNode);
                baseProperties.put(element.getId(), new Property<>(element.getPropertyId(), element.getDraft(), element.getHistory()));
                System.out.println("元素修改");
            }
        }

        //删除
        for (Map.Entry<String, Property<T>> element : props.entrySet()) {
            // The old draft and history are kept so that undoing the removal can re-add the
            // element.
            BehaviorNodeImpl<T> baseNode = new BehaviorNodeImpl<>(BehaviorNode.TYPE_REMOVE, element.getKey(), element.getValue().id, element.getValue().draft, element.getValue().history);
            diffNode.add(baseNode);
            baseProperties.remove(element.getKey());
            System.out.println("元素移除");
        }

        // An empty diff adds no entry and leaves cursor alone, so redo stays available.
        if (!diffNode.isEmpty()) {
            if (cursor < diffList.size()) {
                //不是队列最后, 需要删除游标后的数据
                for (int i = diffList.size() - 1; i >= cursor; i--) {
                    diffList.remove(i);
                }
            }
            cursor++;
            diffList.add(diffNode);
        }
    }

    /**
     * 重做
     */
    public void remake(BehaviorMover<T> mover) {
        if (cursor >= diffList.size()) {
            Log.w(TAG, "不可重做");
            return;
        }

        List<BehaviorNode<T>> nodes = diffList.get(cursor);
        for (BehaviorNode node : nodes) {
            switch (node.getType()) {
                case BehaviorNode.TYPE_ADD:
                    System.out.println("重做增加");
                    baseProperties.put(node.getElementId(), new Property<T>(node.getPropertyId(), (T) node.getDraft(), node.getHistory()));
                    mover.addElement((T) node.getDraft(), node.getHistory());
                    break;
                case BehaviorNode.TYPE_CHANGED:
                    System.out.println("重做修改");
                    //直接使用Mover修改,不修改自己内部缓存
                    DumpSupport element = mover.getDumpElement(node.getElementId());
                    element.backwardStep();
                    break;
                case BehaviorNode.TYPE_REMOVE:
                    System.out.println("重做删除");
                    baseProperties.remove(node.getElementId());
                    mover.removeElement(node.getElementId());
                    break;
            }
        }
        cursor++;
    }

    /**
     * 撤销
     */
    public void revocation(BehaviorMover<T> mover) {
        if (cursor <= 0) {
            Log.w(TAG, "不可撤销");
            return;
        }
        // Decremented first, so the entry read is the last applied one.
        cursor = cursor - 1;

        List<BehaviorNode<T>> nodes = diffList.get(cursor);
        // Nodes are reversed in commit order rather than backwards.
        for (BehaviorNode node : nodes) {
            switch (node.getType()) {
                case BehaviorNode.TYPE_ADD:
                    System.out.println("撤销增加");
                    baseProperties.remove(node.getElementId());
                    mover.removeElement(node.getElementId());
                    break;
                case BehaviorNode.TYPE_CHANGED:
                    System.out.println("撤销修改");
                    DumpSupport element = mover.getDumpElement(node.getElementId());
                    element.forwardStep();
                    break;
                case BehaviorNode.TYPE_REMOVE:
                    System.out.println("撤销删除");
                    baseProperties.put(node.getElementId(), new Property<T>(node.getPropertyId(), (T) node.getDraft(), node.getHistory()));
                    mover.addElement((T) node.getDraft(), node.getHistory());
                    break;
            }
        }
    }

}
