/*
 * Response type that adds a public list of TextScene records to Result.
 */
package com.syriRa.VCore.entity;

import com.syriRa.VCore.net.Result;

import java.util.List;

public class TextSenseMaterialListResult extends Result {
    public List<TextScene> list;
}
