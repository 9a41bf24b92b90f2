/*
 * Holds one face beauty item as strings, plus a list of ParamData, each of which may hold a list
 * of ParamAdjust. Every value is text except the two tag_value floats, and isShowAndroid is the
 * only accessor that turns a field into another type. The nested classes implement Serializable
 * too, since the whole object graph is written when the bean is serialized; the lists then also
 * need a serializable implementation at runtime. No accessor validates, trims, parses or copies
 * anything: getters return the stored reference or value, and setters store what they are given.
 */
package com.syriRa.VCore.activity.edit.face_beauty;

import java.io.Serializable;
import java.util.List;

public class FaceBeautyBean implements Serializable {

    private String id;
    private String create_time;
    private String update_time;

    private String title;
    private String desc;
    private String action;
    /**
     * Held as text, not as a number; nothing in the class parses it.
     */
    private String order_num;
    private String module;
    private String event_type;
    private String platform;
    /**
     * Raw text only; unlike is_show_android it has no boolean helper here.
     */
    private String is_show_ios;
    private String is_show_android;
    private String size_img;
    private String bg_img;
    private String fg_img;
    private String sales_mode;
    private String sales_mode_desc;
    private String ui_layout_type;
    /**
     * Stays null until setParam_list is called.
     */
    private List<ParamData> param_list;

    /**
     * Getters return fields as stored, null for any string that was never set.
     */
    public String getId() {
        return id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getAction() {
        return action;
    }

    public String getOrder_num() {
        return order_num;
    }

    public String getModule() {
        return module;
    }

    public String getEvent_type() {
        return event_type;
    }

    public String getPlatform() {
        return platform;
    }

    public String getIs_show_ios() {
        return is_show_ios;
    }

    /**
     * Returns the raw text; isShowAndroid below gives the boolean view of it.
     */
    public String getIs_show_android() {
        return is_show_android;
    }

    /**
     * Only the exact string "1" gives true; null, "0", " 1" or "true" give false. Calling equals
     * on the literal means a null field does not throw.
     */
    public boolean isShowAndroid() {
        return "1".equals(is_show_android);
    }

    public String getSize_img() {
        return size_img;
    }

    public String getBg_img() {
        return bg_img;
    }

    public String getFg_img() {
        return fg_img;
    }

    public String getSales_mode() {
        return sales_mode;
    }

    public String getSales_mode_desc() {
        return sales_mode_desc;
    }

    public String getUi_layout_type() {
        return ui_layout_type;
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes this bean.
     */
    public List<ParamData> getParam_list() {
        return param_list;
    }

    /**
     * Setters store their argument unchecked, so null and empty strings are kept as given.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setEvent_type(String event_type) {
        this.event_type = event_type;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setIs_show_ios(String is_show_ios) {
        this.is_show_ios = is_show_ios;
    }

    public void setIs_show_android(String is_show_android) {
        this.is_show_android = is_show_android;
    }

    public void setSize_img(String size_img) {
        this.size_img = size_img;
    }

    public void setBg_img(String bg_img) {
        this.bg_img = bg_img;
    }

    public void setFg_img(String fg_img) {
        this.fg_img = fg_img;
    }

    public void setSales_mode(String sales_mode) {
        this.sales_mode = sales_mode;
    }

    public void setSales_mode_desc(String sales_mode_desc) {
        this.sales_mode_desc = sales_mode_desc;
    }

    public void setUi_layout_type(String ui_layout_type) {
        this.ui_layout_type = ui_layout_type;
    }

    /**
     * Keeps the caller's list instance, not a copy.
     */
    public void setParam_list(List<ParamData> param_list) {
        this.param_list = param_list;
    }

    /**
     * One entry of param_list: text fields, a float tag_value, and an optional param_adjust list
     * of finer settings.
     */
    public static class ParamData implements Serializable {

        private String title;
        private String icon;
        private String param_key;
        private String param_value;
        /**
         * Defaults to 0 when never set, unlike ParamAdjust's tag_value, which starts at -1.
         */
        private float tag_value;
        private String param_type;
        private String paramConfig;
        private String array_type;
        private String array_key;
        /**
         * Kept as text; nothing here splits or parses it into bounds.
         */
        private String range;
        private List<ParamAdjust> param_adjust;

        public String getTitle() {
            return title;
        }

        public String getIcon() {
            return icon;
        }

        public String getParam_key() {
            return param_key;
        }

        public String getParam_value() {
            return param_value;
        }

        public float getTag_value() {
            return tag_value;
        }

        public String getParam_type() {
            return param_type;
        }

        public String getParamConfig() {
            return paramConfig;
        }

        public String getArray_type() {
            return array_type;
        }

        public String getArray_key() {
            return array_key;
        }

        public String getRange() {
            return range;
        }

        /**
         * Null until setParam_adjust is called; the stored list is returned as is.
         */
        public List<ParamAdjust> getParam_adjust() {
            return param_adjust;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setParam_key(String param_key) {
            this.param_key = param_key;
        }

        public void setParam_value(String param_value) {
            this.param_value = param_value;
        }

        public void setTag_value(float tag_value) {
            this.tag_value = tag_value;
        }

        public void setParam_type(String param_type) {
            this.param_type = param_type;
        }

        public void setParamConfig(String paramConfig) {
            this.paramConfig = paramConfig;
        }

        public void setArray_type(String array_type) {
            this.array_type = array_type;
        }

        public void setArray_key(String array_key) {
            this.array_key = array_key;
        }

        public void setRange(String range) {
            this.range = range;
        }

        public void setParam_adjust(List<ParamAdjust> param_adjust) {
            this.param_adjust = param_adjust;
        }

        /**
         * One entry of a ParamData's param_adjust list, with the same text fields as its parent
         * but no icon and no nested list.
         */
        public static class ParamAdjust implements Serializable {
            private String title;
            private String param_key;
            private String param_value;
            private String param_type;
            private String range;
            /**
             * Starts at -1 rather than 0, so an entry whose setter is never called reports -1.
             */
            private float tag_value = -1;

            public String getTitle() {
                return title;
            }

            public String getParam_key() {
                return param_key;
            }

            public String getParam_value() {
                return param_value;
            }

            public String getParam_type() {
                return param_type;
            }

            public String getRange() {
                return range;
            }

            public float getTag_value() {
                return tag_value;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setParam_key(String param_key) {
                this.param_key = param_key;
            }

            public void setParam_value(String param_value) {
                this.param_value = param_value;
            }

            public void setParam_type(String param_type) {
                this.param_type = param_type;
            }

            public void setRange(String range) {
                this.range = range;
            }

            public void setTag_value(float tag_value) {
                this.tag_value = tag_value;
            }
        }
    }
}
