/*
 * Models one feed entry and orders entries by publication date through compareTo. The setters
 * normalise their input: links are stripped of whitespace and rewritten for one source, dates are
 * parsed from the RSS text form, and image and coverImage are kept equal. Only title, link, image,
 * date, description and content pass through a Parcel, and they are read back in the order they
 * are written.
 */
package com.mobile.android.taxnotification.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RSSItem implements Parcelable, Comparable<RSSItem>{
	private String title = null;
	private String link = null;
    private Date pubDate = null;

    private String content = null;
    private String image = null;
    private String coverImage = null;
    private String description = null;

    private RSSFeed rss = null;

    public RSSItem() {

    }

    public RSSItem(Parcel in) {
        this.title = in.readString();
        this.link = in.readString();
        this.image = in.readString();
        this.pubDate = (Date) in.readSerializable();
        this.description = in.readString();
        this.content = in.readString();
    }

    @Override
    public int compareTo(RSSItem o) {
        // An undated item sorts before every dated one; two undated items compare as equal.
        if (getPubDate() != null && o.getPubDate() != null)
            return getPubDate().compareTo(o.getPubDate());
        // Worked values: with this item undated and o dated the result is 0 - 1 = -1, and with
        // this item dated and o undated it is 1 - 0 = 1.
        return (getPubDate() == null ? 0 : 1) - (o.getPubDate() == null ? 0 : 1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getContent() {
        return content;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }

    public Date getPubDate() {
        return pubDate;
    }

    public RSSFeed getRss() {
        return rss;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Writes the same value to both coverImage and image, as setImage does, so either getter
     * returns the last image set.
     */
    public void setCoverimage(String coverimage) {
        coverImage = coverimage;
        image = coverImage;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImage(String image) {
        this.image = image;
        coverImage = image;
    }

    public void setLink(String link) {
        // link must not be null. All whitespace, including inner spaces and line breaks from the
        // feed, is removed; for example "a/ b\n" becomes "a/b".
        link = link.replaceAll("\\s", "");

        // A link that is blank after stripping leaves the previously stored link, possibly null,
        // unchanged.
        if (link.isEmpty())
            return;


        // For links containing this marker, the segment feed/corporate is replaced with content,
        // so x/feed/corporate/y becomes x/content/y; replaceAll reads the pattern as a regex, and
        // this pattern has no special characters.
        if (link.contains("bizmandu")) {
            this.link = link.replaceAll("feed/corporate", "content");
            return;
        }

        this.link = link;

    }

    public void setPubDate(String pubDate) {
        try {
            // The pattern matches the RFC 822 form used by RSS pubDate, and Locale.ENGLISH lets
            // the day and month names parse whatever the device locale is.
            DateFormat df = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
            // On a ParseException the previous date, possibly null, is kept, and an undated item
            // sorts before dated ones.
            this.pubDate = df.parse(pubDate);
        } catch (ParseException e) {

        }
    }

    public void setPubDate(Date pubDate) {
        this.pubDate = pubDate;
    }

    public void setRss(RSSFeed rss) {
        this.rss = rss;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.link);
        dest.writeString(this.image);
        dest.writeSerializable(this.pubDate);
        dest.writeString(this.description);
        dest.writeString(this.content);
    }

    public static final Creator<RSSItem> CREATOR = new Creator<RSSItem>() {
        @Override
        public RSSItem createFromParcel(Parcel source) {
            return new RSSItem(source);
        }

        @Override
        public RSSItem[] newArray(int size) {
            return new RSSItem[size];
        }
    };
}
