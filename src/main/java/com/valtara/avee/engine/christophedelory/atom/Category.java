package com.valtara.avee.engine.christophedelory.atom;

/**
 * Atom "category" element, representing the description of a category.
 */
public class Category extends Common
{

    /**
     * "term" attribute.
     */
    private String _term = null;

    /**
     * "scheme" attribute.
     */
    private String _scheme = null;

    /**
     * "label" attribute.
     */
    private String _label = null;

    /**
     * This is a mere constructor, nothing special to notice.
     */
    public Category()
    {
        super();
    }

    /**
     * Get a human readable label for this category for display purpose.  
     * @return a String object.
     */
    public String getLabel()
    {
        return _label;
    }

    /**
     * Get an IRI that identifies a categorization scheme.  
     * @return a String object.
     */
    public String getScheme()
    {
        return _scheme;
    }

    /**
     * Get the category identifier.  
     * @return a String object.
     */
    public String getTerm()
    {
        return _term;
    }
    
    /**
     * Set the human readable label for this category for display purpose.
     * @param label a String object.
     */
    public void setLabel(String label)
    {
        // Stored untrimmed and may be null.
        _label = label;
    }
    
    /**
     * Set the IRI that identifies a categorization scheme.
     * @param scheme a String object.
     */
    public void setScheme(String scheme)
    {
        _scheme = scheme;
    }
    
    /**
     * Set the category identifier.
     * @param term a String object.
     */
    public void setTerm(String term)
    {
        // Unlike label and scheme, the term is trimmed. A null term throws NullPointerException,
        // and "  music " becomes "music".
        _term = term.trim();
    }

}
