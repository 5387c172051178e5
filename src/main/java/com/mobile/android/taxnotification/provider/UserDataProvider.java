/*
 * Exposes the tables of the Message.db database to other components through content URIs under one
 * authority. A UriMatcher turns each URI path into an integer code, and each method switches on
 * that code to pick a table: query accepts both a whole-table path and a path ending in a numeric
 * row id, while insert and delete accept only whole-table paths and throw IllegalArgumentException
 * otherwise. The single database handle opened in onCreate is shared by every call. After insert
 * and delete the content resolver is notified, and returned cursors watch their query URI, so open
 * cursors learn of those changes; update changes nothing and getType always throws.
 */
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

public class UserDataProvider extends ContentProvider 
{

	 /**
	  * Public URIs for clients; each path matches a registration in buildUriMatcher, and insert
	  * builds its returned row URIs from these.
	  */
	 public static final Uri noticeUri = Uri.parse("content://com.android.taxnotification.userdataprovider/notice");
	 public static final Uri downloadUri = Uri.parse("content://com.android.taxnotification.userdataprovider/download");
	 public static final Uri settingsUri = Uri.parse("content://com.android.taxnotification.userdataprovider/settings");
	 public static final Uri keywordsUri = Uri.parse("content://com.android.taxnotification.userdataprovider/keywords");
	 public static final Uri qaUri = Uri.parse("content://com.android.taxnotification.userdataprovider/qa");
	 public static final Uri tipsUri = Uri.parse("content://com.android.taxnotification.userdataprovider/tips");
	 public static final Uri newTaxUserUri = Uri.parse("content://com.android.taxnotification.userdataprovider/new_tax_uer");
	 
	 	/**
	 	 * Match codes: each table has one code for its whole-table path and the next number for
	 	 * its path with a row id.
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
	 
	    /**
	     * Opened once in onCreate from the shared MessageDatabaseHelper and used by every query,
	     * insert and delete; it is never closed here.
	     */
	    private SQLiteDatabase database = null;
	 
	    /**
	     * Left null in onCreate, so queries routed through it pass projection column names
	     * through without renaming.
	     */
	    private HashMap<String, String> defaultProjectionMap = null;
	    /**
	     * Maps each messages column to itself. With a projection map set, SQLiteQueryBuilder uses
	     * the map's values when projection is null and rejects requested columns missing from it,
	     * so whole-table notice queries can read only these six columns.
	     */
	    private HashMap<String, String> messageProjectionMap = null;
	 
	    /**
	     * The # wildcard matches one segment of digits only, so "notice/12" maps to NOTICE_ID,
	     * while "notice/abc" or any unregistered path maps to NO_MATCH (-1) and reaches the
	     * default branch of each switch.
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
	    	// Only rows matching selection and selectionArgs are deleted; a null selection clears the
	    	// whole table.
	    	int count = 0;
			// Only whole-table codes are handled; a URI with a row id such as tips/5 falls to the
			// default branch and throws.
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
				default:
					throw new IllegalArgumentException("Unknown URI " + uri);
			}
			// Observers of the URI are notified even when no row was deleted.
			getContext().getContentResolver().notifyChange(uri, null);
			return count;
	    }
	 
	    /**
	     * Every URI, known or not, makes this throw UnsupportedOperationException, so callers
	     * cannot rely on a MIME type.
	     */
	    @Override
	    public String getType(Uri uri) {
	        throw new UnsupportedOperationException();
	    }
	 
