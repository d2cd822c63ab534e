/*
 * Holds one forum post summary as a record that is both an ORMLite row in POST_LIST_TABLE, handled
 * through PostListDao, and an Android Parcelable that can be passed between components. Every
 * column except the generated Id is a String, counts and times included, so no parsing happens
 * here. The CREATOR reads values back in exactly the order writeToParcel writes them: the long Id
 * first, then 22 strings from Fid to Stick. Adding, removing or reordering a field means editing
 * both methods together, or a parcel will put values into the wrong fields.
 */
package com.elrimex.reader.communication.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.elrimex.reader.database.dao.PostListDao;

import java.io.Serializable;

/**
 * 帖子列表
 * 
 */
@DatabaseTable(daoClass = PostListDao.class, tableName = "POST_LIST_TABLE")
public class PostList implements Parcelable, Serializable {
	
	/**
	 * Kept fixed so Java serialization keeps matching copies already written; changing the value
	 * makes those copies fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Rebuilds instances from a Parcel; the read order in createFromParcel is a contract with
	 * writeToParcel below.
	 */
	public static final Creator<PostList> CREATOR = new Creator<PostList>() {

		@Override
		public PostList[] newArray(int size) {
			// Returns an array of the requested size with every slot null, as the Parcelable
			// contract expects.
			return new PostList[size];
		}

		@Override
		public PostList createFromParcel(Parcel source) {
			// Uses the implicit no-argument constructor, which ORMLite also needs to build rows,
			// then sets the private fields directly because the creator is nested in the class.
			PostList data = new PostList();
			data.Id = source.readLong();
			data.Fid = source.readString(); // 论坛Id
			data.Tid = source.readString(); // 帖子Id
			data.Stagename = source.readString(); // 论坛名称
			data.Domain = source.readString(); // 论坛域名
			data.Subject = source.readString(); // 帖子主题
			data.Username = source.readString(); // 发帖用户名
			data.Avatar = source.readString(); // 发帖人头像
			data.Verify = source.readString(); // 发帖人vip验证
			data.Medal = source.readString(); // 发帖人勋章
			data.Content = source.readString(); // 帖子内容
			data.Views = source.readString(); // 帖子浏览数量
			data.Replies = source.readString(); // 帖子回复数量
			data.Createdat = source.readString(); // 帖子创建时间
			// Flag is the fourteenth string, read right after Createdat to match its place in
			// writeToParcel.
			data.Flag = source.readString();
			data.Fname = source.readString(); // 论坛中文名
			data.Uid = source.readString(); // 发帖人Id
			data.Bid = source.readString(); // 板块Id
			data.IsFlea = source.readString(); // 是否跳蚤市场帖
			data.Updatetime = source.readString(); // 帖子更新时间
			data.Cname = source.readString(); // 分类名称
			data.Orgicreatedat = source.readString(); // 帖子原始创建时间
			data.Stick = source.readString(); // 帖子是否置顶
			return data;
		}
	};

	/**
	 * generatedId lets the database assign the key when ORMLite creates the row; the value still
	 * travels through the parcel, so a copy keeps the same key.
	 */
	@DatabaseField(generatedId = true)
	private long Id;

	/**
	 * Column declaration order differs from the parcel order; only the order in writeToParcel and
	 * createFromParcel matters for parcelling.
	 */
	@DatabaseField
	private String Cname;

	@DatabaseField
	private String Stick;
	
	@DatabaseField
	private String Orgicreatedat;

	@DatabaseField
	private String Updatetime;

	@DatabaseField
	private String Bid;

	@DatabaseField
	private String Fid;

	@DatabaseField
	private String Tid;

	@DatabaseField
	private String Stagename;

	@DatabaseField
	private String Domain;

	@DatabaseField
	private String Subject;

	@DatabaseField
	private String Username;

	@DatabaseField
	private String Avatar;

	@DatabaseField
	private String Verify;

	@DatabaseField
	private String Medal;

	@DatabaseField
	private String Content;

	/**
	 * Views and Replies hold counts as text, so callers must parse them and cope with null or
	 * non-numeric values.
	 */
	@DatabaseField
	private String Views;

	@DatabaseField
	private String Replies;

