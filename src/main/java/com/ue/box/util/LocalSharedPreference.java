package com.ue.box.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

// 本地的SharedPreferences
public class LocalSharedPreference {
    /**
     * 数据key名字
     */
    public final String dataKeyName = "data";
    /**
     * 向量key名字
     */
    public final String IVKeyName = "IV";

    private SharedPreferences preferences;


    public LocalSharedPreference(Context context) {
        // Every instance opens the same private file "sample", so keys written through one
        // instance are visible through all others.
        this.preferences = context.getSharedPreferences("sample", Context.MODE_PRIVATE);
    }

    /**
     * 读取 string类型的数据
     *
     * @param dataName 数据key名字
     */
    public String getData(String dataName) {
        // A missing key reads as "", the same as a stored empty string.
        return preferences.getString(dataName, "");
    }

    /**
     * 读取 boolean类型的数据
     *
     * @param dataName     数据key
     * @param defaultValue default
     */
    public boolean getData(String dataName, boolean defaultValue) {
        return preferences.getBoolean(dataName, defaultValue);
    }

    /**
     * 储存数据
     *
     * @param dataName  键名
     * @param dataValue 键值
     */
    public boolean storeData(String dataName, String dataValue) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(dataName, dataValue);
        // commit writes synchronously, blocks the calling thread, and returns whether the write
        // reached storage.
        return editor.commit();
    }

    /**
     * 存储开关数据
     *
     * @param dataName  key
     * @param dataValue value
     * @return 是否成功
     */

    public boolean setData(String dataName, boolean dataValue) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(dataName, dataValue);
        return editor.commit();
    }

    /**
     * 判断key是否存在
     *
     * @param dataKey key
     * @return 是否存在
     */

    public boolean containsKey(String dataKey) {
        // Only a non-empty string counts as present, so a key stored as "" reports false.
        return !TextUtils.isEmpty(getData(dataKey));
    }
}
