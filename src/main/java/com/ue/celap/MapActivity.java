/*
 * Reads a JSON array string from the launching intent's "data" extra and keeps its object elements
 * in order. It then shows each point as one text block of "key：value" lines inside a white
 * scrolling list. A missing extra or a string that fails to parse leaves the list empty, and the
 * single placeholder row is shown instead.
 */
package com.ue.celap;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 地图页面：显示 BaiduLocationPlugin openLocation 传入的位置点（extra "data"，JSON 数组字符串）。
 * 每个位置一行，列出该位置的全部字段（如名称、地址、经纬度）。
 */
public class MapActivity extends Activity {

    /** 解析后的位置点，按传入顺序 */
    private final List<JSONObject> points = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String data = getIntent().getStringExtra("data");
        try {
            // A null extra becomes "[]" so it parses without error, while a malformed string
            // throws here before any point is added.
            JSONArray array = new JSONArray(data == null ? "[]" : data);
            for (int i = 0; i < array.length(); i++) {
                // optJSONObject gives null for elements that are not objects, such as numbers,
                // strings or nested arrays, so those are skipped.
                JSONObject point = array.optJSONObject(i);
                if (point != null) {
                    points.add(point);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        // Converts 12 dp to pixels for the current screen density, for example 24 px at density
        // 2.0.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        list.setPadding(pad, pad, pad, pad);
        if (points.isEmpty()) {
            list.addView(line("没有位置信息"));
        }
        for (JSONObject point : points) {
            StringBuilder text = new StringBuilder();
            Iterator<String> keys = point.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // The newline goes only between fields, so a point's text never starts with a
                // blank line.
                if (text.length() > 0) {
                    text.append('\n');
                }
                // Appending the value uses its string form, so a nested object or array appears as
                // its JSON text.
                text.append(key).append("：").append(point.opt(key));
            }
            list.addView(line(text.toString()));
        }
        ScrollView scroll = new ScrollView(this);
        scroll.setBackgroundColor(Color.WHITE);
        // The list fills the width and takes the height of its content, which lets the ScrollView
        // scroll once the rows outgrow the screen.
        scroll.addView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(scroll);
        setTitle("位置");
    }

    /**
     * Builds one black text row with 8 raw pixels of padding above and below; unlike the list
     * padding, this value is not scaled by density.
     */
    private TextView line(String text) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextColor(Color.BLACK);
        view.setPadding(0, 8, 0, 8);
        return view;
    }

}
