/*
 * Groups static hooks that take a layout, activity results and play controls; every body is empty,
 * so each call returns at once with no effect.
 */
package xsf.util;

import android.content.Context;
import android.content.Intent;
import android.widget.RelativeLayout;

public class HaikangInit {

	public static void initHaikang(RelativeLayout rl1, RelativeLayout.LayoutParams lp, final Context mContext) {
	}


	public static void palyRequest() {

	}

	public static void playStart() {
	}

	public static void playStop() {
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public static void haikangPause() {
	}

	public static void palyDestroy() {
	}

}
