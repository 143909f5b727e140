/*
 * Holds distinct integer request codes in one place, so any code that compares codes can tell the
 * requests apart.
 */
package com.ue.box.misc;

public class RequestCode {
    public final static int VOICE_RECOGNITION_REQUEST_CODE = 10010 ;
    public final static int CLASS_REQUEST_CODE = 10012;
    public final static int BARCODE_SCAN_REQUEST_CODE = 0xc0de ;
    public final static int PHOTO_CROP = 10023;
    public final static int CAMERA = 10022;
    public final static int REFRESH_DATA = 10021;
    public final static int PDF_VIEWER = 20001;
}
