package com.ue.box.hybrid.plugin.pushmessage.utils;

import com.ue.box.config.Config;

/**
 * 推送消息配置: the refresh intervals are the app's (com.ue.box.config.Config), read here through
 * this class's name.
 */
public class Configuration extends Config {
}
