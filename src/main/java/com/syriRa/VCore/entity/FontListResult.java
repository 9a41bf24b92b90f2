/*
 * A Result that adds a public list of TextFont entries, initially null.
 */
package com.syriRa.VCore.entity;

import com.syriRa.VCore.activity.edit.model.TextFont;
import com.syriRa.VCore.net.Result;

import java.util.List;

public class FontListResult extends Result {
    public List<TextFont> list;
}
