/*
 * Holds a keyword response on top of Result's fields: data wraps one ke list of KeyWordsBean
 * items, data_list wraps several such lists, and desc and sid are plain strings. Nothing links
 * data to data_list; each is read and written independently through its own getter and setter.
 */
package com.syriRa.VCore.entity;

import com.syriRa.VCore.net.Result;

import java.io.Serializable;
import java.util.List;

public class KeyWordsResult extends Result {

    private DataBean data;
    private List<DataListBean> data_list;
    private String desc;
    private String sid;

    public DataBean getData() {
        return data;
    }

    public List<DataListBean> getData_list() {
        return data_list;
    }

    public String getDesc() {
        return desc;
    }

    public String getSid() {
        return sid;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setData_list(List<DataListBean> data_list) {
        this.data_list = data_list;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    /**
     * Implements Serializable, unlike DataListBean, so only this wrapper can be written with Java
     * serialization.
     */
    public static class DataBean implements Serializable{

        private List<KeyWordsBean> ke;

        public List<KeyWordsBean> getKe() {
            return ke;
        }

        public void setKe(List<KeyWordsBean> ke) {
            this.ke = ke;
        }
    }

    public static class DataListBean {

        private List<KeyWordsBean> ke;

        public List<KeyWordsBean> getKe() {
            return ke;
        }

        public void setKe(List<KeyWordsBean> ke) {
            this.ke = ke;
        }
    }
}
