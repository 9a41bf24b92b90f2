/*
 * Declares a back-press hook that returns a boolean to its caller.
 */
package com.syriRa.VCore.view;

public interface ISupportBack {
    public boolean onBackPressed();
}
