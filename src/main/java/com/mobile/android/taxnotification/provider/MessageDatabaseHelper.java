/*
 * Opens a shared SQLite database file named Message.db at schema version 3 and creates six tables
 * on first open: messages, TDS calculator settings, downloads, keywords, question-and-answer rows
 * and tips. When the stored version is lower, onUpgrade drops messages and recreates it empty, and
 * creates tips if it is absent; the download, keywords, qa and tds_calculator_settings tables are
 * not touched there.
 */
package com.mobile.android.taxnotification.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MessageDatabaseHelper extends SQLiteOpenHelper 
{
	/**
	 * Single helper handed out by getInstance; it stays null until the first call.
	 */
	private static MessageDatabaseHelper instance = null;
	
	private MessageDatabaseHelper(Context context) 
	{
		// Version 3 is compared with the version stored in the file, and a lower stored version
		// makes the framework call onUpgrade.
		super(context, "Message.db", null,3);
	}
	
	public static MessageDatabaseHelper getInstance(Context context) 
	{
		if (instance == null) 
		{
			// The application context is kept so the long-lived helper does not hold on to the
			// caller's Activity or Service.
			instance = new MessageDatabaseHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) 
	{
		// IF NOT EXISTS lets each statement run without failing on a file that already has the
		// table.
		db.execSQL("CREATE TABLE IF NOT EXISTS messages(id INTEGER PRIMARY KEY AUTOINCREMENT,message_date TEXT,server_id TEXT,message_title TEXT,message_content_primary TEXT,message_content_secondary TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS tds_calculator_settings(_id INTEGER PRIMARY KEY AUTOINCREMENT,tds_calculator_type TEXT,tds_calculator_vat_percentage TEXT,tds_calculator_pan_percentage TEXT,tds_calculator_final_advance TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS download(download_id INTEGER PRIMARY KEY AUTOINCREMENT,download_pdf_name TEXT,download_word_name TEXT,download_pdf_path TEXT,download_word_path TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS keywords(_id INTEGER PRIMARY KEY AUTOINCREMENT,keywords_suggestion TEXT,keywords_suggestion_key TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS qa(_id INTEGER PRIMARY KEY AUTOINCREMENT,qa_keyword TEXT,qa_question TEXT,qu_answer TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS tips(_id INTEGER PRIMARY KEY AUTOINCREMENT,tips_title TEXT,tips_date TEXT,tips_content TEXT)");
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		if (newVersion > oldVersion) 
		{
			db.execSQL("DROP TABLE IF EXISTS messages");
			db.execSQL("DROP TABLE IF EXISTS tips_content");
			db.execSQL("CREATE TABLE IF NOT EXISTS messages(id INTEGER PRIMARY KEY AUTOINCREMENT,message_date TEXT,server_id TEXT,message_title TEXT,message_content_primary TEXT,message_content_secondary TEXT)");
			db.execSQL("CREATE TABLE IF NOT EXISTS tips(_id INTEGER PRIMARY KEY AUTOINCREMENT,tips_title TEXT,tips_date TEXT,tips_content TEXT)");
		}
	}

}
