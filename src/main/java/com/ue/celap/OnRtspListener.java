package com.ue.celap;

/**
 * rtsp视频播放监听（RtspPlayInit.mOnRtspListener 的类型）
 */
public interface OnRtspListener {
}
