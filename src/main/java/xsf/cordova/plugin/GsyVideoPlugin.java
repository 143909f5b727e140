package xsf.cordova.plugin;

import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.ue.box.utils.GSYVideoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plays a list of videos through GSYVideoUtils. "close" stops playback.
 */
public class GsyVideoPlugin extends CordovaPlugin {

    private JSONArray videourl;

    private int width;

    private int height;

    private int type;

    private int marginleft;

    private int margintop;

    private boolean loadingshow;

    private boolean progressshow;

    private String pathname;


    public GsyVideoPlugin() {

    }


    @Override
    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {

        if ("close".equals(action)) {

            GSYVideoUtils.getInstance().stop();
        }else if ("play".equals(action)) {

            String videojson = args.optString(0);

            if (!TextUtils.isEmpty(videojson)){

                JSONObject videoObjSon = new JSONObject(videojson);

                // Every key is required. A missing one throws JSONException out of execute.
                width = videoObjSon.getInt("width");
                // The key is read as "heigth", so the JSON sent from JS must use that spelling.
                height = videoObjSon.getInt("heigth");
                type = videoObjSon.getInt("type");
                marginleft = videoObjSon.getInt("marginleft");
                margintop = videoObjSon.getInt("margintop");
                videourl = videoObjSon.getJSONArray("videourl");
                loadingshow = videoObjSon.getBoolean("loadingshow");
                progressshow = videoObjSon.getBoolean("progressshow");
                pathname = videoObjSon.getString("pathname");

                List<String> videoList = new ArrayList<>();
                // Type 1 plays the files in the local folder named by pathname. Type 2 plays the
                // URLs in videourl. Any other type plays nothing.
                if (type == 1){
                    if (!TextUtils.isEmpty(pathname)){
                        videoList = getLocalVideo(pathname);
                    }else {
                        Toast.makeText(cordova.getActivity(),"请配置视频存放目录",Toast.LENGTH_SHORT).show();
                    }
                }else if (type == 2){
                    for (int i = 0; i < videourl.length(); i++) {
                        videoList.add(videourl.getString(i));
                    }
                }

                if (!(videoList == null) && videoList.size() > 0){
                    GSYVideoUtils.getInstance().play(videoList, true, width, height,marginleft,margintop,loadingshow,progressshow);
                }

            }

        }

        return true;
    }

    public List<String> getLocalVideo(String savePath){
        List<String> mMovies = new ArrayList<>();
        int i1;
        String str3;

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            str3 = Environment.getExternalStorageDirectory().getPath() + "/videos/"+savePath;

            File[] mFiles = new File(str3).listFiles();

            if (mFiles == null || mFiles.length <= 0) {
                return mMovies;
            }
            for (i1 = 0; i1 < mFiles.length; i1++) {
                str3 = mFiles[i1].getAbsolutePath();
                if (!str3.contains(".ts")){
                    mMovies.add("file://"+str3);
                }

            }
        }

        return mMovies;
    }



}
