/*
 * Extends ResultJava with a public generic list field, data.
 */
package com.valtara.timeline.bean;

import com.syriRa.VCore.net.ResultJava;

import java.util.List;

public class FontTypefaceListResult<T> extends ResultJava {
    public List<T> data;
}
