package com.valtara.avee.engine.christophedelory.atom;

/**
 * Atom "entry" element: in a playlist, one track, whose media is the content's "src".
 */
public class Entry extends Common
{

    /**
     * The "title" element.
     */
    private TextContainer _title = null;

    /**
     * The "content" element.
     */
    private Content _content = null;

    public TextContainer getTitle()
    {
        return _title;
    }

    public void setTitle(TextContainer title)
    {
        _title = title;
    }

    public Content getContent()
    {
        return _content;
    }

    public void setContent(Content content)
    {
        _content = content;
    }

}
