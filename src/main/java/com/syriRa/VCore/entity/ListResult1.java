package com.syriRa.VCore.entity;

import com.syriRa.VCore.net.ResultJava;

import java.util.List;

/**
 * Like ListResult, but it extends ResultJava and keeps its items under data instead of list.
 */
public class ListResult1<T> extends ResultJava {
    public List<T> data;
    /** The number of items of all pages. */
    public int count;

    public int getCount() {
        return count;
    }
}
