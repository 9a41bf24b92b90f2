/*
 * Extends the shared Result response with a public list of TimeTxtBean entries, which stays null
 * until something assigns it.
 */
package com.syriRa.VCore.entity;

import com.syriRa.VCore.net.Result;

import java.util.List;

public class VoiceRewriteSearchResult extends Result {
    public List<TimeTxtBean> data;
}
