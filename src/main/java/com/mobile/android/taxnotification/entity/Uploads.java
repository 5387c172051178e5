/*
 * Describes one uploaded document with PDF and Word names and paths, filled by Jackson from JSON
 * and passed between components as a Parcelable. Jackson binds the private fields directly by
 * their JSON keys, and the five values go through a Parcel as one string array.
 */
package com.mobile.android.taxnotification.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Fields are read and written whatever their visibility, while getters and setters are ignored; on
 * serialization, null or empty values are left out.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE
)
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class Uploads implements Parcelable {

    @JsonProperty("upload_id")
    private String uploadId;
    @JsonProperty("pdf_upload_name")
    private String pdfUploadName;
    @JsonProperty("pdf_upload_path")
    private String pdfUploadPath;

    @JsonProperty("word_upload_name")
    private String wordUploadName;
    /**
     * This key starts with a capital W, unlike the lowercase keys around it, and must match the
     * JSON exactly.
     */
    @JsonProperty("Word_upload_path")
    private String wordUploadPath;

    @JsonCreator
    public Uploads() {

    }

    /**
     * The array length must equal the five elements written by writeToParcel, and the index order
     * uploadId, PDF name, PDF path, Word name, Word path must match it.
     */
    public Uploads(Parcel in) {
        final String[] data = new String[5];
        in.readStringArray(data);
        this.uploadId = data[0];
        this.pdfUploadName = data[1];
        this.pdfUploadPath = data[2];
        this.wordUploadName = data[3];
        this.wordUploadPath = data[4];
    }

    public String getPdfUploadName() {
        return pdfUploadName;
    }

    public String getPdfUploadPath() {
        return pdfUploadPath;
    }

    public String getWordUploadName() {
        return wordUploadName;
    }

    public String getWordUploadPath() {
        return wordUploadPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(new String[]{
                uploadId, pdfUploadName, pdfUploadPath, wordUploadName, wordUploadPath
        });
    }

    public static final Parcelable.Creator<Uploads> CREATOR =
            new Parcelable.Creator<Uploads>() {
                public Uploads createFromParcel(Parcel in) {
                    return new Uploads(in);
                }

                public Uploads[] newArray(int size) {
                    return new Uploads[size];
                }
            };
}
