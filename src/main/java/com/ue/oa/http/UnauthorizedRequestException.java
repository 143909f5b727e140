/*
 * Unchecked exception signalling a rejected request, so callers need not declare it.
 */
package com.ue.oa.http;

/**
 * 请求未被授权（token无效），调用方提示重新登录
 */
public class UnauthorizedRequestException extends RuntimeException {

	public UnauthorizedRequestException() {
		super();
	}

	public UnauthorizedRequestException(String message) {
		super(message);
	}
}
