package com.brareto.magic_show_stable_so;

public final class R {
    private R() {
        // 防止实例化
    }
}
