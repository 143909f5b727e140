/*
 * Stand-in for com.kinggrid.demo.iapp.IAppLocalRevisionActivity, the vendor's opinion hand-writing
 * screen (not in the tree or on Maven Central), which WPSPlugin's opinionDownload starts by name.
 * It is the stand-in DocumentActivity working on the file of its "dataPath" extra. Nothing is drawn:
 * the hand-writing layer it keeps for Save, at its "imagePath" and "thumbnailPath" extras, is an
 * empty (transparent) picture.
 */
package com.kinggrid.demo.iapp;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.kinggrid.demo.DocumentActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class IAppLocalRevisionActivity extends DocumentActivity {

    @Override
    protected String fileExtra() {
        return "dataPath";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bitmap layer = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        for (String extra : new String[]{"imagePath", "thumbnailPath"}) {
            File file = new File(getIntent().getStringExtra(extra));
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                layer.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
