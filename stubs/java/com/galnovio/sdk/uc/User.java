// Stand-in for the pay SDK's sign-in service (its server is not here): the signed-in user.
package com.galnovio.sdk.uc;

import java.io.Serializable;

public class User implements Serializable {
	private static final long serialVersionUID = 1L;

	private long uid;
	private String userName;
	private String token;

	public User(long uid, String userName, String token) {
		this.uid = uid;
		this.userName = userName;
		this.token = token;
	}

	public long getUid() {
		return uid;
	}

	public String getUserName() {
		return userName;
	}

	public String getToken() {
		return token;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
