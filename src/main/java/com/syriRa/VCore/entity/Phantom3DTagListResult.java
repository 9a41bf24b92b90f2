/*
 * Extends Result with a public list of PhantomTag entries, which stays null until assigned.
 */
package com.syriRa.VCore.entity;

import com.syriRa.VCore.net.Result;

import java.util.List;

public class Phantom3DTagListResult extends Result {

    public List<PhantomTag> list;

}
