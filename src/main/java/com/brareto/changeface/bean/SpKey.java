/*
 * Shared string constants, one store name and three entry keys, so that every reader and writer
 * uses identical spellings.
 */
package com.brareto.changeface.bean;

public class SpKey {
    public static final String AI_COMMON_SP = "ai_common_sp";
    public static final String AI_COMMON_TASK_KEY = "ai_common_task_key";
    public static final String AI_COMMON_IS_IMAGE = "is_image";
    public static final String AI_COMMON_ORIGINAL_URL = "originalUrl";
}
