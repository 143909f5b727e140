/*
 * Screen that shows the activity_loading layout and adds nothing else to BaseActivity.
 */
package com.ue.box.connection.ui;

import android.os.Bundle;

import com.ue.box.R;
import com.ue.box.activity.BaseActivity;

public class UnicomVPNWaitActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
    }
}