	@DatabaseField
	private String Createdat;

	@DatabaseField
	private String Flag;

	@DatabaseField
	private String Fname;

	@DatabaseField
	private String Uid;

	@DatabaseField
	private String IsFlea;

	public long getId() {
		return Id;
	}

	public void setId(long id) {
		Id = id;
	}

	public String getFid() {
		return Fid;
	}

	public void setFid(String fid) {
		Fid = fid;
	}

	public String getTid() {
		return Tid;
	}

	public void setTid(String tid) {
		Tid = tid;
	}

	public String getStagename() {
		return Stagename;
	}

	public void setStagename(String stagename) {
		Stagename = stagename;
	}

	public String getDomain() {
		return Domain;
	}

	public void setDomain(String domain) {
		Domain = domain;
	}

	public String getSubject() {
		return Subject;
	}

	public void setSubject(String subject) {
		Subject = subject;
	}

	public String getUsername() {
		return Username;
	}

	public void setUsername(String username) {
		Username = username;
	}

	public String getAvatar() {
		return Avatar;
	}

	public void setAvatar(String avatar) {
		Avatar = avatar;
	}

	public String getVerify() {
		return Verify;
	}

	public void setVerify(String verify) {
		Verify = verify;
	}

	public String getMedal() {
		return Medal;
	}

	public void setMedal(String medal) {
		Medal = medal;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getViews() {
		return Views;
	}

	public void setViews(String views) {
		Views = views;
	}

	public String getReplies() {
		return Replies;
	}

	public void setReplies(String replies) {
		Replies = replies;
	}

	public String getCreatedat() {
		return Createdat;
	}

	public void setCreatedat(String createdat) {
		Createdat = createdat;
	}

	public String getFlag() {
		return Flag;
	}

	public void setFlag(String flag) {
		Flag = flag;
	}

	public String getFname() {
		return Fname;
	}

	public void setFname(String fname) {
		Fname = fname;
	}

	public String getUid() {
		return Uid;
	}

	public void setUid(String uid) {
		Uid = uid;
	}

	public String getBid() {
		return Bid;
	}

	public void setBid(String bid) {
		Bid = bid;
	}

	public String getIsFlea() {
		return IsFlea;
	}

	public void setIsFlea(String isFlea) {
		IsFlea = isFlea;
	}

	public String getUpdatetime() {
		return Updatetime;
	}

	public void setUpdatetime(String updatetime) {
		Updatetime = updatetime;
	}

	public String getCname() {
		return Cname;
	}

	public void setCname(String cname) {
		Cname = cname;
	}

	public String getOrgicreatedat() {
		return Orgicreatedat;
	}

	public void setOrgicreatedat(String orgicreatedat) {
		Orgicreatedat = orgicreatedat;
	}

	public String getStick() {
		return Stick;
	}

	public void setStick(String stick) {
		Stick = stick;
	}

	@Override
	public int describeContents() {
		// Returns 0 because the parcel holds only a long and strings, with no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// Writes Id first, then each string in a fixed sequence; a null string is written as null
		// and comes back as null from readString.
		dest.writeLong(this.Id);
		dest.writeString(this.Fid);
		dest.writeString(this.Tid);
		dest.writeString(this.Stagename);
		dest.writeString(this.Domain);
		dest.writeString(this.Subject);
		dest.writeString(this.Username);
		dest.writeString(this.Avatar);
		dest.writeString(this.Verify);
		dest.writeString(this.Medal);
		dest.writeString(this.Content);
		dest.writeString(this.Views);
		dest.writeString(this.Replies);
		dest.writeString(this.Createdat);
		dest.writeString(this.Flag);
		dest.writeString(this.Fname);
		dest.writeString(this.Uid);
		dest.writeString(this.Bid);
		dest.writeString(this.IsFlea);
		dest.writeString(this.Updatetime);
		dest.writeString(this.Cname);
		dest.writeString(this.Orgicreatedat);
		dest.writeString(this.Stick);
	}

	/**
	 * Returns the same CREATOR instance, for callers that want it through a method.
	 */
	public static Parcelable.Creator<PostList> getCreator() {
		return CREATOR;
	}

}
