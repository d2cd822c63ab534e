/*
 * Holds three permission flags from the board-permission reply, black, forward and admin; each is
 * false until set, and none depends on another.
 */
package com.elrimex.reader.communication.data;

public class GetBoardPermResponseData extends JSONResponseData{
	private boolean black;
	private boolean forward;
	private boolean admin;

	public boolean isBlack() {
		return black;
	}

	public void setBlack(boolean black) {
		this.black = black;
	}

	public boolean isForward() {
		return forward;
	}

	public void setForward(boolean forward) {
		this.forward = forward;
	}

	public boolean isAdmin() {
		return admin;
	}

	public void setAdmin(boolean admin) {
		this.admin = admin;
	}
}