	    @Override
	    public Uri insert(Uri uri, ContentValues values) 
	    {
	    	long rowId = 0;
			Uri tableUri = null;
			switch (uriMatcher.match(uri)) {
				case NOTICE:
					rowId = database.insert("messages", "", values);
					tableUri = noticeUri;
					break;
				case DOWNLOAD:
					rowId = database.insert("download", "", values);
					tableUri = downloadUri;
					break;
				case SETTINGS:
					rowId = database.insert("tds_calculator_settings", "", values);
					tableUri = settingsUri;
					break;
				case KEYWORDS:
					rowId = database.insert("keywords", "", values);
					tableUri = keywordsUri;
					break;
				case QA:
					rowId = database.insert("qa", "", values);
					tableUri = qaUri;
					break;
				case TIPS:
					rowId = database.insert("tips", "", values);
					tableUri = tipsUri;
					break;
				default:
					throw new IllegalArgumentException("Unknown URI " + uri);
			}
			Uri rowUri = ContentUris.withAppendedId(tableUri, rowId);
			// SQLiteDatabase.insert returns -1 on failure, so any id of zero or below is reported
			// as an SQLException and no observer is notified.
			if (rowId > 0) {
				getContext().getContentResolver().notifyChange(rowUri, null);
				return rowUri; 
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
			// getWritableDatabase creates the tables or runs the upgrade on first open; the
			// returned handle is kept for the provider's lifetime.
			database = MessageDatabaseHelper.getInstance(getContext())
					.getWritableDatabase();
			// Returns true only when the database could be opened.
			return database != null;
				
	    }
	 
	    @Override
	    public Cursor query(Uri uri, String[] projection, String selection,
	            String[] selectionArgs, String sortOrder) 
	    {
	    	// A new builder is made per call, so the table, projection map and where clause of one
	    	// query never carry into the next.
	    	SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			switch (uriMatcher.match(uri)) {
				case NOTICE:
					qb.setTables("messages");
					// Only the whole-table notice query uses the column map; the id query below
					// uses the null default map and passes columns through unchanged.
					qb.setProjectionMap(messageProjectionMap);
					Cursor noticesCursor = qb.query(database, projection, selection,
							selectionArgs, null, null, sortOrder);
					// The cursor watches the query URI and the URIs below it, so the notifications
					// sent by insert and delete for this table tell it that its data changed.
					noticesCursor.setNotificationUri(getContext().getContentResolver(), uri);
					return noticesCursor;
				
				case NOTICE_ID:
					// Segment 1 is the id after the table name, for example "5" for notice/5; the
					// matcher's # ensures it is all digits before it is appended to the where
					// clause.
					String noticeId = uri.getPathSegments().get(1);
					qb.setTables("messages");
					qb.setProjectionMap(defaultProjectionMap);
					// The builder joins this id condition with the caller's selection using AND.
					qb.appendWhere("id=" + noticeId);
					Cursor noticeCursor = qb.query( database, projection, selection,
							selectionArgs, null, null, sortOrder);
					noticeCursor.setNotificationUri(getContext().getContentResolver(),uri);
					return noticeCursor;
				
				case DOWNLOAD:
					qb.setTables("download");
					qb.setProjectionMap(defaultProjectionMap);
					Cursor downloadsCursor = qb.query(database, projection, selection,
							selectionArgs, null, null, sortOrder);
					downloadsCursor.setNotificationUri(getContext().getContentResolver(), uri);
					return downloadsCursor;
				
				case DOWNLOAD_ID:
					String downloadId = uri.getPathSegments().get(1);
					qb.setTables("download");
					qb.setProjectionMap(defaultProjectionMap);
					// The download table's key column is download_id, not _id as in the other id
					// lookups.
					qb.appendWhere("download_id=" + downloadId);
					Cursor downloadCursor = qb.query(database, projection, selection,
							selectionArgs, null, null, sortOrder);
					downloadCursor.setNotificationUri(getContext().getContentResolver(), uri);
					return downloadCursor;
					
				case SETTINGS:
					qb.setTables("tds_calculator_settings");
					qb.setProjectionMap(defaultProjectionMap);
					Cursor settingsCursor = qb.query(database, projection, selection,
							selectionArgs, null, null, sortOrder);
					settingsCursor.setNotificationUri(getContext().getContentResolver(), uri);
					return settingsCursor;
					
				case SETTINGS_ID:
					String settingId = uri.getPathSegments().get(1);
					qb.setTables("tds_calculator_settings");
					qb.setProjectionMap(defaultProjectionMap);
					qb.appendWhere("_id=" + settingId);
					Cursor settingCursor = qb.query(database, projection, selection,
							selectionArgs, null, null, sortOrder);
					settingCursor.setNotificationUri(getContext().getContentResolver(), uri);
					return settingCursor;
				
				case KEYWORDS:
					qb.setTables("keywords");
					qb.setProjectionMap(defaultProjectionMap);
					Cursor keywordsCursor = qb.query(database, projection, selection,
							selectionArgs, null, null, sortOrder);
					keywordsCursor.setNotificationUri(getContext().getContentResolver(), uri);
					return keywordsCursor;
					
				case KEYWORDS_ID:
					String keywordId = uri.getPathSegments().get(1);
					qb.setTables("keywords");
					qb.setProjectionMap(defaultProjectionMap);
					qb.appendWhere("_id=" + keywordId);
					Cursor keywordCursor = qb.query(database, projection, selection,
							selectionArgs, null, null, sortOrder);
					keywordCursor.setNotificationUri(getContext().getContentResolver(), uri);
					return keywordCursor;
							
				case QA:
					qb.setTables("qa");
					qb.setProjectionMap(defaultProjectionMap);
					Cursor qasCursor = qb.query(database, projection, selection,
							selectionArgs, null, null, sortOrder);
					qasCursor.setNotificationUri(getContext().getContentResolver(), uri);
					return qasCursor;
					
				case QA_ID:
					String qaId = uri.getPathSegments().get(1);
					qb.setTables("qa");
					qb.setProjectionMap(defaultProjectionMap);
					qb.appendWhere("_id=" + qaId);
					Cursor qaCursor = qb.query(database, projection, selection,
							selectionArgs, null, null, sortOrder);
					qaCursor.setNotificationUri(getContext().getContentResolver(), uri);
					return qaCursor;
					
				case TIPS:
					qb.setTables("tips");
					qb.setProjectionMap(defaultProjectionMap);
					Cursor tipsCursor = qb.query(database, projection, selection,
							selectionArgs, null, null, sortOrder);
					tipsCursor.setNotificationUri(getContext().getContentResolver(), uri);
					return tipsCursor;
					
				case TIPS_ID:
					String tipId = uri.getPathSegments().get(1);
					qb.setTables("tips");
					qb.setProjectionMap(defaultProjectionMap);
					qb.appendWhere("_id=" + tipId);
					Cursor tipCursor = qb.query(database, projection, selection,
							selectionArgs, null, null, sortOrder);
					tipCursor.setNotificationUri(getContext().getContentResolver(), uri);
					return tipCursor;
					
				// Unregistered paths, including the new_tax_uer path of newTaxUserUri, land here.
				default:
					throw new IllegalArgumentException("Unknown URI " + uri);
			}
	    }
	 
	    /**
	     * Ignores all arguments, writes nothing and always returns 0 rows changed; no observers
	     * are notified.
	     */
	    @Override
	    public int update(Uri uri, ContentValues values, String selection,
	            String[] selectionArgs) {
	 
	        return 0;
	    }
}
