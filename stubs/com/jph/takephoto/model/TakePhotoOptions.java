/*
 * Stand-in for TakePhoto's TakePhotoOptions (com.jph.takephoto, JitPack only). The stand-in
 * always picks through the system picker, so the own-gallery flag is not looked at.
 */
package com.jph.takephoto.model;

public class TakePhotoOptions {
    public static class Builder {
        private final TakePhotoOptions options = new TakePhotoOptions();

        public Builder setWithOwnGallery(boolean withOwnGallery) {
            return this;
        }

        public TakePhotoOptions create() {
            return options;
        }
    }
}
