/*
 * Groups the results of one mixed search into four lists (function entries, AEMaterial items,
 * Story items and AttentionUserInfo users) plus a version string. Gson's SerializedName annotation
 * maps the key version onto versionX; the other fields carry no annotation. Each list is stored
 * and returned by reference, and any of them may be null if never set. The nested FuncListBean
 * holds one function entry as plain strings and prints every field in toString.
 */
package com.syriRa.VCore.entity;

import com.google.gson.annotations.SerializedName;
import com.syriRa.VCore.activity.make_ae.bean.AEMaterial;

import java.io.Serializable;
import java.util.List;

public class MixSearchResult implements Serializable {

    /**
     * The annotation makes Gson read and write this field under the name version, so renaming
     * versionX in Java does not change the key.
     */
    @SerializedName("version")
    private String versionX;
    /**
     * Java serialization of this object also needs every list element to be serializable;
     * FuncListBean implements Serializable for this.
     */
    private List<FuncListBean> func_list;
    private List<AEMaterial> ae_list;
    private List<Story> xt_list;
    private List<AttentionUserInfo> user_list;

    public String getVersionX() {
        return versionX;
    }

    public void setVersionX(String versionX) {
        this.versionX = versionX;
    }

    public List<FuncListBean> getFunc_list() {
        return func_list;
    }

    public void setFunc_list(List<FuncListBean> func_list) {
        this.func_list = func_list;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it show up in this object.
     */
    public List<AEMaterial> getAe_list() {
        return ae_list;
    }

    public void setAe_list(List<AEMaterial> ae_list) {
        this.ae_list = ae_list;
    }

    public List<Story> getXt_list() {
        return xt_list;
    }

    public void setXt_list(List<Story> xt_list) {
        this.xt_list = xt_list;
    }

    public List<AttentionUserInfo> getUser_list() {
        return user_list;
    }

    public void setUser_list(List<AttentionUserInfo> user_list) {
        this.user_list = user_list;
    }

    /**
     * Labels the version as versionX and prints each list through its elements' toString, so
     * FuncListBean entries show all their fields.
     */
    @Override
    public String toString() {
        return "MixSearchResult{" +
                "versionX='" + versionX + '\'' +
                ", func_list=" + func_list +
                ", ae_list=" + ae_list +
                ", xt_list=" + xt_list +
                ", user_list=" + user_list +
                '}';
    }

    /**
     * Every field is a String, including order_num, the two times and the two is_show flags;
     * callers must parse them and expect null for any value never set.
     */
    public static class FuncListBean implements Serializable{

        private String id;
        private String title;
        private String desc;
        private String icon_url;
        private String type;
        /**
         * type and param are kept as opaque strings; nothing in this class interprets them.
         */
        private String param;
        private String is_show_android;
        private String is_show_ios;
        private String order_num;
        private String create_time;
        private String update_time;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getIcon_url() {
            return icon_url;
        }

        public void setIcon_url(String icon_url) {
            this.icon_url = icon_url;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getParam() {
            return param;
        }

        public void setParam(String param) {
            this.param = param;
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

        public String getOrder_num() {
            return order_num;
        }

        public void setOrder_num(String order_num) {
            this.order_num = order_num;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }

        /**
         * Most values are wrapped in single quotes, so a null prints as 'null'; icon_url and param
         * are printed bare.
         */
        @Override
        public String toString() {
            return "FuncListBean{" +
                    "id='" + id + '\'' +
                    ", title='" + title + '\'' +
                    ", desc='" + desc + '\'' +
                    ", icon_url=" + icon_url +
                    ", type='" + type + '\'' +
                    ", param=" + param +
                    ", is_show_android='" + is_show_android + '\'' +
                    ", is_show_ios='" + is_show_ios + '\'' +
                    ", order_num='" + order_num + '\'' +
                    ", create_time='" + create_time + '\'' +
                    ", update_time='" + update_time + '\'' +
                    '}';
        }
    }
}
