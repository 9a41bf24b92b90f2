/*
 * Routes a task-type string to one of three MainSubscribeAiQueue calls: "0" requests the queue
 * with the URL, "1" opens the queue, and "3" queries it with the string passed as a task id. When
 * the queue call reports back, the DispatchCallback given to that dispatch is told, whatever the
 * success flag says.
 */
package com.brareto.aiqueue.utils;

import androidx.appcompat.app.AppCompatActivity;

import com.brareto.route.provider.ai_queue.MainSubscribeAiQueue;

public class AiQueueDispatcher {
    MainSubscribeAiQueue aiQueue;

    /**
     * One field shared by all calls. A second dispatch before the first completes replaces it, but
     * each pending call still reports to the callback it was dispatched with.
     */
    DispatchCallback callback;
    public interface DispatchCallback {
        void onDone();
    }

    public AiQueueDispatcher(MainSubscribeAiQueue aiQueue) {
        this.aiQueue = aiQueue;
    }

    private void dispatchType0(AppCompatActivity activity, int funId, String originalHDUrl) {
        // Copied into a final local when the call is made, so a later dispatch that replaces the
        // field cannot redirect this call's completion.
        final DispatchCallback cb = this.callback;
        this.aiQueue.requestQueue(activity, funId, originalHDUrl, new MainSubscribeAiQueue.QueueFlagListener() {
            @Override
            public void onResult(boolean success) {
                // The success flag is not passed on; the callback only learns that the call ended.
                cb.onDone();
            }
        });
    }

    private void dispatchType3(AppCompatActivity activity, int funId, String taskId) {
        final DispatchCallback cb = this.callback;
        this.aiQueue.queryQueue(activity, funId, taskId, new MainSubscribeAiQueue.QueueFlagListener() {
            @Override
            public void onResult(boolean success) {
                cb.onDone();
            }
        });
    }

    private void dispatchType1(AppCompatActivity activity, int funId, String taskId) {
        final DispatchCallback cb = this.callback;
        this.aiQueue.openQueue(activity, funId, new MainSubscribeAiQueue.QueueFlagListener() {
            @Override
            public void onResult(boolean success) {
                cb.onDone();
            }
        });
    }


    /**
     * The fourth argument is a URL for type "0" but is treated as a task id for type "3". Any
     * other type, such as "2", starts no call, and its callback is stored but never invoked.
     */
    public void dispatch(String taskType,
                         AppCompatActivity activity,
                         int funId, String originalHDUrl, DispatchCallback callback) {
        // Must be set before the switch, because each dispatchTypeN reads the field rather than
        // receiving the callback as an argument.
        this.callback = callback;
        switch (taskType) {
            case "0":
                dispatchType0(activity, funId, originalHDUrl);
                break;
            case "1":
                dispatchType1(activity, funId, originalHDUrl);
                break;
            case "3":
                dispatchType3(activity, funId, originalHDUrl);
                break;
            default:
                break;
        }
    }

}
