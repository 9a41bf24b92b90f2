/*
 * Result of an AI task request: the task id, the end time et, and an Info object holding a URL.
 */
package com.brareto.aiqueue.bean;

import com.brareto.network.template.result.MainBaseResult;

public class ResponseAiTask extends MainBaseResult {


    /**
     * et : 结束时间
     * id : 任务id
     */

    public Info info;
    public String et;
    public String id;

    public static class Info {
        public String url;
    }
}
