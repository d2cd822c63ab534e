/*
 * Sends no parameters of its own; the constructor only fixes the endpoint URL.
 */
package com.elrimex.reader.communication.data;

public class DrawGoldRequestData extends JSONRequestData {

	public DrawGoldRequestData() {
		setRequestUrl("http://www.forum.example/api/user/drawGold");
	}
}
