// Stand-in for the image loader's request options (minified name): the options are accepted and not needed to load a resource.
package com.bumptech.glide.g;

import com.bumptech.glide.c.b.i;

public class e {
    public e b(i cacheStrategy) {
        return this;
    }

    public e a(int width, int height) {
        return this;
    }
}
