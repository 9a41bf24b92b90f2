package com.syriRa.VCore.entity.rsp;

import com.syriRa.VCore.net.Result;

import java.util.List;

public class ResultList<T> extends Result {
    private List<T> list;

    /**
     * Returns the stored list itself, not a copy; it is null if the list was never filled.
     */
    public List<T> getList() {
        return list;
    }
}
