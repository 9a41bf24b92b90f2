/*
 * Holds one cached file record: its path, its md5 value and a link.
 */
package com.brareto.network.model;

public class FileMd5 {
    public String filePath ="none";
    public String md5;
    public String link;
}
