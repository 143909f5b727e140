/*
 * Stand-in for com.kinggrid.demo.DocumentActivity, the vendor's PDF hand-writing screen (not in the
 * tree or on Maven Central), which WPSPlugin's PDFHandWrite starts by name. It renders nothing: it
 * shows the file of its "filePath" extra and whether it exists; 保存 hands the file back as the
 * vendor screen does, through WPSPlugin.upload(path, null, "handWriteSave"), and closes; 返回 closes.
 */
package com.kinggrid.demo;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ue.celap.DroidGapActivity;

import java.io.File;

import xsf.cordova.plugin.WPSPlugin;

public class DocumentActivity extends Activity {

    /** The extra naming the file this screen shows and hands back. */
    protected String fileExtra() {
        return "filePath";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra(fileExtra());
        File file = new File(path);
        TextView name = new TextView(this);
        name.setTextSize(18);
        name.setText(file.getName() + (file.exists() ? ": exists" : ": missing"));
        Button save = new Button(this);
        save.setText("保存");
        save.setOnClickListener(v -> {
            ((WPSPlugin) DroidGapActivity.mCordovaPlugin).upload(path, null, "handWriteSave");
            finish();
        });
        Button back = new Button(this);
        back.setText("返回");
        back.setOnClickListener(v -> finish());
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(name);
        layout.addView(save);
        layout.addView(back);
        setContentView(layout);
    }
}
