/*
 * Holds one link and its stored ETag, the row type of the LinkETag table.
 */
package com.brareto.network.model;

public class LinkETag {
    public String link = "none";
    public String etag;
}
