// Stand-in for the Glide image loader: it loads a drawable resource into an ImageView at once.
package com.bumptech.glide;

import android.content.Context;

public class Glide {
    public static RequestManager with(Context context) {
        return new RequestManager();
    }
}
