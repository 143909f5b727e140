/*
 * Overrides public static fields of app classes from a properties source whose keys have the form
 * "Class.field", converting each value to the field's type. The public initProperties and
 * initAssetProperties open a file or an asset, delegate to the private Reader overload, and close
 * the reader afterwards. Short class names in PROP_CLASS_MAP map to fully qualified names, and any
 * other prefix is used as a full class name. The applied "Class.field = value" lines are logged
 * and returned joined by newlines.
 */
package com.ue.oa.util;

import android.content.Context;
import android.util.Log;

import com.sy.log.SyLogUtil;
import com.ue.asf.task.Value;
import com.ue.asf.util.StringHelper;
import com.ue.box.app.ASFApplicationN;
import com.ue.box.app.BoxApplication;
import com.ue.box.config.Config;
import com.ue.box.config.GlobalInfo;
import com.ue.box.config.Project;
import com.ue.box.connection.common.VPNConstants;
import com.ue.box.connection.garsadex.Constants;
import com.ue.box.util.AESUtils;
import com.ue.oa.config.Feature;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Property Utils
 */
public class PropertyUtil {
    public static final String TAG = "PropertyUtil";
    /**
     * Public and mutable, so entries added before a load let more short names resolve.
     */
    public static Map<String, String> PROP_CLASS_MAP = new HashMap<String, String>();

    static {
        PROP_CLASS_MAP.put("Feature", Feature.class.getName());
        PROP_CLASS_MAP.put("BoxApplication", BoxApplication.class.getName());
        PROP_CLASS_MAP.put("ASFApplicationN", ASFApplicationN.class.getName());
        PROP_CLASS_MAP.put("Project", Project.class.getName());
        PROP_CLASS_MAP.put("Config", Config.class.getName());
        PROP_CLASS_MAP.put("Constants", Constants.class.getName());
        PROP_CLASS_MAP.put("VPNConstants", VPNConstants.class.getName());
        PROP_CLASS_MAP.put("GlobalInfo", GlobalInfo.class.getName());
    }

    public static Properties loadProperties(Reader reader) {
        Properties properties = new Properties();
        try {
            // A load error is swallowed, leaving an empty or partly filled Properties whose keys
            // are still applied.
            properties.load(reader);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return properties;
    }

    public static String initProperties(Context context, File propFile) {
        FileReader fileReader = null;
        try {
            // For a missing file the reader stays null; load(null) then throws inside
            // loadProperties, which catches it, so no field is set.
            fileReader = new FileReader(propFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        try {
            return initProperties(context, fileReader);
        } finally {
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public static String initAssetProperties(Context context, String propFileName) {
        InputStream inputStream = FileHelperEx.getAssetsFileInputStream(context, propFileName);
        InputStreamReader reader = new InputStreamReader(inputStream);
        try {
            return initProperties(context, reader);
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
            }
        }
    }

    // 按 "类名.字段名=值" 的格式，通过反射给对应类的静态字段赋值
    private static String initProperties(Context context, Reader reader) {
        Properties properties = loadProperties(reader);
        Set<String> fieldIds = new HashSet<String>();
        if (properties != null) {
            Set<String> propertyNames = properties.stringPropertyNames();

            for (String key : propertyNames) {
                String value = properties.getProperty(key, "");
                if (value != null) {
                    value = value.trim();
                }

                // Splits at the last dot so package dots stay in the class part: "com.x.Foo.BAR"
                // gives class "com.x.Foo" and field "BAR". Keys with no dot, or a dot only at the
                // start or end, are skipped.
                int pointIndex = key.lastIndexOf(".");
                if (pointIndex > 0 && pointIndex < key.length() - 1) {
                    String className = key.substring(0, pointIndex);
                    String fieldName = key.substring(pointIndex + 1);

                    String msg = "";

                    String className2 = PROP_CLASS_MAP.get(className);
                    if (StringHelper.isNotNullAndEmpty(className2)) {
                        msg = className + "." + fieldName + " = ";
                        className = className2;
                    } else {
                        msg = className + "." + fieldName + " = ";
                    }

                    try {
                        Class clz = Class.forName(className);
                        // getField finds public fields only, and the null target in the set calls
                        // below means the field must be static.
                        Field fld = clz.getField(fieldName);
                        Class t = fld.getType();

                        // Only int, boolean, long, double, float and String are assigned; any
                        // other type is logged and still listed in the result.
                        if (t.equals(int.class)) {
                            fld.setInt(null, Value.getInt(value));
                        } else if (t.equals(boolean.class)) {
                            fld.setBoolean(null, Value.getBoolean(value));
                        } else if (t.equals(long.class)) {
                            fld.setLong(null, Value.getLong(value));
                        } else if (t.equals(double.class)) {
                            fld.setDouble(null, Value.getDouble(value));
                        } else if (t.equals(float.class)) {
                            fld.setFloat(null, Value.getFloat(value));
                        } else if (t.equals(String.class)) {
                            if (key.equals("Constants.VPN_PASSWORD") || key.equals("VPNConstants.VPN_PASSWORD")) {//特殊处理VPN_PASSWORD属性，需要解密
                                fld.set(null, AESUtils.decrypt(value));
                            } else {
                                fld.set(null, value);
                            }

                        } else {
                            Log.e("properties", msg + value + "[" + t + "]unknown field type");
                        }
                        msg = msg + value;
                        fieldIds.add(msg);
                    } catch (Exception ex) {
                        Log.e("properties", ex.getMessage());
                        ex.printStackTrace();
                        // An unknown class, missing field or failed assignment aborts the whole
                        // load; keys handled earlier keep their new values, and later ones are not
                        // applied.
                        throw new RuntimeException(msg + ex.getMessage());
                    }
                }
            }
        }
        StringBuilder strBuilder = new StringBuilder();
        // fieldIds is a HashSet, so lines come out in no fixed order and identical lines collapse
        // into one.
        for (String str : fieldIds) {
            strBuilder.append(str);
            strBuilder.append("\n");
        }

        String msg = "[Properties]:\n" + strBuilder.toString();
        if (Feature.LOG_UTIL_BY_MMAP) {

            SyLogUtil.i(TAG, msg);

        } else {

            // false keeps the full list in the truncated log file as well.
            LogUtil.printLog(msg, false);
        }

        return strBuilder.toString();
    }


    /**
     * FileWriter opens without append, so the file is overwritten; an IOException is printed, not
     * thrown.
     */
    public static void write(String fileName, String content) {
        File file = new File(fileName);
        FileWriter writer = null;
        try {
            writer = new FileWriter(file);
            writer.write(content);
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception ex) {
                }
            }
        }
    }
}
