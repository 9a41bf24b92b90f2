/*
 * Shared JSON helpers reachable under this package's name; nothing is added here.
 */
package com.brareto.magic_common.common.utils.util;

public class JsonUtils extends com.syrira.common.utils.util.JsonUtils {
    protected JsonUtils() {
    }
}
