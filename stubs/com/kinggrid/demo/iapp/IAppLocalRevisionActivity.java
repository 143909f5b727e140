/*
 * Stand-in for com.kinggrid.demo.iapp.IAppLocalRevisionActivity, the vendor's opinion hand-writing
 * screen (not in the tree or on Maven Central), which WPSPlugin's opinionDownload starts by name.
 * It is the stand-in DocumentActivity working on the file of its "dataPath" extra; it draws nothing,
 * so the image and thumbnail paths it is given stay unwritten.
 */
package com.kinggrid.demo.iapp;

import com.kinggrid.demo.DocumentActivity;

public class IAppLocalRevisionActivity extends DocumentActivity {

    @Override
    protected String fileExtra() {
        return "dataPath";
    }
}
