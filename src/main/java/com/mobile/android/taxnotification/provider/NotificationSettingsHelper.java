/*
 * Keeps two notification schedules in a separate settings.db database: a submission row holding a
 * day, a month value and a period code, and a TDS row holding a day and a month. Each save method
 * deletes the table's rows and then inserts one, so each table normally holds a single row; the
 * update methods find that row by its old day string and rewrite it. Every method closes the
 * helper when it is done, so the next call reopens the database through getWritableDatabase.
 */
package com.mobile.android.taxnotification.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.mobile.android.taxnotification.service.NotificationService;

public class NotificationSettingsHelper extends SQLiteOpenHelper{

	/**
	 * Shared helper built lazily by getInstance; the constructor is also public, so callers can
	 * create separate helpers on the same file.
	 */
	public static NotificationSettingsHelper instance;
	final String tag = NotificationService.class.getCanonicalName();
	
	public NotificationSettingsHelper(Context context) {
		super(context,"settings.db", null,
				1);
		
	}
	public static NotificationSettingsHelper getInstance(
			Context context) {
		if (instance == null) {
			instance = new NotificationSettingsHelper(context
					.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Returns the cursor already on its first row, or null when the table is empty.
	 */
	public Cursor getNotificationSubmission(){
		
		SQLiteDatabase db= this.getWritableDatabase();
		Cursor cursor=db.rawQuery("SELECT * FROM notification_submission", null);
		if(cursor.moveToFirst()){
			this.close();
			return cursor;
		}
		else{
		cursor.close();
		return null;
		}
	}
	
	
	
	 /**
	  * Replaces all TDS rows with one row for the given day; the month column starts at 15 and is
	  * later changed by updateTdsNotificationMonth.
	  */
	 public void saveTdsNotification(String date){
		 
		 SQLiteDatabase db=this.getWritableDatabase();
		 db.execSQL("delete from tds_notification");
		 ContentValues cv=new ContentValues();
		 cv.put("tds_notification_day", date);
		 cv.put("tds_submission_month", 15);
		 db.insert("tds_notification", null, cv);
		 this.close();
		 
	 }
	 
	 /**
	  * Stores one submission row. The period label is matched case-insensitively: Monthly gives
	  * "1", Bi-Monthly "2", Trimester "4", and any other label also "1"; for example "bi-monthly"
	  * is stored as "2". A null period throws NullPointerException before anything is written.
	  */
	 public void saveNotificationSubmission(String date,String period){
		 SQLiteDatabase db=this.getWritableDatabase();
		 ContentValues cv=new ContentValues();
		 cv.put("notification_submission_day", date);
		 cv.put("notification_submission_month", 15);
		 if(period.equalsIgnoreCase("Monthly")){
			 period="1";
		 }else if(period.equalsIgnoreCase("Bi-Monthly")){
			 period="2";
		 }else if(period.equalsIgnoreCase("Trimester")){
			 period="4";
		 }else{
			 period="1";
		 }
		 // Old rows are deleted just before the insert so only the new row remains.
		 db.execSQL("delete from notification_submission");
		 cv.put("notification_submission_period", period);
		 db.insert("notification_submission", null, cv);
		 this.close();
	 }
	 
	 /**
	  * Rewrites both the day and the month of the submission row whose day equals oldDate; when no
	  * row matches, nothing is written. The day strings must match exactly, so oldDate has to be
	  * the value stored earlier.
	  */
	 public void updateNotificationMonth(String date,String oldDate,int month){
		 Log.i("Notification","clearNotificationDate"+date+" "+date);
		 SQLiteDatabase db=this.getWritableDatabase();
		 ContentValues cv=new ContentValues();
		 cv.put("notification_submission_day", date);
		 cv.put("notification_submission_month", month);
		 Cursor c=db.rawQuery("SELECT * FROM notification_submission WHERE notification_submission_day = ?", new String[]{oldDate});
		 if(c.moveToFirst()){
			 Log.i("date_utils","month"+month);
			 db.update("notification_submission", cv, "notification_submission_day = ?", new String[]{oldDate});
		 }
		 c.close();
		 this.close();
	 }
	 
	 public Cursor getTdsNotification(){
			
			SQLiteDatabase db=this.getWritableDatabase();
			Cursor cursor=db.rawQuery("SELECT * FROM tds_notification", null);
			if(cursor.moveToFirst()){
				this.close();
				return cursor;
			}
			else{
			cursor.close();
			return null;
			}
			
		}
	 
	 
	 /**
	  * Changes only the day of the matching submission row; its month and period stay as they
	  * were.
	  */
	 public void updateNotificationSubmissionDay(String date,String oldDate){
		 SQLiteDatabase db=this.getWritableDatabase();
		 ContentValues cv=new ContentValues();
		 cv.put("notification_submission_day", date);
		 Cursor c=db.rawQuery("SELECT * FROM notification_submission WHERE notification_submission_day = ?", new String[]{oldDate});
		 if(c.moveToFirst()){
			 db.update("notification_submission", cv, "notification_submission_day = ?", new String[]{oldDate});
		 }
		 c.close();
		 this.close();
	 }
	 
	 /**
	  * Same steps as updateNotificationMonth but for the TDS row; the int month goes into a TEXT
	  * column, so SQLite keeps it as text.
	  */
	 public void updateTdsNotificationMonth(String date,String oldDate,int month){
		 SQLiteDatabase db=this.getWritableDatabase();
		 ContentValues cv=new ContentValues();
		 cv.put("tds_notification_day", date);
		 cv.put("tds_submission_month", month);
		 Cursor c=db.rawQuery("SELECT * FROM tds_notification WHERE tds_notification_day = ?", new String[]{oldDate});
		 if(c.moveToFirst()){
			 Log.i("date_utils","month"+month);
			 db.update("tds_notification", cv, "tds_notification_day = ?", new String[]{oldDate});
		 }
		 c.close();
		 this.close();
	 }
	 
	 public void updateTdsNotificationDay(String date,String oldDate){
		 SQLiteDatabase db=this.getWritableDatabase();
		 ContentValues cv=new ContentValues();
		 cv.put("tds_notification_day", date);
		 Cursor c=db.rawQuery("SELECT * FROM tds_notification WHERE tds_notification_day = ?", new String[]{oldDate});
		 if(c.moveToFirst()){
			 db.update("tds_notification", cv, "tds_notification_day = ?", new String[]{oldDate});
		 }
		 c.close();
		 this.close();
	 }
	 
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		db.execSQL("CREATE TABLE notification_submission(notification_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"notification_submission_day TEXT,"+
				"notification_submission_month INTEGER,"+
				"notification_submission_period TEXT"+")");
		db.execSQL("CREATE TABLE tds_notification(" +
				"tds_notification_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"tds_notification_day TEXT,"+
				"tds_submission_month TEXT"+")");
	}

	
	@Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
    {
        // Any version increase drops both tables and recreates them through onCreate, so all saved
        // schedules are lost.
        if (newVersion > oldVersion) 
        {
            db.execSQL("DROP TABLE IF EXISTS notification_submission");
            db.execSQL("DROP TABLE IF EXISTS tds_notification");
            onCreate(db);
        }
    }

}
