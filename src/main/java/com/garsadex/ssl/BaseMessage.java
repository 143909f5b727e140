/*
 * Base class that holds an error code and error text, which start as ErrorCode.OTHER and an empty
 * string until subclasses set them.
 */
package com.garsadex.ssl;

import com.garsadex.ssl.common.ErrorCode;

public class BaseMessage {

    protected ErrorCode errorCode = ErrorCode.OTHER;
    protected String errorStr = "";

    public ErrorCode getErrorCode(){
        return errorCode;
    }

    public String getErrorStr(){
        return errorStr;
    }

}
