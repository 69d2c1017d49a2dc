// Stand-in for Glide's Target: the size value that keeps an image's original size.
package com.bumptech.glide.request.target;

public interface Target {
    int SIZE_ORIGINAL = Integer.MIN_VALUE;
}
