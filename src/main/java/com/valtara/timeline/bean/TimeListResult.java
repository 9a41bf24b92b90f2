package com.valtara.timeline.bean;

import com.brareto.magic_common.VCore.net.Result;

import java.util.List;

/**
 * The main API's list answer: the Result envelope with the items in list (null when there are
 * none).
 */
public class TimeListResult<T> extends Result {
    public List<T> list;
}
