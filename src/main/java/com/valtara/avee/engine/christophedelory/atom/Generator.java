package com.valtara.avee.engine.christophedelory.atom;

import com.valtara.avee.engine.christophedelory.lang.StringUtils;

/**
 * Atom "generator" element, representing the description of a feed/entry generator/producer.
 */
public class Generator extends Common
{

    /**
     * Human-readable name for the generating agent.
     */
    private String _value = null;

    /**
     * "uri" attribute.
     */
    private String _uri = null;

    /**
     * "version" attribute.
     */
    private String _version = null;

    /**
     * This is a mere constructor, nothing special to notice.
     */
    public Generator()
    {
        super();
    }

    /**
     * Get the IRI reference for the agent that generated the feed/entry.  
     * @return a String object.
     */
    public String getURIString()
    {
        return _uri;
    }

    /**
     * Get the human-readable name for the generating agent.
     * @return a String object.
     */
    public String getValue()
    {
        return _value;
    }

    /**
     * Get the version for the generating agent.  
     * @return a String object.
     */
    public String getVersion()
    {
        return _version;
    }
    
    /**
     * Set the IRI reference for the agent that generated the feed/entry.
     * @param uri a String object.
     */
    public void setURIString(String uri)
    {
        // Handled like version: getURIString returns the normalized value, not the argument.
        _uri = StringUtils.normalize(uri);
    }

    /**
     * Set the human-readable name for the generating agent.
     * @param value a String object.
     */
    public void setValue(String value)
    {
        // Only the name is trimmed directly, so a null value throws NullPointerException. The uri
        // and version go through StringUtils.normalize instead.
        _value = value.trim();
    }
    
    /**
     * Set the version for the generating agent.
     * @param version a String object.
     */
    public void setVersion(String version)
    {
        _version = StringUtils.normalize(version);
    }

}
