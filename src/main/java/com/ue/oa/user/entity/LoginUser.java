/*
 * Mutable holder for a user's login name, password and user id, filled through setters; each field
 * is null until it is set.
 */
package com.ue.oa.user.entity;

/**
 * 登录用户信息
 */
public class LoginUser {
	private String loginName;
	private String password;
	private String userId;

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
