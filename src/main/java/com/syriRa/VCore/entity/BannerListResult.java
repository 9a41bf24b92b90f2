/*
 * Result holding a list of Banner entries and a total_count that is set independently of the
 * list's size.
 */
package com.syriRa.VCore.entity;

import com.syriRa.VCore.net.Result;

import java.util.List;

public class BannerListResult extends Result{

    public InfoBean info;

    public static class InfoBean {
        public List<Banner> list;
        public int total_count;
    }
}
