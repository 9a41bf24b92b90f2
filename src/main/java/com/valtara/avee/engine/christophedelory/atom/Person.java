package com.valtara.avee.engine.christophedelory.atom;

import com.valtara.avee.engine.christophedelory.lang.StringUtils;

/**
 * Atom "person" element, representing a person description.
 */
public class Person extends Common
{

    /**
     * "name" attribute.
     */
    private String _name = null;

    /**
     * "uri" attribute.
     */
    private String _uri = null;

    /**
     * "email" attribute.
     */
    private String _email = null;

    /**
     * This is a mere constructor, nothing special to notice.
     */
    public Person()
    {
        super();
    }

    /**
     * Get the email address.  
     * @return a String object.
     */
    public String getEmail()
    {
        return _email;
    }

    /**
     * Get the human-readable name for the person.
     * @return a String object.
     */
    public String getName()
    {
        return _name;
    }

    /**
     * Get the IRI associated with the person.   
     * @return a String object.
     */
    public String getURIString()
    {
        return _uri;
    }
    
    /**
     * Set the email address.
     * @param email a String object.
     */
    public void setEmail(String email)
    {
        // getEmail returns the normalized form, not the exact argument.
        _email = StringUtils.normalize(email);
    }

    /**
     * Set the human-readable name for the person.
     * @param name a String object.
     */
    public void setName(String name)
    {
        // The name is trimmed directly, so null throws NullPointerException. Email and uri go
        // through StringUtils.normalize, so their null handling follows that method.
        _name = name.trim();
    }
    
    /**
     * Set the IRI associated with the person.
     * @param uri a String object.
     */
    public void setURIString(String uri)
    {
        _uri = StringUtils.normalize(uri);
    }

}
