package com.valtara.avee.engine.christophedelory.atom;

import com.valtara.avee.engine.christophedelory.lang.StringUtils;

/**
 * This implements ATOM TextConstruct element & MIMETypeAttribute.
 */
public class Type extends Common
{

    /**
     * The "type" attribute.
     */
    private String _type = null;

    /**
     * This is a mere constructor, nothing special to notice.
     */
    public Type()
    {
        super();
    }

    /**
     * Get the media type of the element's content.   
     * @return a String object.
     */
    public String getType()
    {
        return _type;
    }

    /**
     * Set the media type of the element's content.
     * @param type a String object.
     */
    public void setType(String type)
    {
        // Normalized like the Common attributes, so getType returns that form, not the argument as
        // passed.
        _type = StringUtils.normalize(type);
    }

}
