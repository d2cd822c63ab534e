/*
 * Carries two counts, new notices and new messages, between Android components as a Parcelable.
 */
package com.elrimex.reader.common;

import android.os.Parcel;
import android.os.Parcelable;

public class RemindNewParameter implements Parcelable {
	/**
	 * Required by the Parcelable contract; it builds an empty object and fills both fields
	 * straight from the parcel, bypassing the setters.
	 */
	public static final Parcelable.Creator<RemindNewParameter> CREATOR = new Parcelable.Creator<RemindNewParameter>() {
		@Override
		public RemindNewParameter[] newArray(int size) {
			return new RemindNewParameter[size];
		}

		@Override
		public RemindNewParameter createFromParcel(Parcel source) {
			RemindNewParameter data = new RemindNewParameter();
			// Reads must follow the write order in writeToParcel, notice first and then message;
			// swapping either side would swap the two counts.
			data.newNotice = source.readInt();
			data.newMessage = source.readInt();
			return data;
		}
	};

	/**
	 * @return the newMessage
	 */
	public int getNewMessage() {
		return newMessage;
	}

	/**
	 * @param newMessage
	 *            the newMessage to set
	 */
	public void setNewMessage(int newMessage) {
		this.newMessage = newMessage;
	}

	/**
	 * @return the newNotice
	 */
	public int getNewNotice() {
		return newNotice;
	}

	/**
	 * @param newNotice
	 *            the newNotice to set
	 */
	public void setNewNotice(int newNotice) {
		this.newNotice = newNotice;
	}

	private int newMessage;
	private int newNotice;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(newNotice);
		dest.writeInt(newMessage);
	}
}
