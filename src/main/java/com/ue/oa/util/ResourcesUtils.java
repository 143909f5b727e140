package com.ue.oa.util;

import android.content.Context;
import android.content.res.Resources;

import com.ue.asf.util.StringHelper;

/**
 * Resources Utils
 */
public class ResourcesUtils {
    /**
     * get Resources Id
     *
     * @param context context
     * @param name    name
     * @param type    type
     * @return 资源ID
     */
    public static int getResourceId(Context context, String name, String type) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 when no resource matches.
        return resources.getIdentifier(name, type, context.getPackageName());
    }

    /**
     * get Resources Id
     *
     * @param context     context
     * @param resrouceStr string, e.g. "@type/name"
     * @return 资源ID
     */
    public static int getResourceId(Context context, String resrouceStr) {
        // -1 marks a string that could not be parsed. An unknown resource still yields 0, so
        // callers must treat both as missing.
        int resourceId = -1;

        try {
            if (StringHelper.isNotNullAndEmpty(resrouceStr)) {
                // "@drawable/icon" gives type drawable and name icon. Text before "@" is ignored.
                // If "/" comes before "@", substring throws and -1 is returned.
                int typeStartIndex = resrouceStr.indexOf("@");
                int typeEndIndex = resrouceStr.indexOf("/");

                if (typeStartIndex > -1 && typeEndIndex > -1) {
                    String type = resrouceStr.substring(typeStartIndex + 1, typeEndIndex);
                    String name = resrouceStr.substring(typeEndIndex + 1);

                    resourceId = getResourceId(context, name, type);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resourceId;
    }

}
