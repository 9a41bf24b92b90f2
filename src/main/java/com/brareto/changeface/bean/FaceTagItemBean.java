/*
 * Serializable holder for one tag item: eleven public string fields plus a list of ParamsBean
 * entries, each holding a key string and a type string.
 */
package com.brareto.changeface.bean;

import java.io.Serializable;
import java.util.List;

public class FaceTagItemBean implements Serializable {
    public String id, tag_name, tag, title, resource_url, pre_img, music_url, platform, action, order_num, is_orig;
    public List<ParamsBean> params;

    public static class ParamsBean implements Serializable {
        public String param_key;
        public String param_type;
    }
}
