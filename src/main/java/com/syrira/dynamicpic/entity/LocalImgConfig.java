package com.syrira.dynamicpic.entity;

import com.brareto.network.template.result.MainBaseResult;

/** The server's switch for the dynamic-picture editor: whether a local picture may be used. */
public class LocalImgConfig extends MainBaseResult {
    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        private boolean is_local;

        public boolean isIs_local() {
            return is_local;
        }
    }
}
