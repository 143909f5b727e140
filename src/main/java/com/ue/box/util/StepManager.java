/*
 * Stores a map of string keys to step counts as one Gson JSON string under the StepCount
 * preference key through SharedPreferencesUtil, and reads it back with the same generic map type.
 * DayStepCount pairs a time string with a count.
 */
package com.ue.box.util;

import android.app.Activity;
import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

public class StepManager {
    public class DayStepCount {
        private String time;// 时间
        private int count;// 步数

        public DayStepCount(String time, int count) {
            this.time = time;
            this.count = count;
        }

        public String getTime() {
            return time;
        }

        public int getCount() {
            return count;
        }
    }

    public static final String STEPCOUNT = "StepCount";// 步数保存数据的键
    public static void initStep(Application application) {
    }

    private void saveHashMap(HashMap<String, Integer> hashMapCount) {
        Gson gson = new Gson();
        String s = gson.toJson(hashMapCount);
        SharedPreferencesUtil.putData(STEPCOUNT, s);
    }

    private HashMap<String, Integer> getHashMap() {
        String string = (String) SharedPreferencesUtil.getData(STEPCOUNT, "");
        // The anonymous TypeToken subclass keeps the HashMap<String, Integer> type arguments that
        // erasure would drop, so Gson builds Integer values.
        Type type = new TypeToken<HashMap<String, Integer>>() {
        }.getType();
        Gson gson = new Gson();
        // When nothing has been saved, the empty default string parses to null, not to an empty
        // map.
        HashMap<String, Integer> hashMap = gson.fromJson(string, type);
        return hashMap;
    }

    public static int getStepCount() {
            return -1;
    }

    public static void binService(Activity ami) {
    }
}
