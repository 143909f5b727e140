package com.ue.asf.util;

/**
 * 系统信息.
 */
public class SystemUtils {

    /** Number of processor cores the VM can use. */
    public static int getNumCores() {
        return Math.max(1, Runtime.getRuntime().availableProcessors());
    }
}
