// Stand-in for Glide's RequestOptions: the options are accepted and not needed to load a resource.
package com.bumptech.glide.request;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class RequestOptions {
    public RequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return this;
    }

    public RequestOptions override(int width, int height) {
        return this;
    }
}
