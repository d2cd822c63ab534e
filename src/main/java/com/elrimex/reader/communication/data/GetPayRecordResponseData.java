/*
 * One page of recharge history: count alongside this page's items, each giving the amount paid,
 * the points credited and the creation date as text.
 */
package com.elrimex.reader.communication.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值记录
 */
public class GetPayRecordResponseData extends JSONResponseData {

	private Data data;

	public Data getData() {
		return data;
	}

	public class Data implements IResponseData {

		private int count;
		/**
		 * Starts as an empty list, so getItems can be iterated even when no items were set.
		 */
		private List<Record> items = new ArrayList<Record>();

		public int getCount() {
			return count;
		}

		public List<Record> getItems() {
			return items;
		}

		public class Record implements IResponseData {

			/** 充值金额（元） */
			private double price;
			/** 到账书券 */
			private int point;
			private String date_created = "";

			public double getPrice() {
				return price;
			}

			public int getPoint() {
				return point;
			}

			public String getDate_created() {
				return date_created;
			}
		}
	}
}
