package com.valtara.avee.engine.christophedelory.atom;

import com.valtara.avee.engine.christophedelory.lang.StringUtils;

/**
 * This implements ATOM Common Attributes.
 */
public class Common
{

    /**
     * "base" attribute.
     */
    private String _base = null;

    /**
     * "lang" attribute.
     */
    private String _lang = null;

    /**
     * This is a mere constructor, nothing special to notice.
     */
    public Common()
    {
        super();
    }

    /**
     * Get the base URI for relative URIs. 
     * @return a String object.
     */
    public String getBaseString()
    {
        return _base;
    }

    /**
     * Get the human language of character data.
     * @return a String object.
     */
    public String getLang()
    {
        return _lang;
    }

    /**
     * Set the base URI for relative URIs.
     * @param base a String object.
     */
    public void setBaseString(String base)
    {
        // Both attributes go through StringUtils.normalize rather than being stored verbatim, so
        // the getters return the normalized form, not the exact argument.
        _base = StringUtils.normalize(base);
    }

    /**
     * Set the human language of character data.
     * @param lang a String object.
     */
    public void setLang(String lang)
    {
        _lang = StringUtils.normalize(lang);
    }

}
