/*
 * Result subtype carrying a single task id string.
 */
package com.syriRa.VCore.entity.ve;

import com.syriRa.VCore.net.Result;

public class VeEffectTaskId extends Result {
    public String id;
}
