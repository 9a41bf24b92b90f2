/*
 * A Result carrying a token string and a prefix string as public fields.
 */
package com.syriRa.VCore.entity;

import com.syriRa.VCore.net.Result;

public class UpTokenResult extends Result {
    public String token;
    public String prefix;
}
