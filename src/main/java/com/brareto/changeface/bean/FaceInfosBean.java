/*
 * Response that adds an id, an et string and an info block holding a list of URL strings to the
 * fields MainBaseResult supplies.
 */
package com.brareto.changeface.bean;

import com.brareto.network.template.result.MainBaseResult;

import java.io.Serializable;
import java.util.List;

public class FaceInfosBean extends MainBaseResult implements Serializable {
    public Info info;
    public String et;
    public String id;

    public static class Info implements Serializable {
        public List<String> url;
    }
}
