package com.mobile.android.taxnotification.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A row of the message lists (notices, tips, New To Tax) or of the downloads list. For a download
 * the message holds the PDF name and the title the Word name.
 */
public class MessageRowItem implements Parcelable {

    private String title;
    private String message;
    private String date;
    private int serverId;
    private String pdfUrl;
    private String wordUrl;

    /**
     * A message row: date, serverId and both URLs stay null or 0 until set, and they are parcelled
     * that way.
     */
    public MessageRowItem(String message, String title) {
        this.message = message;
        this.title = title;
    }

    /**
     * A download row: the PDF name goes into message and the Word name into title, so getMessage
     * and getTitle return those names.
     */
    public MessageRowItem(String pdfName, String wordName, String pdfUrl, String wordUrl) {
        this.message = pdfName;
        this.title = wordName;
        this.pdfUrl = pdfUrl;
        this.wordUrl = wordUrl;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected MessageRowItem(Parcel in) {
        this.title = in.readString();
        this.message = in.readString();
        this.date = in.readString();
        // serverId sits between date and pdfUrl here and in writeToParcel; moving it in only one
        // of the two shifts every later field.
        this.serverId = in.readInt();
        this.pdfUrl = in.readString();
        this.wordUrl = in.readString();
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    /**
     * The message text, as the detail screen shows it.
     */
    public String getDescription() {
        return message;
    }

    public String getDateTime() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    public String getWordUrl() {
        return wordUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor field for field. Null strings are written
        // and read back as null.
        dest.writeString(title);
        dest.writeString(message);
        dest.writeString(date);
        dest.writeInt(serverId);
        dest.writeString(pdfUrl);
        dest.writeString(wordUrl);
    }

    /**
     * Android looks this field up by the name CREATOR when it unparcels a row, so it must stay
     * public static and keep that name.
     */
    public static final Parcelable.Creator<MessageRowItem> CREATOR =
            new Parcelable.Creator<MessageRowItem>() {
                public MessageRowItem createFromParcel(Parcel in) {
                    return new MessageRowItem(in);
                }

                public MessageRowItem[] newArray(int size) {
                    return new MessageRowItem[size];
                }
            };
}
