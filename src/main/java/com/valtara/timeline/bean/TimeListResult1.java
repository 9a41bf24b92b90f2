package com.valtara.timeline.bean;

import com.syriRa.VCore.net.ResultJava;

import java.util.List;

/**
 * The vcore-timeline list answer: code and msg, with the items in data (null when there are
 * none).
 */
public class TimeListResult1<T> extends ResultJava {
    public List<T> data;
}
