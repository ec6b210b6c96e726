// Stand-in for the Facebook SDK's com.facebook.share.model.SharePhoto: one photo to share.
package com.facebook.share.model;

import android.graphics.Bitmap;

/**
 * Keeps only a bitmap; the SDK's also takes a caption.
 */
public final class SharePhoto {
    private final Bitmap bitmap;

    private SharePhoto(Builder builder) {
        bitmap = builder.bitmap;
    }

    @Override
    public String toString() {
        return bitmap == null ? "photo without image" : "photo " + bitmap.getWidth() + "x" + bitmap.getHeight();
    }

    public static class Builder {
        private Bitmap bitmap;

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto(this);
        }
    }
}
