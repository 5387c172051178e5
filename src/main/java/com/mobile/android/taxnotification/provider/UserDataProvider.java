package com.mobile.android.taxnotification.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.util.HashMap;

/**
 * Content provider over Message.db, routing each table by URI path to SQLite; the database is
 * opened once in onCreate and shared by every call.
 */
public class UserDataProvider extends ContentProvider 
{

	 public static final Uri noticeUri = Uri.parse("content://com.android.taxnotification.userdataprovider/notice");
	 public static final Uri downloadUri = Uri.parse("content://com.android.taxnotification.userdataprovider/download");
	 public static final Uri settingsUri = Uri.parse("content://com.android.taxnotification.userdataprovider/settings");
	 public static final Uri keywordsUri = Uri.parse("content://com.android.taxnotification.userdataprovider/keywords");
	 public static final Uri qaUri = Uri.parse("content://com.android.taxnotification.userdataprovider/qa");
	 public static final Uri tipsUri = Uri.parse("content://com.android.taxnotification.userdataprovider/tips");
	 /**
	  * No path for this URI is registered in the matcher, so any call with it throws
	  * IllegalArgumentException.
	  */
	 public static final Uri newTaxUserUri = Uri.parse("content://com.android.taxnotification.userdataprovider/new_tax_uer");
	 
	 	/**
	 	 * Codes 10 and 11 are not used; the switch statements only depend on each code being
	 	 * distinct.
	 	 */
	 	private static final int NOTICE = 0;
		private static final int NOTICE_ID = 1;
		private static final int DOWNLOAD = 2;
		private static final int DOWNLOAD_ID = 3;
		private static final int SETTINGS= 4;
		private static final int SETTINGS_ID = 5;
		private static final int KEYWORDS = 6;
		private static final int KEYWORDS_ID = 7;
		private static final int QA = 8;
		private static final int QA_ID = 9;
		private static final int TIPS = 12;
		private static final int TIPS_ID = 13;
	 
	 
	    private UriMatcher uriMatcher = buildUriMatcher();
	 
	    private SQLiteDatabase database = null;
	 
	    /**
	     * Left null in onCreate, so queries routed through it pass projection column names
	     * through without renaming.
	     */
	    private HashMap<String, String> defaultProjectionMap = null;
	    private HashMap<String, String> messageProjectionMap = null;
	 
	    /**
	     * The plain path matches the whole table and "path/#" matches one row by numeric id; only
	     * digits match "#", so other ids fall through to NO_MATCH.
	     */
	    private UriMatcher buildUriMatcher() {
	        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

	        matcher.addURI("com.android.taxnotification.userdataprovider", "notice", NOTICE);
			matcher.addURI("com.android.taxnotification.userdataprovider","notice/#",NOTICE_ID);
			matcher.addURI("com.android.taxnotification.userdataprovider", "download", DOWNLOAD);
			matcher.addURI("com.android.taxnotification.userdataprovider","download/#",DOWNLOAD_ID);
			matcher.addURI("com.android.taxnotification.userdataprovider", "settings", SETTINGS);
			matcher.addURI("com.android.taxnotification.userdataprovider", "settings/#",SETTINGS_ID);
			matcher.addURI("com.android.taxnotification.userdataprovider","keywords",KEYWORDS);
			matcher.addURI("com.android.taxnotification.userdataprovider","keywords/#",KEYWORDS_ID);
			matcher.addURI("com.android.taxnotification.userdataprovider","qa",QA);
			matcher.addURI("com.android.taxnotification.userdataprovider","qa/#",QA_ID);
			matcher.addURI("com.android.taxnotification.userdataprovider", "tips", TIPS);
			matcher.addURI("com.android.taxnotification.userdataprovider",  "tips/#",TIPS_ID);
			
	        return matcher;
	    }
	 
