package com.mobile.android.taxnotification.feed;

import okhttp3.Response;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import android.content.Context;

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
	 * Number of items kept from each feed per page
	 */
	public static final int PAGE_SIZE = 10;

	/**
	 * Interceptor that adds a cache control header to responses
	 */
	private static final Interceptor cacheControlInterceptor = new Interceptor()
	{
		/**
		 * Add a cache control header allowing cached
		 * data for two minutes.
		 */
		@Override
		public Response intercept( Interceptor.Chain chain ) throws IOException {
		// The response is rebuilt with a header allowing cached data for 120 seconds and no stale
		// data.
		return
			chain
				.proceed( chain.request() )
				.newBuilder()
					.header("Cache-Control",
						String.format( Locale.getDefault(),
									   "max-age=%d, only-if-cached, max-stale=%d",
									   2 * 60, 0 ))
			.build(); 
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
		// The first page keeps the items from index 0 up to, but not including, PAGE_SIZE; the
		// next page moves both indexes on by PAGE_SIZE.
		app.setEndIndex( PAGE_SIZE );
		app.setStartIndex( 0 );
		parser = new RssParser();
		this.context = context;
	}
	
	
	// instance methods
	// ----------------
	/**
	 * Assigns a listener
	 * @param listener
	 * Callback to listen to asynchronous responses
	 */
	public void setListener( FeedCallback listener )
	{
		this.listener = listener;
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
        File cacheDir = new File( context.getExternalCacheDir(), "responses" );
        Request request = new Request.Builder().url( feedUrl ).build();
        // The cache is limited to 10 MB (10 * 1024 * 1024 bytes).
        okhttp3.Cache responseCache = new okhttp3.Cache( cacheDir, 10 * 1024 * 1024L );

        new OkHttpClient()
        .newCall( request )
        .enqueue( new okhttp3.Callback() {
            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                // On an unsuccessful status the listener receives the numeric code as text.
                if ( !response.isSuccessful() )
                {
                        listener.onError(Integer.toString(response.code()));
                        response.body().close();
                }
                else
                {
                    try
                    {
                        // Use a buffered stream as only the content is needed
                        BufferedInputStream xmlStream = new BufferedInputStream( response.body().byteStream() );
                        // Indexes are read when the response arrives, not when fetch is called.
                        listener.onFeed( parser.parse( xmlStream, app.getStartIndex(), app.getEndIndex() ) );
                        // Clean up resources
                        StreamUtils.close( xmlStream );
                    }
                    catch ( SAXException | ParserConfigurationException exception )
                    {
                        listener.onError(exception.getLocalizedMessage());
                    }
                    finally {
                        // The body is closed in every case, including after a parse failure.
                        response.body().close();
                    }
                }
            }

            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                listener.onError(e.getLocalizedMessage());
            }
        }
);
	}
}
