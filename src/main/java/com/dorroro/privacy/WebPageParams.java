package com.dorroro.privacy;

import java.io.Serializable;

/**
 * What WebviewActivity shows; travels as an Intent extra.
 */
public class WebPageParams implements Serializable {
    public String url;
}
