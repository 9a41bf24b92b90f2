/*
 * Extends Result with a public list of PhantomItem entries, which is null until assigned.
 */
package com.syriRa.VCore.entity;

import com.syriRa.VCore.net.Result;

import java.util.List;

public class Phantom3DItemResult extends Result {

    public List<PhantomItem> list;
}
