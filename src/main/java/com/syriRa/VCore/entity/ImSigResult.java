/*
 * Extends Result with a single public string field named key.
 */
package com.syriRa.VCore.entity;

import com.syriRa.VCore.net.Result;

public class ImSigResult extends Result{
        public String key;

}
