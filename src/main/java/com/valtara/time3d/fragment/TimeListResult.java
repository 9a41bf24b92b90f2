/*
 * Result subtype whose public list holds the response items; callers check it for null.
 */
package com.valtara.time3d.fragment;

import com.brareto.magic_common.VCore.net.Result;

import java.util.List;

public class TimeListResult<T> extends Result {
    public List<T> list;
}
