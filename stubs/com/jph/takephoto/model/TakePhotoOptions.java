/*
 * Stand-in for TakePhoto's TakePhotoOptions (com.jph.takephoto, JitPack only). The stand-in
 * always picks through the system picker, so the own-gallery flag is only kept.
 */
package com.jph.takephoto.model;

public class TakePhotoOptions {
    private boolean withOwnGallery;

    public boolean isWithOwnGallery() {
        return withOwnGallery;
    }

    public static class Builder {
        private final TakePhotoOptions options = new TakePhotoOptions();

        public Builder setWithOwnGallery(boolean withOwnGallery) {
            options.withOwnGallery = withOwnGallery;
            return this;
        }

        public TakePhotoOptions create() {
            return options;
        }
    }
}
