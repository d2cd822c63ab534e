/*
 * ORMLite row for a board's category tag, reused as the element type of tag lists in responses;
 * only name has accessors, so the other columns are written and read through ORMLite alone.
 */
package com.elrimex.reader.communication.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.elrimex.reader.database.dao.ForumTagDao;

/**
 * 版块的分类标签，也是接口返回tags_list的元素
 */
@DatabaseTable(daoClass = ForumTagDao.class, tableName = "FORM_TAG_TABLE")
public class ForumTagData {

	/** 标签id */
	@DatabaseField
	private long id;
	/**
	 * No field in this class is marked id or generatedId, so the table has no key column and id is
	 * stored like any other value.
	 */
	@DatabaseField
	private long fid;
	@DatabaseField
	private String city;
	/** 类型id */
	@DatabaseField
	private String Rid;
	/** 当前用户uid */
	@DatabaseField
	private String Uid;
	/** 是否是收藏 */
	@DatabaseField
	private String Isfav;
	/** 是否是系统列表item */
	@DatabaseField
	private String IsSystem;
	/** 用户个人列表标示 */
	@DatabaseField
	private String Type;
	@DatabaseField
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
