/*
 * Offers static hooks for showing, hiding, pausing and ending an RTSP view at a given position and
 * size, plus a shared static listener field; every method body is empty.
 */
package xsf.util;

import android.content.Context;
import android.widget.RelativeLayout;

import com.ue.celap.OnRtspListener;

import org.apache.cordova.CordovaWebView;

/**
 * rtsp视频播放
 * 
 */
public class RtspPlayInit {

	public static OnRtspListener mOnRtspListener;

	public static void nodePlayerPause() {
	}

	public static void palyDestroy() {
	}

	public static void initRtsp(CordovaWebView webView, RelativeLayout rl, RelativeLayout.LayoutParams lp,final Context mContext) {
	}

	public static void hideVideo() {
	}

	public static void showVideo(String rtsp, int type, int x, int y, int w, int h) {
	}



	public static void palyRequest() {

	}

	public static void playStart() {
	}

	public static void playStop() {
	}
}
