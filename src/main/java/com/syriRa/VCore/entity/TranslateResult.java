/*
 * Holds a translation answer parsed by Gson. from and to are the language fields as sent, and
 * every field stays null when absent.
 */
package com.syriRa.VCore.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A translation answer: one TransResultBean (source and translated text) per translated line.
 */
public class TranslateResult implements Serializable {

    private String from;
    private String to;
    private List<TransResultBean> trans_result;

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public List<TransResultBean> getTrans_result() {
        return trans_result;
    }

    public static class TransResultBean implements Serializable {
        private String src;
        private String dst;

        public String getSrc() {
            return src;
        }

        public String getDst() {
            return dst;
        }

        @Override
        public String toString() {
            // Joins source and translation: src "hi" and dst "salut" give hi->salut. A null side
            // prints as null.
            return src + "->" + dst;
        }
    }
}
