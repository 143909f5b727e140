/*
 * Reads JSON array elements defensively: getString turns a null array or any lookup exception into
 * an empty string, and getBoolean hands that string to Value.getBoolean.
 */
package com.ue.box.hybrid.plugin.bdmap.util;

import com.ue.asf.task.Value;

import org.json.JSONArray;

public class Utils {

    public static String getString(JSONArray array, int index){
        String result = "";
        if (array != null) {
            try {
                result = array.getString(index);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static boolean getBoolean(JSONArray array, int index){
        String str = getString(array, index);
        return Value.getBoolean(str);
    }
}
