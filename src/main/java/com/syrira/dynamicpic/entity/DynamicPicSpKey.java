/*
 * Keeps three fixed string keys in one place so that every caller spells them the same way.
 */
package com.syrira.dynamicpic.entity;

public class DynamicPicSpKey {
    public static final String AI_COMMON_SP = "ai_common_sp";
    public static final String AI_COMMON_CACHE_TASK = "dynamic_pic_cache_task";

    public static final String AI_COMMON_TASK_KEY = "ai_common_task_key";
}
