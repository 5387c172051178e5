/*
 * Models a feed channel, holding its title, links, publication date, text and an ordered list of
 * RSSItem entries that addRss appends to. The whole object, items included, can go through a
 * Parcel. writeToParcel and the Parcel constructor must handle the fields in the same sequence,
 * and the items are restored through RSSItem's own CREATOR.
 */
package com.mobile.android.taxnotification.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RSSFeed implements Parcelable {

    private String title = null;
    private String link = null;
    private String atomLink = null;
    private Date pubDate = null;
    private String content = null;
    private String description = null;

    /**
     * Both constructors create an empty list; addRss needs it non-null, so setRss must not be
     * given null if items are added afterwards.
     */
    private List<RSSItem> rssItems = null;

    public RSSFeed(){
        rssItems = new ArrayList<RSSItem>();
    }

    public RSSFeed(Parcel in) {
        this.title = in.readString();
        this.link = in.readString();
        this.atomLink = in.readString();
        this.pubDate = (Date) in.readSerializable();
        this.description = in.readString();
        this.content = in.readString();
        this.rssItems = new ArrayList<>();
        // readList resolves each element's CREATOR through RSSItem's class loader and appends the
        // elements into the list created just above.
        in.readList(rssItems, RSSItem.class.getClassLoader());
    }

    public void addRss(RSSItem item) {
        rssItems.add(item);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAtomLink() {
        return atomLink;
    }

    public String getContent() {
        return content;
    }

    public String getDescription() {
        return description;
    }

    public String getLink() {
        return link;
    }

    public Date getPubDate() {
        return pubDate;
    }

    /**
     * Returns the live list rather than a copy, so changes made by callers alter this feed.
     */
    public List<RSSItem> getRssItems() {
        return rssItems;
    }

    public String getTitle() {
        return title;
    }

    public void setAtomLink(String atomLink) {
        this.atomLink = atomLink;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setPubDate(Date pubDate) {
        this.pubDate = pubDate;
    }

    /**
     * Keeps the caller's list itself, so later edits through either reference are shared.
     */
    public void setRss(ArrayList<RSSItem> rssItems) {
        this.rssItems = rssItems;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The field order here (title, link, atomLink, pubDate, description, content, items) is the
     * contract read by RSSFeed(Parcel); the Date goes through writeSerializable, and null strings
     * or a null date come back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.link);
        dest.writeString(this.atomLink);
        dest.writeSerializable(this.pubDate);
        dest.writeString(this.description);
        dest.writeString(this.content);
        dest.writeList(this.rssItems);
    }

    public static final Creator<RSSFeed> CREATOR = new Creator<RSSFeed>() {
        @Override
        public RSSFeed createFromParcel(Parcel source) {
            return new RSSFeed(source);
        }

        @Override
        public RSSFeed[] newArray(int size) {
            return new RSSFeed[size];
        }
    };
}
