/*
 * Image helpers for the signature screen: they tint an icon, lay a drawing with transparent areas
 * over a solid colour, and write a bitmap to a timestamped file under the temp directory. Each
 * method stands alone.
 */
package com.ue.box.signature;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.ue.box.app.ASFApplicationN;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 签名图片处理
 */
public class BitmapUtil {

    /**
     * 给 ImageView 设置图标并按 color 着色
     */
    public static void setImage(ImageView view, int resId, int color) {
        // mutate() gives this drawable its own state, so the colour filter does not tint other
        // drawables loaded from the same resource.
        Drawable drawable = view.getContext().getResources().getDrawable(resId).mutate();
        // SRC_IN keeps the icon's alpha shape and fills it with color.
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        view.setImageDrawable(drawable);
    }

    /**
     * 在纯色背景上绘制图片（透明处变为背景色），返回新图片
     */
    public static Bitmap drawBgToBitmap(Bitmap orginBitmap, int color) {
        if (orginBitmap == null) {
            return null;
        }
        // The result is a new bitmap of the same size, and the input is left unchanged.
        Bitmap bitmap = Bitmap.createBitmap(orginBitmap.getWidth(), orginBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(color);
        // The fill comes first and the original is drawn over it, so transparent pixels take the
        // colour and half-transparent ones blend with it.
        canvas.drawBitmap(orginBitmap, 0, 0, null);
        return bitmap;
    }

    /**
     * 保存图片到临时目录 image/，format 为 "PNG" 或 "JPEG"（其他按 PNG），返回文件路径；失败返回 null
     */
    public static String saveImage(Context context, Bitmap bitmap, int quality, String format) {
        if (bitmap == null) {
            return null;
        }
        // The format is matched ignoring case, and "jpg" also counts as JPEG. Null or any other
        // value gives PNG, which ignores quality.
        Bitmap.CompressFormat compressFormat = "JPEG".equalsIgnoreCase(format) || "JPG".equalsIgnoreCase(format)
                ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
        String suffix = compressFormat == Bitmap.CompressFormat.JPEG ? ".jpg" : ".png";
        // No separator is added here, so the temp dir string must already end with one.
        File dir = new File(ASFApplicationN.getTempDir() + "image/");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, "sign_" + System.currentTimeMillis() + suffix);
        try (OutputStream out = new FileOutputStream(file)) {
            // If compress reports failure, the caller gets null rather than a path. The stream is
            // closed by try-with-resources in every case.
            if (!bitmap.compress(compressFormat, quality, out)) {
                return null;
            }
            out.flush();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
