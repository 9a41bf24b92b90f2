/*
 * Extends Result with a public list of items of type T.
 */
package com.syrira.green_video.bean;

import com.syriRa.VCore.net.Result;

import java.util.List;

public class TimeListResult<T> extends Result {
    public List<T> list;
}
