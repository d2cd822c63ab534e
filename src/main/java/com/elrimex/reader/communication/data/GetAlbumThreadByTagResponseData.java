/*
 * Models the reply to a tagged album-thread query: a page of AlbumInfo entries plus total_count
 * and total_page for paging. Each AlbumInfo nests an Author, a Thread detail with its own
 * ThreadAuthor, and a list of ThreadTag names. Every nested class is an inner class, not a static
 * one, so an AlbumInfo needs an enclosing GetAlbumThreadByTagResponseData instance, and its
 * Author, Thread and ThreadTag objects need an enclosing AlbumInfo.
 */
package com.elrimex.reader.communication.data;

import java.util.ArrayList;
import java.util.List;

public class GetAlbumThreadByTagResponseData extends JSONResponseData{
	/**
	 * Starts as an empty list, so getReturnList returns an empty list rather than null until
	 * setReturnList replaces it; getReturnList and setReturnList are the accessors for this field
	 * despite the different name.
	 */
	private List<AlbumInfo> board_thread_list = new ArrayList<AlbumInfo> ();
	private int total_count;
	private int total_page;
	
	public int getTotal_count() {
		return total_count;
	}
	public void setTotal_count(int total_count) {
		this.total_count = total_count;
	}
	public List<AlbumInfo> getReturnList() {
		return board_thread_list;
	}
	public void setReturnList(List<AlbumInfo> returnList) {
		this.board_thread_list = returnList;
	}
	public int getTotal_page() {
		return total_page;
	}
	public void setTotal_page(int total_page) {
		this.total_page = total_page;
	}
	/**
	 * An AlbumInfo starts with fresh Author and Thread objects and mostly empty strings, so
	 * getAuthor() and getThreadDetail() return non-null objects until their setters are given
	 * null; the Author's own string fields have no initializer and start null.
	 */
	public class AlbumInfo implements IResponseData{
		public class ThreadTag implements IResponseData{
			public String name = "";

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}
		}
		/**
		 * Author keeps uid as a String, while ThreadAuthor inside Thread keeps uid as a long, so
		 * the two ids need converting before they can be compared.
		 */
		public class Author implements IResponseData{
			
			public String getAvatar() {
				return avatar;
			}
			public void setAvatar(String avatar) {
				this.avatar = avatar;
			}
			public String getUid() {
				return uid;
			}
			public void setUid(String uid) {
				this.uid = uid;
			}
			public String getUser_name() {
				return user_name;
			}
			public void setUser_name(String user_name) {
				this.user_name = user_name;
			}
			public String avatar;
			public String uid;
			public String user_name;
		}
		/**
		 * Inside AlbumInfo this name shadows java.lang.Thread, so code here that means the
		 * platform thread class has to write its fully qualified name.
		 */
		public class Thread implements IResponseData{
			public class ThreadAuthor implements IResponseData{
				private long uid;
				
				public long getUid() {
					return uid;
				}

				public void setUid(long uid) {
					this.uid = uid;
				}
			}
			private String created_at = "";
			private String url = "";
			/**
			 * author starts null here, unlike AlbumInfo's Author, so getAuthor on a Thread can
			 * return null; picList below also stays null until setPicList runs.
			 */
			private ThreadAuthor author;
			private String cityname = "";
			private ArrayList<String> picList;
			public ArrayList<String> getPicList() {
				return picList;
			}
			public void setPicList(ArrayList<String> picList) {
				this.picList = picList;
			}
			private String picUrl;
			/**
			 * hight and width start at 0 and picNum at 1, so a Thread whose picture fields were
			 * never set reports one picture of size 0 by 0.
			 */
			private int hight = 0;
			private int width = 0;
			private int picNum = 1;
			private String summary = "";
			private boolean isclick;
			/**
			 * last_post_time and picUrl have no initializer and may be null, whereas created_at,
			 * url, cityname, summary and extra start empty.
			 */
			private String last_post_time;
			private boolean isread;
			private int replies;
			private String extra = "";
			private boolean isRated = false;
			public long getFirst_pid() {
				return first_pid;
			}
			public void setFirst_pid(long first_pid) {
				this.first_pid = first_pid;
			}
			private long first_pid = 0;
			
