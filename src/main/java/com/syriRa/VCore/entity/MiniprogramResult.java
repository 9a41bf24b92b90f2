/*
 * Adds one nested InfoBean to Result's fields; info stays null until set, so callers must check it
 * before reading the bean's strings.
 */
package com.syriRa.VCore.entity;

import com.syriRa.VCore.net.Result;

public class MiniprogramResult extends Result {

    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    /**
     * Four string fields, read and written directly; is_show_android and is_show_ios hold text
     * flags that this class never converts to booleans.
     */
    public static class InfoBean {

        private String id;
        private String is_show_android;
        private String is_show_ios;
        private String cover_img;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getIs_show_android() {
            return is_show_android;
        }

        public void setIs_show_android(String is_show_android) {
            this.is_show_android = is_show_android;
        }

        public String getIs_show_ios() {
            return is_show_ios;
        }

        public void setIs_show_ios(String is_show_ios) {
            this.is_show_ios = is_show_ios;
        }

        /**
         * Returns the stored string unchanged, or null if it was never set.
         */
        public String getCover_img() {
            return cover_img;
        }

        public void setCover_img(String cover_img) {
            this.cover_img = cover_img;
        }
    }
}
