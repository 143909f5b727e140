/*
 * Runs a per-second countdown on a Button. timerStart disables the button and posts to a
 * main-looper Handler, which shows the remaining seconds, decrements, and reposts itself every
 * 1000 ms. When the count reaches zero, reset restores the given text and re-enables the button.
 */
package com.ue.project.zydx;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Button;

public class ButtonTimeUtil {
    private final int timeCode = 1001;

    private int currentTime = 0;
    private final Button timeView;
    private String buttonText = "获取验证码";

    public ButtonTimeUtil(Button button) {
        timeView = button;
    }

    public void reset() {
        // Posted to the button's thread and clears pending ticks first, so it can be called from
        // any thread and stops a running countdown.
        timeView.post(() -> {
            timeHandler.removeMessages(timeCode);
            timeView.setText(buttonText);
            timeView.setEnabled(true);
        });
    }

    /**
     * Example: time 3 shows "3 S", "2 S" and "1 S" one second apart, and about a second later the
     * button is reset.
     */
    public void timerStart(int time, String buttonText) {
        timeView.setEnabled(false);
        this.buttonText = buttonText;
        currentTime = time;
        timeHandler.sendEmptyMessage(timeCode);
    }

    @SuppressLint("HandlerLeak")
    private final Handler timeHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (currentTime <= 0) {
                reset();
                return;
            }
            timeView.setText(currentTime + " S");
            currentTime--;
            sendEmptyMessageDelayed(timeCode, 1000);
        }
    };
}
