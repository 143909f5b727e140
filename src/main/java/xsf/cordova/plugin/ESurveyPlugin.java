/*
 * Lets the web page capture a handwritten signature and get it back as a Base64 string. execute
 * stores the callback and, on "writeName", either requests storage permission (API 23+) or opens
 * the dialog directly; onRequestPermissionResult opens it once every requested permission is
 * granted. showPop inflates the signing layout, wires its six controls to onClick and sizes the
 * PaintView through init. Saving writes the drawing to a PNG, Base64-encodes that file and answers
 * the stored callback, so execute must have set callbackContext before any dialog is shown.
 */
package xsf.cordova.plugin;

import Decoder.BASE64Encoder;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ue.box.R;
import com.ue.box.signature.BitmapUtil;
import com.ue.box.signature.DisplayUtil;
import com.ue.box.signature.PaintView;
import com.ue.box.signature.PenConfig;
import com.ue.box.view.PopDialog;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PermissionHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class ESurveyPlugin extends BaseCordovaPlugin implements View.OnClickListener {
    private Context context;

    /**
     * Request code passed to PermissionHelper and matched in onRequestPermissionResult; results
     * carrying any other code are ignored here.
     */
    private final int SDK_PERMISSION = 2;
    private PopDialog dialog;
    private PaintView mPaintView;
    private ImageView mSignUndo;
    private ImageView mSignRedo;
    private ImageView mSignClear;
    private ImageView mSignPen;
    private TextView mSignSave;
    private TextView mSignCancel;
    /**
     * Canvas size in pixels computed by init; both values are checked against CANVAS_MAX_WIDTH
     * before the PaintView is initialised.
     */
    private float mWidth;
    private float mHeight;
    /**
     * Upper bound that init applies to both the canvas width and its height.
     */
    public final static int CANVAS_MAX_WIDTH = 3000;

    /**
     * Multiplier on the screen dimension in getResizeWidth; at 1.0 the canvas spans the full
     * screen width.
     */
    private float widthRate = 1.0f;
    private float heightRate = 1.0f;

    @Override
    protected void pluginInitialize() {
        super.pluginInitialize();
        // The activity serves as the context for inflating views, showing toasts and reading
        // resources.
        context = this.cordova.getActivity();

    }

    /**
     * Kept from the latest execute call so save can answer it later, when the user taps save; a
     * newer call replaces it.
     */
    CallbackContext callbackContext;

    @Override
    public void execute(String action, JSONObject args, CallbackContext callbackContext) throws JSONException {
        this.callbackContext = callbackContext;

        if ("writeName".equals(action)) {

            // From API 23 storage access is requested at run time, so the dialog opens only from
            // onRequestPermissionResult; older versions open it at once. Actions other than
            // "writeName" do nothing.
            if (Build.VERSION.SDK_INT >= 23) {
                checkPermission();
            } else {
                showPop();
            }
        }

    }

     /*
    ——————————————————6.0 运行时权限处理————————————————————
     */
    /**
     * 检查读写权限
     */
    @TargetApi(23)
    public void checkPermission() {
        // Only external-storage write access is requested; the result arrives in
        // onRequestPermissionResult with request code SDK_PERMISSION.
        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        //请求权限
        PermissionHelper.requestPermissions(this, SDK_PERMISSION, permissions);
    }


    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions,
                                          int[] grantResults) throws JSONException {

        super.onRequestPermissionResult(requestCode, permissions, grantResults);

        // An empty grantResults array falls through without showing anything.
        if (requestCode == SDK_PERMISSION && grantResults.length > 0) {
            //判断动态权限是否获得
            List<String> list = new ArrayList<String>();
            // permissions and grantResults are parallel arrays, so index i pairs a permission name
            // with its result; each denied one is collected.
            for (int i = 0; i < grantResults.length; i++) {
                int grantResult = grantResults[i];
                String permission = permissions[i];
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    list.add(permission);
                }
            }
            // An empty list means every permission was granted; otherwise a toast asks the user to
            // allow access and no dialog opens.
            if (list.isEmpty()) {
                //权限被允许
                showPop();
            } else {
                Toast.makeText(context, "请同意访问权限", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void showPop() {
        // The layout is inflated without a parent, so it is laid out only when PopDialog shows it.
        View pop_view = LayoutInflater.from(context).inflate(R.layout.sign_pop_write, null);
        mPaintView = (PaintView) pop_view.findViewById(R.id.sign_paint_view);
        mSignUndo = (ImageView) pop_view.findViewById(R.id.sign_btn_undo);
        mSignRedo = (ImageView) pop_view.findViewById(R.id.sign_btn_redo);
        mSignPen = (ImageView) pop_view.findViewById(R.id.sign_btn_pen);
        mSignClear = (ImageView) pop_view.findViewById(R.id.sign_btn_clear);
        mSignCancel = (TextView) pop_view.findViewById(R.id.sign_cancel);
        mSignSave = (TextView) pop_view.findViewById(R.id.sign_save);
        mSignUndo.setOnClickListener(this);
        mSignRedo.setOnClickListener(this);
        mSignPen.setOnClickListener(this);
        mSignClear.setOnClickListener(this);
        mSignCancel.setOnClickListener(this);
        mSignSave.setOnClickListener(this);

        //显示
        dialog = new PopDialog(pop_view, 1);
        // init runs after the dialog is shown; if init returns early, the PaintView stays
        // uninitialised inside an open dialog.
        dialog.showDialog(pop_view);
        init();
    }

    public void init() {
        // The height is 400 dp passed through DisplayUtil.dip2px, so it depends on screen density,
        // while the width follows the screen size.
        mWidth = getResizeWidth();
        mHeight = DisplayUtil.dip2px(context, 400);

        // A canvas over 3000 px in either direction is refused with a toast, and PaintView.init is
        // not called.
        if (mWidth > CANVAS_MAX_WIDTH) {
            Toast.makeText(context, "画板宽度已超过" + CANVAS_MAX_WIDTH, Toast.LENGTH_LONG).show();
            return;
        }

        if (mHeight > CANVAS_MAX_WIDTH) {
            Toast.makeText(context, "画板高度已超过" + CANVAS_MAX_WIDTH, Toast.LENGTH_LONG).show();
            return;
        }

        // The int casts drop fractional pixels. The stroke width is 6 and the background is white.
        mPaintView.init((int) mWidth, (int) mHeight, null);
        mPaintView.setPaintWidth(6);
        mPaintView.setBackgroundColor(context.getResources().getColor(R.color.white));
    }

    private int getResizeWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        this.cordova.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // In landscape the longer side should be the width, so if the metrics still report width <
        // height, the height is used. For example, 1080x1920 in landscape gives 1920 * widthRate;
        // otherwise widthPixels is used, so 1080 at rate 1.0 gives 1080.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && dm.widthPixels < dm.heightPixels) {
            return (int) (dm.heightPixels * widthRate);
        } else {
            return (int) (dm.widthPixels * widthRate);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sign_btn_undo) {
            mPaintView.undo();
        } else if (v.getId() == R.id.sign_btn_redo) {
            mPaintView.redo();
        } else if (v.getId() == R.id.sign_btn_pen) {
            // The pen button toggles between pen and eraser and swaps its icon to show the mode
            // that is now active.
            if (!mPaintView.isEraser()) {
                mPaintView.setPenType(PaintView.TYPE_ERASER);
                BitmapUtil.setImage(mSignPen, R.drawable.sign_ic_eraser, PenConfig.THEME_COLOR);
            } else {
                mPaintView.setPenType(PaintView.TYPE_PEN);
                BitmapUtil.setImage(mSignPen, R.drawable.sign_ic_pen, PenConfig.THEME_COLOR);
            }
        } else if (v.getId() == R.id.sign_btn_clear) {
            mPaintView.reset();
        } else if (v.getId() == R.id.sign_cancel) {
            // Cancel closes the dialog without answering callbackContext.
            dialog.dismissDialog();
        } else if (v.getId() == R.id.sign_save) {
            save();
        }
    }

    private void save() {
        // An empty canvas is rejected with a toast, and the dialog stays open.
        if (mPaintView.isEmpty()) {
            Toast.makeText(context, "没有写入任何文字", Toast.LENGTH_SHORT).show();
            return;
        }
        // Any exception below is logged and reported with a toast, and the dialog stays open.
        try {
            // The drawing is rendered to a bitmap and composited onto white, so transparent areas
            // become white in the PNG.
            Bitmap bitmap = mPaintView.buildAreaBitmap(false);
            bitmap = BitmapUtil.drawBgToBitmap(bitmap, Color.WHITE);

            // A null bitmap ends the save silently with the dialog still open.
            if (bitmap == null) return;

            //生成图片
            String savepath = BitmapUtil.saveImage(context, bitmap, 100, "PNG");
            // saveImage writes a PNG at quality 100 and returns its path; a null path shows a
            // toast. The bitmap is recycled once written, because the result is read back from the
            // file.
            if (savepath != null) {
                bitmap.recycle();
                Log.e("savepath", "" + savepath);
                if (!TextUtils.isEmpty(savepath)) {
                    // The stored callback receives the Base64 text of the saved file, and then the
                    // dialog closes.
                    String baseCode = imageToBase64(savepath);
                    callbackContext.success(baseCode);
                    dialog.dismissDialog();
                }
                Bitmap bitmap1 = BitmapFactory.decodeFile(savepath);
            } else {
                Toast.makeText(context, "签名保存失败", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.e("ESurveyPlugin", "save signature failed", e);
            Toast.makeText(context, "签名保存失败", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * @param imgFile 图片本地路径
     * @return Base64字符串
     * @说明:图片转为Base64
     */
    public static String imageToBase64(String imgFile) {
        //Base64编码数据
        InputStream inputStream = null;
        byte[] data = null;
        try {
            inputStream = new FileInputStream(imgFile);
            // The buffer is sized from available() and filled by a single read; BASE64Encoder then
            // turns those bytes into text.
            data = new byte[inputStream.available()];
            inputStream.read(data);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new BASE64Encoder().encode(data);
    }

    public void imageToBase64() {

    }


}
