package com.mobile.android.taxnotification.feed;

import com.mobile.android.taxnotification.entity.RSSFeed;
import com.mobile.android.taxnotification.entity.RSSItem;

import java.lang.reflect.InvocationTargetException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A handler to process RSS
 * feeds and retrieve XML encoded information.
 * @see XmlParseException
 * @see RSSItem
 */
public class RssHandler extends DefaultHandler
{
    /**
     * Whether the current item is being skipped
     */
    private volatile boolean skipping = false;

    /**
     * Number of items encountered so far
     */
    private volatile int itemCount = 0;

    /**
     * Index of the first item to process
     */
    private int startIndex = 0;

    /**
     * Index at which item processing stops
     */
    private int endIndex = 0;

    private RSSFeed feed = null;
    private RSSItem item = null;
    private StringBuilder text;


    /**
     * Constructs a handler that processes the items
     * from {@code startIndex} up to {@code endIndex}.
     * @see #skipping
     * @see #itemCount
     */
    RssHandler(int startIndex, int endIndex)
    {
        // Items with index from startIndex up to, but not including, endIndex are kept.
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    /**
     * Set properties of RSS and RSSItem fields.
     * <p>This method will set all of the properties of both feed objects.</p>
     * @param obj
     * Which object to set
     * @param fieldname
     * Name of the property to set
     * @param value
     * Value to assign to the property
     */
    private void setProperty( Object obj, String fieldname, Object value )
    {
        try
        {
            // Transform first character of property into upper case so that
            // it can then prepend "set" and use it as the feed target's method name.
            String methodname = "set" + fieldname.substring( 0, 1 ).toUpperCase() + fieldname.substring( 1 );
            // Only setters taking one String are found; a field with no such setter is silently
            // dropped.
            obj.getClass().getMethod( methodname, String.class ).invoke( obj, value );
        }
        catch ( SecurityException | NoSuchMethodException | IllegalArgumentException | IllegalAccessException | InvocationTargetException exception )
        {
        }
    }

    private void updateSkipping()
    {
        // Skip elements if less than start index and greater than or equal to end index
        skipping = itemCount < startIndex || itemCount >= endIndex;
    }


    RSSFeed getFeed()
    {
        return feed;
    }

    @Override
    public void characters( char[] ch, int start, int length ) throws SAXException
    {
        if ( !skipping )
        {
            // text is created in startElement, so character data before the first element would
            // fail here.
            text.append( ch, start, length );
        }
    }


    @Override
    public void endElement( String uri, String localName, String name ) throws SAXException
    {
        if ( !skipping )
        {
            // Assign the element content to the RSS if the RSS is valid
            if ( feed != null && item == null )
            {
                // Assign value to feed in fields with non-empty content
                if ( name != null && name.length() > 0 )
                {
                    // Elements before the first item, such as the channel title, are set on the
                    // feed itself.
                    setProperty( feed, name, text.toString() );
                }
            }
            // Assign the element content to the RSS item
            else if ( item != null )
            {
                // Compatibility for different feed formats
                if ( name.equals( "content:encoded" ) || name.equals( "summary" ) )
                    name = "content";
                // Both aliases are mapped to setter names that exist on RSSItem.
                if ( name.equals( "weblink" ) )
                    name = "link";

                setProperty( item, name, text.toString() );
            }
        }
    }

    @Override
    public void startDocument() throws SAXException
    {
        itemCount = 0;
        skipping = false;
        this.feed = new RSSFeed();
    }

    @Override
    public void startElement( String uri, String localName, String qName, Attributes attributes ) throws SAXException
    {
        // Reset text field before going through another element
        text = new StringBuilder();

        if ( ( qName.equals( "item" ) || qName.equals( "entry" ) ) && feed != null )
        {
            // Skipping is decided per item or entry from the count before it is incremented.
            updateSkipping();

            // Once itemCount reaches endIndex, skipping is true, so this break-out check cannot fire
            // from this branch.
            if ( skipping == false )
            {
                // Stop parsing once past the end index
                if ( itemCount > endIndex )
                {
                    // The parser catches this exception to end parsing early without error.
                    throw new XmlParseException( "BreakParsingException" );
                }

                // Add the item to the feed
                item = new RSSItem();
                item.setRss( feed );
                feed.addRss( item );
            }
            // itemCount counts every item seen, kept or skipped.
            ++itemCount;
        }
        // Set references to ATOM compliant URL
        else if ( qName.equals( "atom:link" ) )
        {
            // The atom link is set on the feed even when an item is open, since this branch comes
            // before the item branch.
            setProperty( feed, "atomLink", attributes.getValue( "href" ) );
        }
        // Format important fields so that they can be addressed by assigner routine; a skipped
        // item's fields leave the last kept item alone
        else if ( item != null && !skipping )
        {
            String fieldValue = "";
            switch ( qName )
            {
                // Adding a link to the web page
                case "link" :
                    // Atom links carry the URL in href; a plain RSS link has none, so its text is
                    // set again in endElement.
                    fieldValue = attributes.getValue( "href" );
                    setProperty( item, qName, fieldValue );
                    break;

                // Adding a thumbnail link as a cover image field
                case "media:thumbnail" :
                    fieldValue = attributes.getValue( "url" );
                    setProperty( item, "coverimage", fieldValue );
                    break;

            }
        }
    }

}
