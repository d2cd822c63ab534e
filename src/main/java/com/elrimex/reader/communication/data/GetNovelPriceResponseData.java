/*
 * Holds a novel's price and purchase state with the user's point balance, reached through getData
 * and then getNovel or getUser; sucess is a flag separate from the inherited error field.
 */
package com.elrimex.reader.communication.data;

/**
 * 小说价格和购买状态
 */
public class GetNovelPriceResponseData extends JSONResponseData {

	private boolean sucess;
	private Data data;

	public boolean isSucess() {
		return sucess;
	}

	public Data getData() {
		return data;
	}

	public class Data implements IResponseData {

		private Novel novel;
		private User user;

		public Novel getNovel() {
			return novel;
		}

		public User getUser() {
			return user;
		}

		public class Novel implements IResponseData {

			private boolean purchased;
			private int price;
			/**
			 * Defaults to an empty string, so getName returns non-null when nothing overwrites the
			 * field.
			 */
			private String name = "";

			public boolean isPurchased() {
				return purchased;
			}

			public int getPrice() {
				return price;
			}

			public String getName() {
				return name;
			}
		}

		public class User implements IResponseData {

			private int point;

			public int getPoint() {
				return point;
			}
		}
	}
}
