/*
 * Adds a public list of HomeTag entries to Result; the list is null until assigned.
 */
package com.syriRa.VCore.entity;

import com.syriRa.VCore.net.Result;

import java.util.List;

public class HomeTagResult extends Result {
    public List<HomeTag> list;
}
