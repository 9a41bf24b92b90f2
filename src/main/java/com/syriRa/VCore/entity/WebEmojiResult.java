/*
 * Models a response made of an int status and a nested DataBean. The DataBean holds an int named
 * more and a list of ListBean items, each with three string fields. Every field is reached through
 * a getter and setter that store and return values unchanged. Only ListBean implements
 * Serializable; WebEmojiResult and DataBean do not, so the outer layers cannot go through Java
 * serialization.
 */
package com.syriRa.VCore.entity;

import java.io.Serializable;
import java.util.List;

public class WebEmojiResult {

    private DataBean data;
    /**
     * A primitive int, so it reads 0 when never set, not null.
     */
    private int status;

    public DataBean getData() {
        return data;
    }

    public int getStatus() {
        return status;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public static class DataBean {

        /**
         * Also a primitive, so it defaults to 0, while the list below defaults to null.
         */
        private int more;
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public int getMore() {
            return more;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public void setMore(int more) {
            this.more = more;
        }

        /**
         * Static and Serializable on its own, so single items can be serialized without the outer
         * classes.
         */
        public static class ListBean implements Serializable{

            private String image_local;
            private String image_url;
            private String out_id;

            public String getImage_local() {
                return image_local;
            }

            public String getImage_url() {
                return image_url;
            }

            public String getOut_id() {
                return out_id;
            }

            public void setImage_local(String image_local) {
                this.image_local = image_local;
            }

            public void setImage_url(String image_url) {
                this.image_url = image_url;
            }

            public void setOut_id(String out_id) {
                this.out_id = out_id;
            }
        }
    }
}
