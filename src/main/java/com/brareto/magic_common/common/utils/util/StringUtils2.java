/*
 * Shared string helpers reachable under this package's name; nothing is added here.
 */
package com.brareto.magic_common.common.utils.util;

public class StringUtils2 extends com.syrira.common.utils.util.StringUtils2 {
    protected StringUtils2() {
    }
}
