/*
 * Opens the PDF named by the filePath extra read-only and keeps both the file descriptor and the
 * PdfRenderer for the life of the activity. showPage renders a single page into a bitmap as wide
 * as the screen and updates the page label. The previous and next buttons call it with pageIndex
 * minus or plus one. onDestroy closes the renderer first and the descriptor after it.
 */
package com.ue.box.pdf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ue.box.R;
import com.ue.box.activity.BaseActivity;

import java.io.File;

/**
 * Read-only PDF screen (extras filePath, title): renders one page at a time with the platform
 * PdfRenderer, with previous/next buttons and a page label.
 */
public class PDfViewerActivity extends BaseActivity implements View.OnClickListener {

	private PdfRenderer renderer;
	private ParcelFileDescriptor descriptor;
	private ImageView pageImage;
	private TextView pageText;
	/**
	 * Changed only by showPage, and only after the index has passed its bounds check.
	 */
	private int pageIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pdf_viewer);
		String filePath = getIntent().getStringExtra("filePath");
		String title = getIntent().getStringExtra("title");
		((TextView) findViewById(R.id.pdf_title)).setText(title == null ? "" : title);
		pageImage = findViewById(R.id.pdf_page_image);
		pageText = findViewById(R.id.pdf_page_text);
		findViewById(R.id.pdf_back).setOnClickListener(this);
		findViewById(R.id.pdf_previous_page).setOnClickListener(this);
		findViewById(R.id.pdf_next_page).setOnClickListener(this);
		try {
			// A null filePath, an unreadable file or a non-PDF all end in the catch below;
			// renderer then stays null and the page buttons do nothing.
			descriptor = ParcelFileDescriptor.open(new File(filePath), ParcelFileDescriptor.MODE_READ_ONLY);
			renderer = new PdfRenderer(descriptor);
			showPage(0);
		} catch (Exception e) {
			e.printStackTrace();
			pageText.setText("");
			showToast("文件打开失败");
		}
	}

	private void showPage(int index) {
		// Out-of-range requests, such as previous on the first page, are ignored, so the current
		// page and label stay as they are.
		if (renderer == null || index < 0 || index >= renderer.getPageCount()) {
			return;
		}
		pageIndex = index;
		PdfRenderer.Page page = renderer.openPage(index);
		int width = getResources().getDisplayMetrics().widthPixels;
		// Keeps the page's aspect ratio at screen width: a 612x792 page on a 1080 px screen gives
		// 1080*792/612 = 1397 px after integer division. Both Math.max calls guard against a zero
		// size.
		int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// render draws only the page content onto the bitmap, so the bitmap is filled white first
		// to give the page a paper background.
		bitmap.eraseColor(Color.WHITE);
		page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
		// PdfRenderer allows only one open page at a time, so the page must be closed before the
		// next showPage call.
		page.close();
		pageImage.setImageBitmap(bitmap);
		pageText.setText((index + 1) + "/" + renderer.getPageCount());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.pdf_back) {
			finish();
		} else if (v.getId() == R.id.pdf_previous_page) {
			showPage(pageIndex - 1);
		} else if (v.getId() == R.id.pdf_next_page) {
			showPage(pageIndex + 1);
		}
	}

	@Override
	protected void onDestroy() {
		try {
			if (renderer != null) renderer.close();
			if (descriptor != null) descriptor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
}
