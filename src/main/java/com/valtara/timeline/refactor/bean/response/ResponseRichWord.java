/*
 * Plain data holder for a rich word entry: cover and package URLs, a numeric id and a font id
 * string.
 */
package com.valtara.timeline.refactor.bean.response;

public class ResponseRichWord {
    public String coverUrl;
    public String packageUrl;
    public int id;
    public String fontId;
}