	    @Override
	    public int delete(Uri uri, String selection, String[] selectionArgs) 
	    {
	    	// The selection arguments are not used, so every delete through this method clears the
	    	// whole table.
	    	int count = 0;
			switch (uriMatcher.match(uri)) {
				case NOTICE:
					count = database.delete("messages", selection, selectionArgs);
					break;
				case DOWNLOAD:
					count = database.delete("download", selection, selectionArgs);
					break;
				case SETTINGS:
					count = database.delete("tds_calculator_settings", selection, selectionArgs);
					break;
				case KEYWORDS:
					count = database.delete("keywords", selection, selectionArgs);
					break;
				case QA:
					count = database.delete("qa", selection, selectionArgs);
					break;
				case TIPS:
					count = database.delete("tips", selection, selectionArgs);
					break;
				// Single-row URIs such as notice/5 are not handled here and land in this default,
				// throwing.
				default:
					throw new IllegalArgumentException("Unknown URI " + uri);
			}
			// Observers of the table URI are told even when nothing was deleted.
			getContext().getContentResolver().notifyChange(uri, null);
			return count;
	    }
	 
	    @Override
	    public String getType(Uri uri) {
	        throw new UnsupportedOperationException();
	    }
	 
	    @Override
	    public Uri insert(Uri uri, ContentValues values) 
	    {
	    	long rowId = 0;
			Uri _uri = null;
			switch (uriMatcher.match(uri)) {
				case NOTICE:
					// An empty null-column hack lets an empty ContentValues still form a valid
					// INSERT.
					rowId = database.insert("messages", "", values);
					_uri = noticeUri;
					break;
				case DOWNLOAD:
					rowId = database.insert("download", "", values);
					_uri = downloadUri;
					break;
				case SETTINGS:
					rowId = database.insert("tds_calculator_settings", "", values);
					_uri = settingsUri;
					break;
				case KEYWORDS:
					rowId = database.insert("keywords", "", values);
					_uri = keywordsUri;
					break;
				case QA:
					rowId = database.insert("qa", "", values);
					_uri = qaUri;
					break;
				case TIPS:
					rowId = database.insert("tips", "", values);
					_uri = tipsUri;
					break;
				default:
					throw new IllegalArgumentException("Unknown URI " + uri);
			}
			// The new id is appended to the table URI, e.g. row 7 in tips gives .../tips/7.
			Uri uried = ContentUris.withAppendedId(_uri, rowId);
			// SQLiteDatabase.insert returns -1 on failure, so any non-positive id is reported as
			// an SQLException.
			if (rowId > 0) {
				getContext().getContentResolver().notifyChange(uried, null);
				return uried; 
			} else {
				throw new SQLException("Failed to add a record into " + uri);
			}
	    }
	 
	    @Override
		public boolean onCreate() 
	    {
	    	defaultProjectionMap = null;
			messageProjectionMap = new HashMap<String, String>();
			messageProjectionMap.put("id", "id");
			messageProjectionMap.put("server_id","server_id");
			messageProjectionMap.put("message_title", "message_title");
			messageProjectionMap.put("message_date", "message_date");
			messageProjectionMap.put("message_content_primary","message_content_primary");
			messageProjectionMap.put("message_content_secondary", "message_content_secondary");
			// The helper is a process-wide singleton, so this provider shares its connection with
			// any other user of the same helper.
			database = MessageDatabaseHelper.getInstance(getContext())
					.getWritableDatabase();
			// Returns true only when the database could be opened.
			return database != null;
				
	    }
	 
