/*
 * Holds a string key and label, both set by the constructor and only read afterwards; the
 * constructor always replaces the "0" key default.
 */
package com.syriRa.VCore.activity.hand_write.state;

public class StringPair {
    // 基本属性
    private String key = "0";
    private final String label;

    /**
     * 构造函数
     *
     * @param _key   键
     * @param _label 标签
     */
    public StringPair(String _key, String _label) {
        key = _key;
        label = _label;
    }

    public String getLabel() {
        return label;
    }

    public String getKey() {
        return key;
    }
}
