/*
 * Holds a name and URL pair and lets it travel between Android components as a Parcelable, packing
 * both strings into a single two-element string array.
 */
package com.mobile.android.taxnotification.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Download implements Parcelable {

    private String url;

    private String name;

    /**
     * Arguments come name first, then url, the same order used in the parcel array.
     */
    public Download(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    /**
     * Rebuilds an instance from a parcel written by writeToParcel; the array must have length 2,
     * with name at index 0 and url at index 1 as written below.
     */
    public Download(Parcel in) {
        final String[] data = new String[2];
        in.readStringArray(data);
        this.name = data[0];
        this.url = data[1];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(new String[]{
                name, url
        });
    }

    public static final Parcelable.Creator<Download> CREATOR =
            new Parcelable.Creator<Download>() {
                public Download createFromParcel(Parcel in) {
                    return new Download(in);
                }

                public Download[] newArray(int size) {
                    return new Download[size];
                }
            };
}
