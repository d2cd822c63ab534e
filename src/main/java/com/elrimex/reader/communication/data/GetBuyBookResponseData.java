/*
 * Purchased novel list wrapped in a data object whose count and items describe one page; data
 * itself stays null unless the response fills it.
 */
package com.elrimex.reader.communication.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 已购买的小说
 */
public class GetBuyBookResponseData extends JSONResponseData {

	private Data data;

	public Data getData() {
		return data;
	}

	/**
	 * items starts as an empty list, so iterating a result with no purchases is safe once data is
	 * non-null.
	 */
	public class Data implements IResponseData {

		private int count;
		private List<Novel> items = new ArrayList<Novel>();

		public int getCount() {
			return count;
		}

		public List<Novel> getItems() {
			return items;
		}

		public class Novel implements IResponseData {

			private long tid;
			private long fid;
			private long uid;
			private String name = "";
			/**
			 * Held as a double, so a price such as 0.1 keeps binary rounding and should be
			 * formatted before display.
			 */
			private double price;
			private String date_created = "";

			public long getTid() {
				return tid;
			}

			public long getFid() {
				return fid;
			}

			public long getUid() {
				return uid;
			}

			public String getName() {
				return name;
			}

			public double getPrice() {
				return price;
			}

			public String getDate_created() {
				return date_created;
			}
		}
	}
}
