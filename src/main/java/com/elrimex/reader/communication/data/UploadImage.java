/*
 * Records one image chosen for upload, both as an ORMLite row in UPLOAD_IMAGE_TABLE through
 * UploadImageDao and as an Android Parcelable. It keeps the local path, a JSON string and an int
 * flag; Id is generated by the database. writeToParcel and the CREATOR must keep the same order:
 * long Id, Path, Imagejson, then the int Flag.
 */
package com.elrimex.reader.communication.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.elrimex.reader.database.dao.UploadImageDao;

import java.io.Serializable;

/**
 * 上传图片
 * 
 */
@DatabaseTable(daoClass = UploadImageDao.class, tableName = "UPLOAD_IMAGE_TABLE")
public class UploadImage implements Parcelable, Serializable {

	/**
	 * Reads fields in the exact order writeToParcel writes them; a mismatch would shift values
	 * between fields.
	 */
	public static final Creator<UploadImage> CREATOR = new Creator<UploadImage>() {

		@Override
		public UploadImage[] newArray(int size) {
			return new UploadImage[size];
		}

		@Override
		public UploadImage createFromParcel(Parcel source) {
			UploadImage data = new UploadImage();
			data.Id = source.readLong();
			data.Path = source.readString();
			data.Imagejson = source.readString();
			// Flag is read with readInt because it is written with writeInt; a type mismatch would
			// corrupt the read.
			data.Flag = source.readInt();
			return data;
		}
	};

	@DatabaseField(generatedId = true)
	private long Id;

	/**
	 * Path and Imagejson start as empty strings, so a new instance returns "" rather than null
	 * until a setter changes them.
	 */
	@DatabaseField
	private String Path = "";

	@DatabaseField
	private String Imagejson = "";

	@DatabaseField
	private int Flag;

	public long getId() {
		return Id;
	}

	public void setId(long id) {
		Id = id;
	}

	public String getPath() {
		return Path;
	}

	public void setPath(String path) {
		this.Path = path;
	}

	public String getImagejson() {
		return Imagejson;
	}

	public void setImagejson(String imagejson) {
		this.Imagejson = imagejson;
	}

	public int getFlag() {
		return Flag;
	}

	public void setFlag(int flag) {
		Flag = flag;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.Id);
		dest.writeString(this.Path);
		dest.writeString(this.Imagejson);
		dest.writeInt(this.Flag);
	}

	public static Parcelable.Creator<UploadImage> getCreator() {
		return CREATOR;
	}

}
