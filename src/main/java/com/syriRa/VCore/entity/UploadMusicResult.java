/*
 * A Result carrying one public id string.
 */
package com.syriRa.VCore.entity;

import com.syriRa.VCore.net.Result;

public class UploadMusicResult extends Result {
    public String id;
}
