/*
 * Carries a user's invite data: their own code, who invited them, and two status flags kept as
 * strings, so callers compare text values; each getter returns null until its setter runs.
 */
package com.zalrozo.app.model;

public class YaoqinCodeModel {
	//我的邀请码
	private String inviteCode;
	//我的邀请人
	private String inviter;
	//判断当前人是否注册成功
	private String isFinish;
	//是否是新用户
	private String isNewUser;
	
	public String getIsFinish() {
		return isFinish;
	}
	public void setIsFinish(String isFinish) {
		this.isFinish = isFinish;
	}
	public String getInviter() {
		return inviter;
	}
	public void setInviter(String inviter) {
		this.inviter = inviter;
	}
	public String getIsNewUser() {
		return isNewUser;
	}
	public void setIsNewUser(String isNewUser) {
		this.isNewUser = isNewUser;
	}
	public String getInviteCode() {
		return inviteCode;
	}
	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}
	
	
	
}
