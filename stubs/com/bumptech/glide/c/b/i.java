// Stand-in for the image loader's disk-cache strategy (minified name).
package com.bumptech.glide.c.b;

public class i {
    public static final i a = new i();
}
