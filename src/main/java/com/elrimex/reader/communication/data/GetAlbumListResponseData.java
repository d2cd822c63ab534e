/*
 * Defines the nested types for board post list entries; the outer class declares no fields of its
 * own. AlbumInfo is the entry type: it carries an Author, a list of ThreadTag names and a Thread
 * holding images, size, reply count and a ThreadAuthor with name and avatar. String fields start
 * as empty strings and lists as empty lists, while object fields stay null until filled, so
 * callers must null-check author and thread.
 */
package com.elrimex.reader.communication.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子帖子列表
 */
public class GetAlbumListResponseData extends JSONResponseData {

	/**
	 * Holds only the numeric uid of the board's owner-side user, kept as a long here while
	 * AlbumInfo.Author keeps uid as a String.
	 */
	public class Board implements IResponseData {

		private long uid;

		public long getUid() {
			return uid;
		}
	}

	/**
	 * String fields default to "" and thread_tags to an empty list, so only author and thread can
	 * come back null.
	 */
	public class AlbumInfo implements IResponseData {

		private String address = "";
		private Author author;
		private String content = "";
		private String stick = "";
		private String subject = "";
		private Thread thread;
		private List<ThreadTag> thread_tags = new ArrayList<ThreadTag>();
		private String zanCount = "";
		private boolean zan;

		public String getAddress() {
			return address;
		}

		public Author getAuthor() {
			return author;
		}

		public String getContent() {
			return content;
		}

		public String getStick() {
			return stick;
		}

		public String getSubject() {
			return subject;
		}

		/**
		 * The getter name differs from the field name; it returns the nested Thread object.
		 */
		public Thread getThreadDetail() {
			return thread;
		}

		public List<ThreadTag> getThread_tags() {
			return thread_tags;
		}

		public String getZanCount() {
			return zanCount;
		}

		public boolean isZan() {
			return zan;
		}

		public class Author implements IResponseData {

			private String uid;

			public String getUid() {
				return uid;
			}
		}

		public class ThreadTag implements IResponseData {

			private String name = "";

			public String getName() {
				return name;
			}
		}

		/**
		 * Inside AlbumInfo the name Thread means this nested type, not java.lang.Thread, so any
		 * code here that needs the real thread class must spell out its full name.
		 */
		public class Thread implements IResponseData {

			private ThreadAuthor author;
			private ArrayList<String> picList;
			private int width;
			private int hight;
			private int replies;
			private String created_at;

			public ThreadAuthor getAuthor() {
				return author;
			}

			/**
			 * picList has no initializer, so it is null when the response has no images.
			 */
			public ArrayList<String> getPicList() {
				return picList;
			}

			public int getWidth() {
				return width;
			}

			public int getHight() {
				return hight;
			}

			public int getReplies() {
				return replies;
			}

			public String getCreated_at() {
				return created_at;
			}

			public class ThreadAuthor implements IResponseData {

				private String avatar;
				private String user_name;

				public String getAvatar() {
					return avatar;
				}

				/**
				 * The only setter in this class, so the avatar is the one value callers can
				 * replace after the object is built.
				 */
				public void setAvatar(String avatar) {
					this.avatar = avatar;
				}

				public String getUser_name() {
					return user_name;
				}
			}
		}
	}
}
