package com.zoho.livechat.android.utils;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Universal Image Loader displayer that shows the bitmap with its corners rounded by radius px.
 */
public class RoundedCornerDisplayer extends RoundedBitmapDisplayer {

    public RoundedCornerDisplayer(int radius) {
        super(radius);
    }
}
