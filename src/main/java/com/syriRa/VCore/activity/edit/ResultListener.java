/*
 * A single-method callback that hands back one result as an untyped Object.
 */
package com.syriRa.VCore.activity.edit;

public interface ResultListener {

    void onResult3(Object o);
}
