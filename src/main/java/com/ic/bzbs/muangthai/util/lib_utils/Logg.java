/*
 * Thin wrapper over the Logger library that forwards each call only while AppSetting.SHOW_LOGGER
 * is true. init sets the Logger tag, and when the flag is off init is skipped as well, so the flag
 * should be settled before init runs.
 */
package com.ic.bzbs.muangthai.util.lib_utils;

import com.ic.bzbs.muangthai.AppSetting;
import com.orhanobut.logger.Logger;

public class Logg {

    public static void i(String msg) {
        if (AppSetting.SHOW_LOGGER) {
            Logger.i(msg);
        }
    }

    public static void d(String msg) {
        if (AppSetting.SHOW_LOGGER) {
            Logger.d(msg);
        }
    }

    public static void e(String msg) {
        if (AppSetting.SHOW_LOGGER) {
            Logger.e(msg);
        }
    }

    public static void t(String msg) {
        if (AppSetting.SHOW_LOGGER) {
            Logger.t(msg);
        }
    }

    public static void json(String json) {
        if (AppSetting.SHOW_LOGGER) {
            Logger.json(json);
        }
    }

    public static void init(String tag) {
        if (AppSetting.SHOW_LOGGER) {
            Logger.init(tag);
        }
    }
}
