package com.ue.box.module.suwell;

import android.os.Bundle;

import com.ue.box.R;
import com.ue.box.activity.BaseActivity;

/**
 * OFD viewer screen: hosts SuwellViewFragment, which reads the extras PATH and TITLE (and
 * optionally infoId, fileId) from this activity's intent.
 */
public class SuwellViewActivity extends BaseActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.common_activity_content);
    if (savedInstanceState == null) {
      getSupportFragmentManager().beginTransaction()
          .add(R.id.content, new SuwellViewFragment())
          .commit();
    }
  }
}
