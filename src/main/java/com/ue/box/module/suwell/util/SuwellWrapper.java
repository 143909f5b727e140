/*
 * Drives one OfdDocumentView for a screen. The constructor places the view in the root's
 * suwell_content group. open() remembers the path and loads the file, and save() writes back to
 * that same path. The paging and mode methods act on the view and refresh the page label. Feedback
 * goes out through toasts and runOnUiThread, so callbacks on any thread can report results.
 * register initialises OfdSdk once with the Application.
 */
package com.ue.box.module.suwell.util;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.suwell.ofd.OfdDocumentView;
import com.suwell.ofd.OfdSdk;
import com.ue.box.R;
import com.ue.box.util.SystemUtils;

/**
 * Wraps the Suwell OFD reader for SuwellViewFragment: puts the document view into the layout's
 * suwell_content, opens the file, pages, switches pen/eraser, clears the handwriting and saves.
 * Results are shown on the page label (suwell_page) and by toasts.
 */
public class SuwellWrapper {

    private final Activity activity;
    private final OfdDocumentView documentView;
    private final TextView pageView;
    /**
     * Set by open and reused by save, so saving overwrites the file that was last opened.
     */
    private String path;

    public static void register(Application application) {
        OfdSdk.init(application);
    }

    public SuwellWrapper(Activity activity, View root) {
        this.activity = activity;
        this.documentView = new OfdDocumentView(activity);
        ViewGroup content = root.findViewById(R.id.suwell_content);
        content.addView(documentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        this.pageView = root.findViewById(R.id.suwell_page);
    }

    /** May be called off the main thread; the view is updated on the main thread. */
    public void open(String path) {
        this.path = path;
        // The label is refreshed only after the document has opened; a failure shows a toast and
        // leaves the label unchanged.
        documentView.open(path, new OfdDocumentView.OpenCallback() {
            @Override
            public void onOpened(int pageCount) {
                showPage();
            }

            @Override
            public void onError(String message) {
                SystemUtils.showToastOnUIThread(activity, "文件打开失败");
            }
        });
    }

    public void save() {
        if (!documentView.isOpened()) {
            SystemUtils.showToastOnUIThread(activity, "文件未打开");
            return;
        }
        documentView.save(path, new OfdDocumentView.SaveCallback() {
            @Override
            public void onSaved(String savedPath) {
                SystemUtils.showToastOnUIThread(activity, "保存成功");
            }

            @Override
            public void onError(String message) {
                SystemUtils.showToastOnUIThread(activity, "保存失败");
            }
        });
    }

    public void previousPage() {
        // A false result from gotoPage is taken to mean the current page is the first one, so the
        // label is left alone and a toast is shown instead.
        if (documentView.gotoPage(documentView.getCurrentPage() - 1)) {
            showPage();
        } else {
            SystemUtils.showToastOnUIThread(activity, "已经是第一页");
        }
    }

    public void nextPage() {
        if (documentView.gotoPage(documentView.getCurrentPage() + 1)) {
            showPage();
        } else {
            SystemUtils.showToastOnUIThread(activity, "已经是最后一页");
        }
    }

    /**
     * Toggles between plain viewing and eraser mode: from pen mode it also switches to eraser.
     * write() does the same with pen mode.
     */
    public void eraser() {
        documentView.setMode(documentView.getMode() == OfdDocumentView.MODE_ERASER
                ? OfdDocumentView.MODE_VIEW : OfdDocumentView.MODE_ERASER);
    }

    public void clear() {
        documentView.clearAnnotations();
    }

    public void write() {
        documentView.setMode(documentView.getMode() == OfdDocumentView.MODE_PEN
                ? OfdDocumentView.MODE_VIEW : OfdDocumentView.MODE_PEN);
    }

    private void showPage() {
        // Built on the calling thread from the zero-based current page, so index 0 of a 12-page
        // document shows "1/12".
        final String text = (documentView.getCurrentPage() + 1) + "/" + documentView.getPageCount();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // findViewById returns null when the root has no suwell_page view; the page
                // numbers are then simply not shown.
                if (pageView != null) {
                    pageView.setText(text);
                }
            }
        });
    }
}
