package com.ue.box.utils;

import android.app.Activity;
import android.widget.RelativeLayout;

import java.util.List;

/**
 * GSYPlayer播放工具类
 */
public class GSYVideoUtils {


    public static GSYVideoUtils getInstance() {
        return VideoUtilsHolder.INSTANCE;
    }

    public static class VideoUtilsHolder {
        public static final GSYVideoUtils INSTANCE = new GSYVideoUtils();
    }

    /**
     * 初始化播放器
     * @param activity 当前Activity
     * @param playerView 播放器布局
     */
    public void init(Activity activity, RelativeLayout playerView) {

    }

    /**
     * 设置播放用例
     * @param urls 播放地址集合
     * @param isAuroReplay 是否循环播放
     * @param positon 播放位置
     * @param width 设置宽度
     * @param height 设置高度
     * @param isFullscreen 是否为全屏播放
     * @param isLoop 是否单个项目循环播放
     */
    public void play(List<String> urls, boolean isAuroReplay, int positon, int width, int height, int playMode, boolean isFullscreen, boolean isLoop) {

    }

    /**
     * 停止播放
     */
    public void stop() {

    }
}
