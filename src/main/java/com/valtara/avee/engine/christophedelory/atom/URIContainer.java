package com.valtara.avee.engine.christophedelory.atom;

/**
 * Intermediate class holding the IRI value.
 * This to avoid code duplication and allow polymorphism.
 */
public class URIContainer extends Common
{

    /**
     * The IRI reference.
     */
    private String _uri = null;

    /**
     * This is a mere constructor, nothing special to notice.
     */
    public URIContainer()
    {
        super();
    }

    /**
     * Get the IRI reference.   
     * @return a String object.
     */
    public String getURIString()
    {
        return _uri;
    }
    
    /**
     * Set the IRI reference.
     * @param uri a String object.
     */
    public void setURIString(String uri)
    {
        // Trimmed directly, so null throws NullPointerException. Generator and Person store their
        // uri through StringUtils.normalize instead.
        _uri = uri.trim();
    }

}
