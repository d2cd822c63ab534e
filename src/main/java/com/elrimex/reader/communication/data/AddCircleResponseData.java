/*
 * Response holding the Board returned for a circle, exposed as a public field.
 */
package com.elrimex.reader.communication.data;

import com.elrimex.reader.model.Board;

public class AddCircleResponseData extends JSONResponseData {

	public Board board;

	public void setBoard(Board board) {
		this.board = board;
	}
}