			public ThreadAuthor getAuthor() {
				return author;
			}
			public void setAuthor(ThreadAuthor author) {
				this.author = author;
			}
			public String getCreated_at() {
				return created_at;
			}
			public void setCreated_at(String created_at) {
				this.created_at = created_at;
			}
			public String getUrl() {
				return url;
			}
			public void setUrl(String url) {
				this.url = url;
			}
			public String getCityname() {
				return cityname;
			}
			public void setCityname(String cityname) {
				this.cityname = cityname;
			}
			public String getLast_post_time() {
				return last_post_time;
			}
			public void setLast_post_time(String last_post_time) {
				this.last_post_time = last_post_time;
			}
			public boolean isIsread() {
				return isread;
			}
			public void setIsread(boolean isread) {
				this.isread = isread;
			}
			public boolean isIsclick() {
				return isclick;
			}
			public void setIsclick(boolean isclick) {
				this.isclick = isclick;
			}
			public int getReplies() {
				return replies;
			}
			public void setReplies(int replies) {
				this.replies = replies;
			}
			public String getExtra() {
				return extra;
			}
			public void setExtra(String extra) {
				this.extra = extra;
			}
			/**
			 * The accessors for the rated flag are isRated and setRated, so by JavaBeans naming
			 * the property is rated; isZan and setZan below work the same way for zan.
			 */
			public boolean isRated() {
				return isRated;
			}
			public void setRated(boolean isRated) {
				this.isRated = isRated;
			}
			public String getPicUrl() {
				return picUrl;
			}
			public void setPicUrl(String picUrl) {
				this.picUrl = picUrl;
			}
			public int getHight() {
				return hight;
			}
			public void setHight(int hight) {
				this.hight = hight;
			}
			public int getWidth() {
				return width;
			}
			public void setWidth(int width) {
				this.width = width;
			}
			public int getPicNum() {
				return picNum;
			}
			public void setPicNum(int picNum) {
				this.picNum = picNum;
			}
			public String getSummary() {
				return summary;
			}
			public void setSummary(String summary) {
				this.summary = summary;
			}
		}
		
		/**
		 * thread_tags is public and also has accessors, and it starts as an empty list.
		 */
		public List<ThreadTag> thread_tags = new ArrayList<ThreadTag>();
		private Author author = new Author();
		private Thread thread = new Thread();
		/**
		 * created_at on the entry starts null, while the nested Thread's created_at starts empty.
		 */
		private String created_at;
		private String city_name = "";
		private long fid;
		public long getRef_tid() {
			return ref_tid;
		}
		public void setRef_tid(long ref_tid) {
			this.ref_tid = ref_tid;
		}
		private long ref_tid;
		private String first_pic_url = "";
		private String subject = "";
		private String content = "";
		/**
		 * stick here is a String, whereas the album-list request keeps stick as an int.
		 */
		private String stick = "";
		private String address = "";
		private boolean isZan = false;
		private int finish_status;
		private String images = "";
		/**
		 * zanCount is kept as a String, so it has to be parsed before it is used as a number;
		 * finish_status is an int and starts at 0.
		 */
		private String zanCount = "";
		public List<ThreadTag> getThread_tags() {
			return thread_tags;
		}
		public void setThread_tags(List<ThreadTag> thread_tags) {
			this.thread_tags = thread_tags;
		}
		public Author getAuthor() {
			return author;
		}
		public void setAuthor(Author author) {
			this.author = author;
		}
		/**
		 * getThreadDetail and setThreadDetail are the accessors for the thread field.
		 */
		public Thread getThreadDetail() {
			return thread;
		}
		public void setThreadDetail(Thread thre) {
			this.thread = thre;
		}
		public String getImages() {
			return images;
		}
		public void setImages(String images) {
			this.images = images;
		}
		public boolean isZan() {
			return isZan;
		}
		public void setZan(boolean isZan) {
			this.isZan = isZan;
		}
		public String getAddress() {
			return address;
		}
		public void setAddress(String address) {
			this.address = address;
		}
		public String getStick() {
			return stick;
		}
		public void setStick(String stick) {
			this.stick = stick;
		}
		public String getCreated_at() {
			return created_at;
		}
		public void setCreated_at(String created_at) {
			this.created_at = created_at;
		}
		public long getFid() {
			return fid;
		}
		public void setFid(long fid) {
			this.fid = fid;
		}
		public String getCity_name() {
			return city_name;
		}
		public void setCity_name(String city_name) {
			this.city_name = city_name;
		}
		public String getFirst_pic_url() {
			return first_pic_url;
		}
		public void setFirst_pic_url(String first_pic_url) {
			this.first_pic_url = first_pic_url;
		}
		public String getSubject() {
			return subject;
		}
		public void setSubject(String subject) {
			this.subject = subject;
		}
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
		public int getFinish_status() {
			return finish_status;
		}
		public void setFinish_status(int finish_status) {
			this.finish_status = finish_status;
		}
		public String getZanCount() {
			return zanCount;
		}
		public void setZanCount(String zanCount) {
			this.zanCount = zanCount;
		}
	}
}
