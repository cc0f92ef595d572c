package com.elranix.signfor;

import android.app.Application;

/**
 * The application object: keeps the id and name of the user who logged in, for the screens
 * opened after login.
 */
public class SingforApp extends Application {

	private String userid;
	private String username;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
