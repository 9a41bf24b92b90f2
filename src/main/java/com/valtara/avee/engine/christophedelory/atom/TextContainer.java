package com.valtara.avee.engine.christophedelory.atom;

/**
 * Intermediate class holding the text value.
 * This to avoid code duplication and allow polymorphism.
 */
public class TextContainer extends Type
{

    /**
     * The description.
     */
    private String _text = null;

    /**
     * This is a mere constructor, nothing special to notice.
     */
    public TextContainer()
    {
        super();
    }

    /**
     * Get the description.   
     * @return a String object.
     */
    public String getText()
    {
        return _text;
    }
    
    /**
     * Set the description.
     * @param text a String object.
     */
    public void setText(String text)
    {
        // Trimmed rather than normalized as in Content, so null throws NullPointerException and
        // surrounding whitespace is dropped.
        _text = text.trim();
    }

}
