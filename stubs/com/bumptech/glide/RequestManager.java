// Stand-in for Glide's RequestManager: starts a request for a drawable resource.
package com.bumptech.glide;

public class RequestManager {
    public RequestBuilder load(Integer resourceId) {
        return new RequestBuilder(resourceId);
    }
}
