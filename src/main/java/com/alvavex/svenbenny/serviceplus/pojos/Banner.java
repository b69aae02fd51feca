/*
 * Holds a banner's image and link strings, which Gson reads and writes through BannerTypeAdapter.
 */
package com.alvavex.svenbenny.serviceplus.pojos;

import com.google.gson.annotations.JsonAdapter;

@JsonAdapter(value = BannerTypeAdapter.class)
public final class Banner {

    String image;
    String link;

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }
}
