/*
 * Result subtype carrying an effect's url and retType strings.
 */
package com.syriRa.VCore.entity.ve;

import com.syriRa.VCore.net.Result;

public class VeEffectResult extends Result {
    public String url;
    public String retType;
}
