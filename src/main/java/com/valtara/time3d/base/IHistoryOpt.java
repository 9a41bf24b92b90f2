/*
 * Undo/redo contract: record saves the current state, and preStep and nextStep move back and
 * forward and report success. The has methods say whether a move is possible, and registered
 * listeners hear about each step.
 */
package com.valtara.time3d.base;

/**
 * 历史记录接口，包括实现的回滚和前进操作
 */
public interface IHistoryOpt {

    /**
     * Int codes naming the step kinds: none, previous, next and add.
     */
    int STEP_NONE = 0;
    int STEP_PRE = 1;
    int STEP_NEXT = 2;
    int STEP_ADD = 3;

    /**
     * 添加改变监听
     */
    void addOnChangeListener(IHistoryChangeListener changeListener);

    /**
     * 移除改变监听器
     */
    void removeOnChangeListener(IHistoryChangeListener changeListener);

    /**
     * 移除所有的改变监听
     */
    void removeAllChangeListener();

    /**
     * 历史操作执行监听
     */
    interface IHistoryChangeListener {
        /**
         * 获取IHistoryOpt
         */
        IHistoryOpt getHistoryOpt();

        /**
         * 每次操作的回调
         *
         * @param historyOpt 该IHistoryOpt
         * @param type 操作该类型
         */
        void onStepChanged(IHistoryOpt historyOpt, int type);
    }

    /**
     * 记录当前状态
     */
    void record();

    /**
     * 回滚，上一步
     */
    boolean preStep();

    /**
     * 是否还可以回滚
     */
    boolean hasPreStep();

    /**
     * 前进，下一步
     */
    boolean nextStep();

    /**
     * 是否还可以前进
     */
    boolean hasNextStep();

}
