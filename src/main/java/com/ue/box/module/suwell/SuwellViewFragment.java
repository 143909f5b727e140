/*
 * Shows a file through SuwellWrapper inside a fragment and takes its path, title and ids from the
 * host activity's intent. onCreateView inflates the layout, reads the intent and wires the toolbar
 * buttons to this listener. It then builds the wrapper over the view and opens the file on a
 * background thread. Button taps forward to the wrapper. Saving calls the wrapper's save and
 * queues saveTask five seconds later, and the file at path is deleted in onDestroy.
 */
package com.ue.box.module.suwell;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ue.asf.task.Result;
import com.ue.asf.task.TaskItem;
import com.ue.asf.task.TaskPoolExecutor;
import com.ue.asf.util.StringHelper;
import com.ue.box.R;
import com.ue.box.module.suwell.util.SuwellWrapper;
import com.ue.oa.util.FileHelperEx;

public class SuwellViewFragment extends Fragment implements View.OnClickListener {
  
  private String TAG = SuwellViewFragment.class.getSimpleName();
  private String path = "";
  private String title = "";
  private String infoId;
  private String fileId;
  private String type;
  private Bundle xformParams;
  private SuwellWrapper suwellWrapper;
  private TaskItem saveTask = new TaskItem() {
    private Result result;
    
    @Override
    public void doing() {
    
    }
    
    @Override
    public void update(Result result) {
    
    }
  };
  private TaskPoolExecutor taskExecutor = TaskPoolExecutor.getInstance();
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View result = null;
    // Any exception during setup is printed and swallowed, so the fragment still returns whatever
    // view was inflated, or null if inflation itself failed.
    try {
      result = inflater.inflate(R.layout.suwell_view, container, false);
      // Order matters here. initParameters must run before initSuwellXForm so the title comes from
      // the intent. The wrapper needs the inflated root view, and initSuwellContent needs both the
      // wrapper and path.
      initParameters();
      initSuwellXForm(result);
      suwellWrapper = new SuwellWrapper(getActivity(), result);
      initSuwellContent();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }
  
  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.back) {
      getActivity().finish();
    }
    else if (v.getId() == R.id.suwell_eraser) {
      eraser();
    }
    else if (v.getId() == R.id.suwell_clear) {
      clear();
    }
    else if (v.getId() == R.id.suwell_previous_page) {
      previousPage();
    }
    else if (v.getId() == R.id.suwell_next_page) {
      nextPage();
    }
    else if (v.getId() == R.id.save) {
      saveSuwell();
    }
    else if (v.getId() == R.id.suwell_handwritten_txt) {
      write();
    }
  }
  
  private void previousPage() {
    suwellWrapper.previousPage();
  }
  
  private void nextPage() {
    suwellWrapper.nextPage();
  }
  
  private void eraser() {
    suwellWrapper.eraser();
  }
  
  private void clear() {
    suwellWrapper.clear();
  }
  
  private void write() {
    suwellWrapper.write();
  }
  
  private void initParameters() {
    // Without an activity, path and title keep their empty defaults and infoId and fileId stay
    // null.
    if (getActivity() != null) {
      Intent i = getActivity().getIntent();
      // suwell file path
      path = i.getStringExtra("PATH");
      title = i.getStringExtra("TITLE");
      if (StringHelper.isNotNullAndEmpty(title)) {
        // Only the text before the first dot is kept, so "report.v2.pdf" becomes "report".
        String[] titles = title.split("\\.");
        title = titles[0];
      }
      infoId = i.getStringExtra("infoId");
      fileId = i.getStringExtra("fileId");
    }
  }
  
  private void initSuwellXForm(View v) {
    ((TextView) v.findViewById(R.id.title)).setText(title);
    v.findViewById(R.id.back).setOnClickListener(this);
    v.findViewById(R.id.save).setOnClickListener(this);
    v.findViewById(R.id.suwell_clear).setOnClickListener(this);
    v.findViewById(R.id.suwell_eraser).setOnClickListener(this);
    v.findViewById(R.id.suwell_pan_setting).setOnClickListener(this);
    v.findViewById(R.id.suwell_previous_page).setOnClickListener(this);
    v.findViewById(R.id.suwell_next_page).setOnClickListener(this);
    v.findViewById(R.id.suwell_handwritten_txt).setOnClickListener(this);
  }
  
  private void initSuwellContent() {
    // The file opens on a new thread, so onCreateView returns without waiting for the open to
    // finish.
    new Thread(new Runnable() {
      @Override
      public void run() {
        if (suwellWrapper != null) {
          suwellWrapper.open(path);
        }
        else {
          System.err.println("[initSuwellContentView]" + " suwellWrapper is null");
        }
      }
    }).start();
  }
  
  public void saveSuwell() {
    suwellWrapper.save();
    // saveTask goes to the shared task pool 5000 ms after save() is called. The Handler binds to
    // the calling thread's looper, which is the main thread when this runs from the save button.
    Handler delayHandler = new Handler();
    delayHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        taskExecutor.execute(saveTask);
      }
    }, 5000);
  }
  
  @Override
  public void onDestroy() {
    // The file passed in through the PATH extra is deleted from disk once the fragment is
    // destroyed.
    FileHelperEx.deleteFile(path);
    super.onDestroy();
  }
}
