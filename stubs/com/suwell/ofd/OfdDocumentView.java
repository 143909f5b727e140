/*
 * Stand-in for the Suwell OFD reader SDK's document view (vendor library, not on Maven Central).
 * It renders nothing. It answers through the callbacks it is given, computed from the file:
 * the page count is read from the document (OFD: Pages/Page_N entries of the zip package;
 * PDF: "/Type /Page" objects), paging stays inside it, the pen/eraser mode is kept, clearing
 * redraws the page (no strokes are drawn here), and saving writes the document to the target path.
 */
package com.suwell.ofd;

import android.content.Context;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * open must succeed before paging or saving: it counts pages, then sets the document, count and
 * page 0 that gotoPage and save check. The mode is only stored. Saving to the document's own
 * canonical path copies nothing but still reports onSaved.
 */
public class OfdDocumentView extends View {

    public static final int MODE_VIEW = 0;
    public static final int MODE_PEN = 1;
    public static final int MODE_ERASER = 2;

    public interface OpenCallback {
        void onOpened(int pageCount);

        void onError(String message);
    }

    public interface SaveCallback {
        void onSaved(String path);

        void onError(String message);
    }

    private File document;
    private int pageCount;
    private int currentPage;
    private int mode = MODE_VIEW;

    public OfdDocumentView(Context context) {
        super(context);
    }

    public void open(String path, OpenCallback callback) {
        File f = path == null ? null : new File(path);
        if (f == null || !f.isFile()) {
            callback.onError("file not found: " + path);
            return;
        }
        try {
            int pages = countPages(f);
            if (pages <= 0) {
                callback.onError("not an OFD/PDF document: " + f.getName());
                return;
            }
            document = f;
            pageCount = pages;
            currentPage = 0;
            callback.onOpened(pages);
        } catch (IOException e) {
            callback.onError(e.toString());
        }
    }

    private static int countPages(File f) throws IOException {
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(f)) {
            if (in.read(head) < 4) return 0;
        }
        // Distinct Page_N folder numbers are counted, so Pages/Page_0/Content.xml and
        // Pages/Page_0/Res.xml make one page. In a PDF the lookahead keeps "/Type /Pages" from
        // counting.
        if (head[0] == 'P' && head[1] == 'K') {
            Pattern p = Pattern.compile("(?:^|/)Pages/Page_(\\d+)/");
            Set<String> pages = new HashSet<>();
            try (ZipFile zip = new ZipFile(f)) {
                Enumeration<? extends ZipEntry> en = zip.entries();
                while (en.hasMoreElements()) {
                    Matcher m = p.matcher(en.nextElement().getName());
                    if (m.find()) pages.add(m.group(1));
                }
            }
            return pages.size();
        }
        if (head[0] == '%' && head[1] == 'P' && head[2] == 'D' && head[3] == 'F') {
            String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1);
            Matcher m = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])").matcher(text);
            int n = 0;
            while (m.find()) n++;
            return n;
        }
        return 0;
    }

    public boolean isOpened() {
        return document != null;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public boolean gotoPage(int page) {
        if (document == null || page < 0 || page >= pageCount) return false;
        currentPage = page;
        invalidate();
        return true;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public void clearAnnotations() {
        invalidate();
    }

    public void save(String target, SaveCallback callback) {
        if (document == null) {
            callback.onError("no document");
            return;
        }
        try {
            File out = new File(target);
            if (!out.getCanonicalPath().equals(document.getCanonicalPath())) {
                if (out.getParentFile() != null) out.getParentFile().mkdirs();
                Files.copy(document.toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            callback.onSaved(out.getPath());
        } catch (IOException e) {
            callback.onError(e.toString());
        }
    }
}
