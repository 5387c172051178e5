package com.mobile.android.taxnotification.feed;

import a.ab;
import a.t;
import a.w;
import a.z;

import android.content.Context;

import com.mobile.android.taxnotification.entity.RSSFeed;
import com.mobile.android.taxnotification.feed.callback.FeedCallback;
import com.mobile.android.taxnotification.managers.MyApplication;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Fetches online RSS feeds and returns
 * web resources asynchronously.
 */
public class FeedFetcher
{

	// static fields
	// -------------

	/**
	 * Interceptor that adds a cache control header to responses
	 */
	private static final t httpClient = new t()
	{
		/**
		 * Add a cache control header allowing cached
		 * data for two minutes.
		 */
		@Override
		public ab a( t.a_2 chain ) throws IOException {
		// The response is rebuilt with a header allowing cached data for 120 seconds and no stale
		// data.
		return
			chain
				.a( chain.a() )
				.i()
					.a("Cache-Control",
						String.format( Locale.getDefault(),
									   "max-age=%d, only-if-cached, max-stale=%d",
									   2 * 60, 0 ))
			.a(); 
		}
	};

	/**
	 * Context used to locate the external cache directory
	 */
	private Context context = null;
	/**
	 * Feed parser to extract XML information
	 */
	private RssParser parser = null;
	private MyApplication app = null;
	
	/**
	 * The callback invoked once the server has responded
	 */
	private FeedCallback listener = null;
	

	// constructor
	// -----------
	/**
	 * Constructs a fetcher using a default XML feed parser
	 * and resets the application's feed indexes.
	 * @param context
	 * Reference to the applications context
	 */
	public FeedFetcher( Context context ) throws Exception
	{
		this.app = ((MyApplication) context.getApplicationContext());
		// Indexes start at 0, so a fetch before they are set parses with start and end both 0 and
		// keeps no items.
		app.setEndIndex( 0 );
		app.setStartIndex( 0 );
		parser = new RssParser();
		this.context = context;
	}
	
	
	// instance methods
	// ----------------
	/**
	 * Assigns a listener
	 * @param api
	 * Callback to listen to asynchronous responses
	 */
	public void setListener( FeedCallback api )
	{
		listener = api;
	}
	

	/**
	 * Fetches the content for a given URL.
	 * <p>This is performed asynchronously on a background thread.</p>
	 * @param feedUrl
	 * Location to fetch content from
	 */
	public void fetch( final String feedUrl ) throws XmlParseException
	{
		System.out.println( "feedUrl = [" + feedUrl + "]" );
        File cache = new File( context.getExternalCacheDir(), "responses" );
        z request = new z.a_2().a( feedUrl ).a();
        // The cache is limited to 10 MB (10 * 1024 * 1024 bytes).
        a.c_2 cache_en = new a.c_2( cache, 10 * 1024 * 1024L );

        new w()
        .a( request )
        .a( new a.f() {
            @Override
            public void a(a.e call, ab response) throws IOException {
                // On an unsuccessful status the listener receives the numeric code as text.
                if ( !response.d() )
                {
                        listener.onError(Integer.toString(response.c()));
                }
                else
                {
                    try
                    {
                        // Use a buffered stream as only the content is needed
                        BufferedInputStream xmlStream = new BufferedInputStream( response.h().d() );
                        // Indexes are read when the response arrives, not when fetch is called.
                        RSSFeed mFeed = parser.parse( xmlStream, app.getStartIndex(), app.getEndIndex() );
                        listener.onFeed( mFeed );
                        // Clean up resources
                        StreamUtils.close( xmlStream );
                    }
                    catch ( SAXException | ParserConfigurationException exception )
                    {
                    }
                    finally {
                        // The body is closed in every case, including after a parse failure.
                        response.h().close();
                    }
                }
            }

            @Override
            public void a(a.e call, IOException e) {
                listener.onError(e.getLocalizedMessage());
            }
        }
);
	}
}
