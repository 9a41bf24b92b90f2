/*
 * Extends the shared Result response with a single public string id, which stays null until
 * something assigns it.
 */
package com.syriRa.VCore.entity;

import com.syriRa.VCore.net.Result;

public class VoiceRewriteSubmitResult extends Result {
    public String id;
}
