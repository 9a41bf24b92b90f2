/*
 * Extends MainBaseResult with public fields id and et and a nested Info holding a url, all read
 * without accessors.
 */
package com.syrira.dynamicpic.entity;

import com.brareto.network.template.result.MainBaseResult;

/**
 * ai任务响应
 */
public class ResponseAiTask extends MainBaseResult {
    public String id;
    public String et;
    public Info info;
    public static class Info{
        public String url;
    }
}
