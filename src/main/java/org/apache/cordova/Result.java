/*
 * A JSON response object built by chained calls: me() makes an empty one, then success or error
 * fill "success", "message", "state" and "data" together. The put override swallows JSONException
 * and returns this, which lets setMessage and setData chain without try blocks. isSuccess reads
 * the "success" flag back and needs one of the setters to have run first.
 */
package org.apache.cordova;

import org.json.JSONException;
import org.json.JSONObject;

public class Result extends JSONObject {
    public static final int SUCCESS = 20000;
    public static final int ERROR = 20001;

    private Result() {

    }

    /**
     * The constructor is private, so this factory is the only way to get an instance.
     */
    public static Result me() {
        return new Result();
    }

    public Result setMessage(String message) {
        this.put("message", message);
        return this;
    }

    public Result setSuccess(boolean success) {
        try {
            this.put("success", success);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public Result setData(Object data) {
        this.put("data", data);
        return this;
    }

    /**
     * Throws a bare RuntimeException when "success" was never set, for example on a fresh me()
     * with no success/error call.
     */
    public boolean isSuccess() {
        try {
            return this.getBoolean("success");
        } catch (JSONException e) {
            e.printStackTrace();
            throw new RuntimeException();
        }
    }

    public Result setState(int success) {
        try {
            this.put("state", success);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * 返回成功
     *
     * @param data
     * @return
     */
    public Result success(Object data) {
        // A null data becomes an empty JSONObject, so "data" is always present. Example:
        // success(null) gives success true, message "成功", state 20000, data {}.
        return setSuccess(true).setMessage("成功").setState(SUCCESS).setData(data == null ? new JSONObject() : data);
    }

    public Result success() {
        return success(null);
    }

    /**
     * 返回失败
     *
     * @param data
     * @return
     */
    public Result error(Object data) {
        return setSuccess(false).setMessage("失败").setState(ERROR).setData(data == null ? new JSONObject() : data);
    }

    public Result error() {
        return error(null);
    }

    @Override
    public Result put(String key, Object value) {
        try {
            super.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }
}
