/*
 * Plays a list of videos through GSYVideoUtils using a JSON settings string from the page, or
 * stops playback on "close". For "play", type 1 reads files from a folder on external storage, and
 * type 2 takes the URLs listed in "videourl". Size, margins and the loading and progress flags are
 * passed on unchanged. The callback is not answered, and execute returns true for every action.
 */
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

            // An empty first argument does nothing. Any missing key below throws JSONException out
            // of execute, since getInt, getBoolean and getString take no defaults.
            if (!TextUtils.isEmpty(videojson)){

                JSONObject videoJson = new JSONObject(videojson);

                width = videoJson.getInt("width");
                height = videoJson.getInt("heigth");
                type = videoJson.getInt("type");
                marginleft = videoJson.getInt("marginleft");
                margintop = videoJson.getInt("margintop");
                videourl = videoJson.getJSONArray("videourl");
                loadingshow = videoJson.getBoolean("loadingshow");
                progressshow = videoJson.getBoolean("progressshow");
                pathname = videoJson.getString("pathname");

                List<String> videoList = new ArrayList<>();
                // Any other type value leaves the list empty, so nothing plays.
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

                // Only a non-empty list is handed to play.
                if (!(videoList == null) && videoList.size() > 0){
                    GSYVideoUtils.getInstance().play(videoList, true, width, height,marginleft,margintop,loadingshow,progressshow);
                }

            }

        }

        return true;
    }

    public List<String> getLocalVideo(String savePath){
        List<String> mMovies = new ArrayList<>();

        // If external storage is not mounted, or the folder is missing or empty, an empty list is
        // returned.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            // The folder is <external storage>/videos/<savePath>.
            String videoDir = Environment.getExternalStorageDirectory().getPath() + "/videos/"+savePath;

            File[] mFiles = new File(videoDir).listFiles();

            if (mFiles == null || mFiles.length <= 0) {
                return mMovies;
            }
            for (int i = 0; i < mFiles.length; i++) {
                String filePath = mFiles[i].getAbsolutePath();
                if (!filePath.contains(".ts")){
                    mMovies.add("file://"+filePath);
                }

            }
        }

        return mMovies;
    }



}
