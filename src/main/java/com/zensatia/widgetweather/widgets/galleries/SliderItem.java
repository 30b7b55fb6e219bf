/*
 * Holds one image URL for a page; it is null until setImageUrl is called.
 */
package com.zensatia.widgetweather.widgets.galleries;

/**
 * One page of the picture viewer: the image to show.
 */
public class SliderItem {
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
