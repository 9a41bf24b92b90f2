package com.valtara.avee.engine.christophedelory.atom;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Atom "feed" element used as a playlist (a ".atom" file): its entries are the tracks.
 */
public class Feed extends Common
{

    /**
     * The "title" element.
     */
    private TextContainer _title = null;

    /**
     * The entries, in document order.
     */
    private final List<Entry> _entries = new ArrayList<Entry>();

    public TextContainer getTitle()
    {
        return _title;
    }

    public List<Entry> getEntries()
    {
        return _entries;
    }

    /**
     * Whether the path names an Atom playlist file.
     * @param path a file path or address, may be null.
     * @return true for a name ending in ".atom".
     */
    public static boolean isPlaylist(String path)
    {
        return path != null && path.toLowerCase(Locale.ROOT).endsWith(".atom");
    }

    /**
     * Reads an Atom playlist file.
     * @param path the file.
     * @return the feed with its entries.
     * @throws IOException when the file cannot be read or is not an Atom feed.
     */
    public static Feed read(String path) throws IOException
    {
        File file = new File(path);
        Feed feed;
        try (InputStream in = new FileInputStream(file))
        {
            feed = parse(in);
        }
        if (feed.getBaseString() == null && file.getParentFile() != null)
        {
            feed.setBaseString(file.getParentFile().toURI().toString());
        }
        return feed;
    }

    /**
     * The media of the entries that have a content "src", in order, made absolute against the
     * feed's base ("xml:base", else the playlist's folder); a local file is given as its path.
     * @return a list of String, possibly empty.
     */
    public List<String> getTrackSources()
    {
        List<String> sources = new ArrayList<String>();
        for (Entry entry : _entries)
        {
            Content content = entry.getContent();
            if (content == null || content.getSrc() == null)
            {
                continue;
            }
            String src = content.getSrc();
            String base = content.getBaseString() != null ? content.getBaseString()
                    : entry.getBaseString() != null ? entry.getBaseString() : getBaseString();
            try
            {
                URI uri = base == null ? new URI(src) : new URI(base).resolve(src);
                sources.add("file".equals(uri.getScheme()) ? new File(uri).getPath() : uri.toString());
            }
            catch (Exception e)
            {
                // Not an IRI (e.g. a plain path with spaces): taken as it is.
                sources.add(src);
            }
        }
        return sources;
    }

    private static Feed parse(InputStream in) throws IOException
    {
        try
        {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(in, null);
            parser.nextTag();
            if (!"feed".equals(parser.getName()))
            {
                throw new IOException("Not an Atom feed: <" + parser.getName() + ">");
            }
            Feed feed = new Feed();
            feed.setBaseString(parser.getAttributeValue(XML_NS, "base"));
            Entry entry = null;
            while (parser.next() != XmlPullParser.END_DOCUMENT)
            {
                if (parser.getEventType() == XmlPullParser.END_TAG && "entry".equals(parser.getName()))
                {
                    entry = null;
                }
                if (parser.getEventType() != XmlPullParser.START_TAG)
                {
                    continue;
                }
                String name = parser.getName();
                if ("entry".equals(name))
                {
                    entry = new Entry();
                    entry.setBaseString(parser.getAttributeValue(XML_NS, "base"));
                    feed._entries.add(entry);
                }
                else if ("title".equals(name) && parser.getDepth() <= 3)
                {
                    TextContainer title = new TextContainer();
                    title.setType(parser.getAttributeValue(null, "type"));
                    title.setText(readText(parser));
                    if (entry != null)
                    {
                        entry.setTitle(title);
                    }
                    else
                    {
                        feed._title = title;
                    }
                }
                else if ("content".equals(name) && entry != null)
                {
                    Content content = new Content();
                    content.setType(parser.getAttributeValue(null, "type"));
                    content.setSrc(parser.getAttributeValue(null, "src"));
                    content.setBaseString(parser.getAttributeValue(XML_NS, "base"));
                    content.setText(readText(parser));
                    entry.setContent(content);
                }
            }
            return feed;
        }
        catch (XmlPullParserException e)
        {
            throw new IOException(e);
        }
    }

    private static String readText(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        StringBuilder text = new StringBuilder();
        int depth = 1;
        while (depth > 0)
        {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG)
            {
                depth++;
            }
            else if (event == XmlPullParser.END_TAG)
            {
                depth--;
            }
            else if (event == XmlPullParser.TEXT)
            {
                text.append(parser.getText());
            }
            else if (event == XmlPullParser.END_DOCUMENT)
            {
                break;
            }
        }
        return text.toString();
    }

    private static final String XML_NS = "http://www.w3.org/XML/1998/namespace";

}
