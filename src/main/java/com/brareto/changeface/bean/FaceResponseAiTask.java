/*
 * Response that adds an id, an et string and an info block holding a single URL to
 * MainBaseResult's fields.
 */
package com.brareto.changeface.bean;

import com.brareto.network.template.result.MainBaseResult;

public class FaceResponseAiTask extends MainBaseResult {

    public String id;

    public String et;
    public Info info;

    public static class Info {
        public String url;
    }
}
