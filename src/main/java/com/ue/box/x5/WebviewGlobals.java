/*
 * Request codes that tell apart camera, file-chooser and recording activity results.
 */
package com.ue.box.x5;

/**
 * 全局变量区
 */

public class WebviewGlobals {
    public final static int CAMERA_REQUEST_CODE = 1111;
    public final static int CHOOSE_FILE_REQUEST_CODE = 2222;
    public final static int RECORD_REQUEST_CODE = 3333;
}
