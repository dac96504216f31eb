/*
 * Holds an image's id, URL and thumbnail and carries them between screens as a Parcelable, rebuilt
 * through CREATOR from the same three strings in the same order.
 */
package com.alvatro.business.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One image: its id on the server, its URL (or local path) and its thumbnail. Parcelable for
 * image lists passed between screens, and Serializable because MarketInfoBean holds it.
 */
public class ImageBean implements Parcelable, Serializable {

    String imageId;
    String imageUrl;
    String thumbnailView;

    /**
     * Empty constructor for callers that fill the bean through its setters.
     */
    public ImageBean() {
    }

    ImageBean(Parcel in) {
        imageId = in.readString();
        imageUrl = in.readString();
        thumbnailView = in.readString();
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getThumbnailView() {
        return thumbnailView;
    }

    public void setThumbnailView(String thumbnailView) {
        this.thumbnailView = thumbnailView;
    }

    @Override
    public int describeContents() {
        // 0 because the bean holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor: id, URL, thumbnail.
        // Swapping two lines would silently swap the values on the receiving screen.
        dest.writeString(imageId);
        dest.writeString(imageUrl);
        dest.writeString(thumbnailView);
    }

    public static final Creator<ImageBean> CREATOR = new Creator<ImageBean>() {
        @Override
        public ImageBean createFromParcel(Parcel in) {
            return new ImageBean(in);
        }

        @Override
        public ImageBean[] newArray(int size) {
            return new ImageBean[size];
        }
    };
}
