/*
 * Result carrying one public boolean state, false by default.
 */
package com.syriRa.VCore.entity;

import com.syriRa.VCore.net.Result;

public class BlackResult extends Result {
    public boolean state;
}
