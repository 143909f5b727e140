/*
 * Builds a readable error string from an integer code by pairing it with a description from the
 * nested code and description tables.
 */
package com.garsadex.ssl.common;

import java.util.Locale;

public class SFError {

    private static final String ERROR_FORMAT = "ErrorCode:%d, reason:%s";

    public static String getError(int errCode) {
        // Formats with the default locale; for example, code 400 gives "ErrorCode:400, reason:"
        // followed by the network-failure description.
        return String.format(Locale.getDefault(), ERROR_FORMAT, errCode, getErrorDesc(errCode));
    }

    private static String getErrorDesc(int errCode) {
        // ErrorCode here is the nested class below, not the enum of the same name in this package;
        // codes not listed give "UnKnown".
        switch (errCode) {
            case ErrorCode.ERROR_NETWORK_CONNECT_FAIL:
                return ErrorDesc.ERROR_NETWORK_CONNECT_FAIL;
            case ErrorCode.ERROR_PARAMS_NO_ADDRESS:
                return ErrorDesc.ERROR_PARAMS_NO_ADDRESS;
            case ErrorCode.ERROR_PARAMS_ADDR_OR_PORT:
                return ErrorDesc.ERROR_PARAMS_ADDR_OR_PORT;
            default:
                return "UnKnown";
        }
    }

    public static class ErrorCode {

        public static final int ERROR_PARAMS_NO_ADDRESS = 300;
        public static final int ERROR_PARAMS_ADDR_OR_PORT = 301;
        public static final int ERROR_NETWORK_CONNECT_FAIL = 400;

    }

    public static class ErrorDesc {

        public static String ERROR_PARAMS_NO_ADDRESS, ERROR_PARAMS_ADDR_OR_PORT, ERROR_NETWORK_CONNECT_FAIL;

        public ErrorDesc() {
            // cn
            final Locale cn = Locale.CHINA;
            // equals compares language and country, so only zh_CN picks the Chinese values, while
            // zh_TW or plain zh get English.
            if (Locale.getDefault().equals(cn)) {
                CnValues.init();
            } else {
                EnValues.init();
            }
        }
        
    }

}
