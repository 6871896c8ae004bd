/*
 * Pairs a session token string with the LoginInfo user details returned by login, with plain
 * getters and setters and a toString for logging.
 */
package com.evtemex.kh.bean;

import com.evtemex.kh.base.BaseBean;

/**
 * 登录
 * token
 *
 */
public class Login extends BaseBean{
	private String token;
	private LoginInfo data;
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public LoginInfo getData() {
		return data;
	}
	public void setData(LoginInfo data) {
		this.data = data;
	}
	@Override
	public String toString() {
		return "LoginOne [token=" + token + ", data=" + data + "]";
	}
}
