/*
 * Generic Result carrying a public list of T items.
 */
package com.syriRa.VCore.entity;

import com.syriRa.VCore.net.Result;

import java.util.List;

public class ListResult<T> extends Result {
    public List<T> list;
}
