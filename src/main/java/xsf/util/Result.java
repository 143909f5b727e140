/*
 * Builds a JSON reply with success, message, state and data keys by chaining setters on an
 * instance from me(). success and error fill all four keys at once, with state 20000 or 20001 and
 * an empty object when data is null.
 */
package xsf.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Result extends JSONObject {

	public static final int SUCCESS = 20000;
	public static final int ERROR = 20001;

	private Result() {
	}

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

	public boolean isSuccess() {
		try {
			return this.getBoolean("success");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached when "success" is absent or not readable as a boolean, so call isSuccess only
		// after success, error or setSuccess.
		throw new RuntimeException();
	}

	public Result setState(int state) {

		try {
			this.put("state", state);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return this;
	}

	public Result success(Object data) {

		return this.setSuccess(true).setMessage("成功").setState(SUCCESS).setData(data==null?new JSONObject():data);
	}

	public Result success() {

		return this.success(null);
	}

	public Result error(Object data) {

		return this.setSuccess(false).setMessage("失败").setState(ERROR).setData(data==null?new JSONObject():data);
	}
	
	public Result error() {

		return this.error(null);
	}

	@Override
	public Result put(String name, Object value) {
		try {
			super.put(name, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}

}
