/*
 * Holds preference key names and default values for the dianju license, info, handwriting toggle
 * and pen settings.
 */
package com.ue.oa.dianju.util;

public class DianjuConstants {

    public static final String LICENSE = "licStr";

    public static final String DIANJU_INFO = "dianju_info";

    public static final String RADIO_HANDWRITE = "radio_handwrite";

    public static final String PEN_COLOR = "pen_color";

    /**
     * The constant is named for width, but the stored key is pen_size.
     */
    public static final String PEN_WIDTH = "pen_size";

    public static final boolean DEFAULT_RADIO_HANDWRITE = true;

    public static final int DEFAULT_PEN_SIZE = 6;

    /**
     * Opaque black in ARGB form.
     */
    public static final int DEFAULT_PEN_COLOR = 0xff000000;

    public static final float MAX_ZOOM = 10;


}
