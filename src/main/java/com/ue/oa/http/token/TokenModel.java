/*
 * Immutable pair of an access token and its expiry value, both set once by the constructor.
 */
package com.ue.oa.http.token;

/**
 * 服务端下发的访问令牌及其过期时间
 */
public class TokenModel {
	private String token;
	private long expire;

	public TokenModel(String token, long expire) {
		this.token = token;
		this.expire = expire;
	}

	public String getToken() {
		return token;
	}

	public long getExpire() {
		return expire;
	}
}
