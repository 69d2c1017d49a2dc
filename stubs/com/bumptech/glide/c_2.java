// Stand-in for the image loader, under the minified names the app calls: it loads a drawable resource into an ImageView.
package com.bumptech.glide;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.g.e;

public class c_2 {
    public static c_2 a(Context context) {
        return new c_2();
    }

    public Request a(Integer resourceId) {
        return new Request(resourceId);
    }

    public static class Request {
        private final int resourceId;

        Request(int resourceId) {
            this.resourceId = resourceId;
        }

        public Request a(e options) {
            return this;
        }

        public void a(ImageView view) {
            view.setImageResource(resourceId);
        }
    }
}
