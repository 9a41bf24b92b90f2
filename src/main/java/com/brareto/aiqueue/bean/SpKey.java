/*
 * String constants used by callers as one storage name and three keys, so they must stay the same
 * for stored values to be read back.
 */
package com.brareto.aiqueue.bean;

public class SpKey {
    public static final String AI_COMMON_SP = "ai_common_sp";
    public static final String AI_COMMON_TASK_KEY= "ai_common_task_key";

    public static final String AI_COMMON_ORIGINAL_URL = "originalUrl";
    public static final String AI_COMMON_IS_IMAGE = "is_image";
}
