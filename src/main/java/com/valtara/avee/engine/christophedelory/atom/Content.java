package com.valtara.avee.engine.christophedelory.atom;

import com.valtara.avee.engine.christophedelory.lang.StringUtils;

/**
 * Atom "content" element, representing the description of a content.
 */
public class Content extends Type
{

    /**
     * Textual contents.
     */
    private String _text = null;

    /**
     * "src" attribute.
     */
    private String _src = null;

    /**
     * This is a mere constructor, nothing special to notice.
     */
    public Content()
    {
        super();
    }

    /**
     * Get the IRI reference to the content.  
     * @return a String object.
     */
    public String getSrc()
    {
        return _src;
    }

    /**
     * Get a string description or indication of the content.
     * @return a String object.
     */
    public String getText()
    {
        return _text;
    }

    /**
     * Set the IRI reference to the content.
     * @param src a String object.
     */
    public void setSrc(String src)
    {
        _src = StringUtils.normalize(src);
    }

    /**
     * Set a string description or indication of the content.
     * @param text a String object.
     */
    public void setText(String text)
    {
        // Goes through normalize like src. TextContainer.setText trims and rejects null instead,
        // so swapping one for the other changes how null or padded text is handled.
        _text = StringUtils.normalize(text);
    }

}
