/*
 * Converts a Banner to and from a JSON object with Gson's streaming API. write emits the image and
 * link names. read walks the object's names in turn. It keeps string or number values as text and
 * sets a field to null when its value is anything else. Values under any other name are skipped.
 */
package com.alvavex.svenbenny.serviceplus.pojos;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.google.gson.TypeAdapter;

import java.io.IOException;

public class BannerTypeAdapter extends TypeAdapter<Banner> {
	
	@Override
    public void write(JsonWriter out, Banner value) throws IOException {
        out.beginObject();
        out.name("image").value(value.getImage());
        out.name("link").value(value.getLink());
        out.endObject();
    }

    @Override
    public Banner read(JsonReader in) throws IOException {
        Banner banner = new Banner();
        in.beginObject();
        while (in.hasNext()) {
            switch (in.nextName()) {
                case "image":
                    // nextString throws IllegalStateException for a null, object or array value;
                    // skipValue then consumes that value so the next nextName reads on.
                    try {
                        banner.image = in.nextString();
                    } catch (IllegalStateException e) {
                        banner.image = null;
                        in.skipValue();
                    }
                    break;
                case "link":
                    try {
                        banner.link = in.nextString();
                    } catch (IllegalStateException e) {
                        banner.link = null;
                        in.skipValue();
                    }
                    break;
                default:
                    // An unknown name's value is skipped, so the next nextName call can read on.
                    in.skipValue();
            }
        }
        in.endObject();
        return banner;
    }
}
