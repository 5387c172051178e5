package com.mobile.android.taxnotification.feed;

import com.mobile.android.taxnotification.entity.RSSFeed;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * A parser object to process input streams
 * of Really Simple Syndication documents.
 * @see RssHandler
 */
public class RssParser
{
    /**
     * Gets a sub-set of RSS feeds from a given input stream.
     * @param feedStream
     * Stream containing RSS feed information
     * @param start
     * Start index in queue at which to get feeds
     * @param end
     * End index in queue at which to get feeds
     * @return
     * The latest RSS feed obtained from input
     */
    public RSSFeed parse( InputStream feedStream, int start, int end )
            throws SAXException, IOException, ParserConfigurationException
    {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        SAXParser parser = factory.newSAXParser();

        // Reject a missing parser or feed stream
        if ( parser == null )
            throw new IllegalArgumentException( "RSS parser must not be null." );
        if ( feedStream == null )
            throw new IllegalArgumentException( "RSS feed must not be null." );
        // The null checks run before the stream is wrapped, so a null stream never reaches the
        // reader.
        InputSource inputSource = new InputSource( feedStream );

        // Parse the RSS feed and returned feed
        XMLReader docReader = parser.getXMLReader();
        // Resolve external entities to empty content
        docReader.setEntityResolver( new EntityResolver()
        {
            @Override
            public InputSource resolveEntity( String publicId, String systemId )
            {
                // Every external entity resolves to empty text, so the parser fetches no external
                // resources.
                return new InputSource( new StringReader( "" ) );
            }
        } );
        // Item bounds are passed straight to the handler, which treats end as exclusive.
        RssHandler rssHandler = new RssHandler( start, end );
        docReader.setContentHandler( rssHandler );

        // Handling the exception is not necessary; its purpose is to stop parsing
        // once the method has processed the maximum requested number of items
        try
        {
            // The early-stop exception is swallowed; any other parse error still reaches the
            // caller.
            docReader.parse( inputSource );
        }
        catch ( XmlParseException exception ) { }

        // The feed holds only items parsed before the stop, and is null if the document never
        // started.
        return rssHandler.getFeed();
    }

}
