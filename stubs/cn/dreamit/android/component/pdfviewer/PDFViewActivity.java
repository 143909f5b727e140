/*
 * Stand-in for cn.dreamit.android.component.pdfviewer.PDFViewActivity, the vendor's PDF viewer (not
 * in the tree or on Maven Central), which XSFPlugin's openPDFViewer starts by name for request 20001.
 * It renders nothing: it shows the file of its "path" extra and whether it exists; 返回 or the
 * system back answers RESULT_OK and closes.
 */
package cn.dreamit.android.component.pdfviewer;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

public class PDFViewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File file = new File(getIntent().getStringExtra("path"));
        TextView name = new TextView(this);
        name.setTextSize(18);
        name.setText(file.getName() + (file.exists() ? ": exists" : ": missing"));
        Button back = new Button(this);
        back.setText("返回");
        back.setOnClickListener(v -> finish());
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(name);
        layout.addView(back);
        setContentView(layout);
        setResult(RESULT_OK);
    }
}
