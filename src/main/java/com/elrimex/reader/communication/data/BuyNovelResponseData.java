/*
 * Purchase result nested two levels deep, read as getData().getNovel().isPurchased(); data and
 * novel stay null unless the response fills them.
 */
package com.elrimex.reader.communication.data;

/**
 * 购买小说
 */
public class BuyNovelResponseData extends JSONResponseData {

	private Data data;

	public Data getData() {
		return data;
	}

	public class Data implements IResponseData {

		private Novel novel;

		public Novel getNovel() {
			return novel;
		}

		public class Novel implements IResponseData {

			private boolean purchased;

			public boolean isPurchased() {
				return purchased;
			}
		}
	}
}
