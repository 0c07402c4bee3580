/*
 * Holds one blog post (title, date, paragraph texts, image URLs and link) and lets it travel
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor must keep
 * the same field order, so they change together. Two posts count as equal when their normalized
 * titles match.
 */
package com.solvedor.phonehouseolivenza.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Calendar;

public class PostBlog implements Parcelable {
    String link;
    private String title;
    private ArrayList paragraphs = new ArrayList<String>();
    private ArrayList imageUrls = new ArrayList<String>();
    private Calendar date;

    /**
     * Reads fields in exactly the order writeToParcel writes them: title, date, paragraphs,
     * image URLs, link.
     */
    public PostBlog(Parcel in) {
        title = in.readString();
        date = (Calendar) in.readSerializable();
        in.readStringList(paragraphs);
        in.readStringList(imageUrls);
        link = in.readString();
    }

    /**
     * Android uses this creator to rebuild single posts and arrays of posts from a parcel.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public PostBlog createFromParcel(Parcel in) {
            return new PostBlog(in);
        }

        public PostBlog[] newArray(int size) {
            return new PostBlog[size];
        }
    };

    public PostBlog(String title, ArrayList paragraphs, ArrayList imageUrls, Calendar date, String link) {

        // addAll copies the elements into this post's own lists, so later changes to the caller's
        // lists do not reach this post.
        this.paragraphs.addAll(paragraphs);
        this.imageUrls.addAll(imageUrls);

        // first letter upper case, the rest lower case
        if (!title.isEmpty()) {

            // For example, "NUEVA OFERTA" becomes "Nueva oferta"; a one-letter title is simply
            // upper-cased because substring(1) is empty.
            this.title = title.substring(0, 1).toUpperCase() + title.substring(1).toLowerCase();

        } else {
            this.title = "";
        }

        this.date = date;
        this.link = link;
    }


    public String getTitle() {
        return this.title;
    }

    public boolean hasSameTitle(PostBlog src) {
        return this.getTitle().equals(src.getTitle());
    }

    /**
     * Returns the internal list itself, so changes made through it alter this post.
     */
    public ArrayList getParagraphs() {
        return this.paragraphs;
    }

    public boolean hasSameDate(PostBlog src) {
        return this.getDate().equals(src.getDate());
    }

    public ArrayList getImageUrls() {
        return imageUrls;
    }

    public Calendar getDate() {
        return date;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getLink() {
        return link;
    }

    @Override
    public boolean equals(Object o) {
        // Only titles are compared, so posts with different dates or bodies but the same
        // normalized title are equal.
        PostBlog x = (PostBlog) o;
        return this.hasSameTitle(x);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(this.title);
        dest.writeSerializable(this.date);
        dest.writeStringList(this.paragraphs);
        dest.writeStringList(this.imageUrls);
        dest.writeString(link);

    }

}
