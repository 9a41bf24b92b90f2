package com.brareto.magic_common.common.utils.util;

import com.syrira.common.utils.util.EncryptUtils;

public final class StringCipher {
    private StringCipher() {
    }

    /** A one-way code of the text with the key (the MD5 of both, as hex). */
    public static String encode(String source, String key) {
        return EncryptUtils.encryptMD5ToString(source, key);
    }
}