	    @Override
	    public Cursor query(Uri uri, String[] projection, String selection,
	            String[] selectionArgs, String sortOrder) 
	    {
	    	SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			switch (uriMatcher.match(uri)) {
				case NOTICE:
					qb.setTables("messages");
					qb.setProjectionMap(messageProjectionMap);
					Cursor c = qb.query(database, projection, selection,
							selectionArgs, null, null, sortOrder);
					c.setNotificationUri(getContext().getContentResolver(), uri);
					return c;
				
				case NOTICE_ID:
					// Segment 1 is the "#" part of "table/#"; the matcher has already made it all
					// digits, which keeps the appended WHERE a plain number.
					String pk1 = uri.getPathSegments().get(1);
					qb.setTables("messages");
					qb.setProjectionMap(defaultProjectionMap);
					// The messages table keys on "id"; the other tables key on "_id", and download
					// on download_id.
					qb.appendWhere("id=" + pk1);
					Cursor c1 = qb.query( database, projection, selection,
							selectionArgs, null, null, sortOrder);
					c1.setNotificationUri(getContext().getContentResolver(),uri);
					return c1;
				
				case DOWNLOAD:
					qb.setTables("download");
					qb.setProjectionMap(defaultProjectionMap);
					Cursor c2 = qb.query(database, projection, selection,
							selectionArgs, null, null, sortOrder);
					c2.setNotificationUri(getContext().getContentResolver(), uri);
					return c2;
				
				case DOWNLOAD_ID:
					String pk2 = uri.getPathSegments().get(1);
					qb.setTables("download");
					qb.setProjectionMap(defaultProjectionMap);
					qb.appendWhere("download_id=" + pk2);
					Cursor c3 = qb.query(database, projection, selection,
							selectionArgs, null, null, sortOrder);
					c3.setNotificationUri(getContext().getContentResolver(), uri);
					return c3;
					
				case SETTINGS:
					qb.setTables("tds_calculator_settings");
					qb.setProjectionMap(defaultProjectionMap);
					Cursor c4 = qb.query(database, projection, selection,
							selectionArgs, null, null, sortOrder);
					c4.setNotificationUri(getContext().getContentResolver(), uri);
					return c4;
					
				case SETTINGS_ID:
					String pk3 = uri.getPathSegments().get(1);
					qb.setTables("tds_calculator_settings");
					qb.setProjectionMap(defaultProjectionMap);
					qb.appendWhere("_id=" + pk3);
					Cursor c5 = qb.query(database, projection, selection,
							selectionArgs, null, null, sortOrder);
					c5.setNotificationUri(getContext().getContentResolver(), uri);
					return c5;
				
				case KEYWORDS:
					qb.setTables("keywords");
					qb.setProjectionMap(defaultProjectionMap);
					Cursor c6 = qb.query(database, projection, selection,
							selectionArgs, null, null, sortOrder);
					c6.setNotificationUri(getContext().getContentResolver(), uri);
					return c6;
					
				case KEYWORDS_ID:
					String pk4 = uri.getPathSegments().get(1);
					qb.setTables("keywords");
					qb.setProjectionMap(defaultProjectionMap);
					qb.appendWhere("_id=" + pk4);
					Cursor c7 = qb.query(database, projection, selection,
							selectionArgs, null, null, sortOrder);
					c7.setNotificationUri(getContext().getContentResolver(), uri);
					return c7;
							
				case QA:
					qb.setTables("qa");
					qb.setProjectionMap(defaultProjectionMap);
					Cursor c8 = qb.query(database, projection, selection,
							selectionArgs, null, null, sortOrder);
					c8.setNotificationUri(getContext().getContentResolver(), uri);
					return c8;
					
				case QA_ID:
					String pk5 = uri.getPathSegments().get(1);
					qb.setTables("qa");
					qb.setProjectionMap(defaultProjectionMap);
					qb.appendWhere("_id=" + pk5);
					Cursor c9 = qb.query(database, projection, selection,
							selectionArgs, null, null, sortOrder);
					c9.setNotificationUri(getContext().getContentResolver(), uri);
					return c9;
					
				case TIPS:
					qb.setTables("tips");
					qb.setProjectionMap(defaultProjectionMap);
					Cursor c10 = qb.query(database, projection, selection,
							selectionArgs, null, null, sortOrder);
					c10.setNotificationUri(getContext().getContentResolver(), uri);
					return c10;
					
				case TIPS_ID:
					String pk6 = uri.getPathSegments().get(1);
					qb.setTables("tips");
					qb.setProjectionMap(defaultProjectionMap);
					qb.appendWhere("_id=" + pk6);
					Cursor c11 = qb.query(database, projection, selection,
							selectionArgs, null, null, sortOrder);
					c11.setNotificationUri(getContext().getContentResolver(), uri);
					return c11;
					
				default:
					throw new IllegalArgumentException("Unknown URI " + uri);
			}
	    }
	 
	    @Override
	    public int update(Uri uri, ContentValues values, String selection,
	            String[] selectionArgs) {
	 
	        // No rows are ever changed through this provider; it always reports 0.
	        return 0;
	    }
}
