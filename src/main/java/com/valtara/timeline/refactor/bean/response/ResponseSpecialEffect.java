/*
 * Plain data holder for a special effect: a name, two URLs, an effect id and a boxed duration that
 * may be null.
 */
package com.valtara.timeline.refactor.bean.response;

public class ResponseSpecialEffect{
    public String name;
    public String packageUrl;
    public String coverUrl;
    public String seId;
    public Float duration;
}
