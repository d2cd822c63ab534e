/*
 * A response type that is also an ORMLite table row for messages, with currentUid storing the
 * logged-in user and rid stored beside it.
 */
package com.elrimex.reader.communication.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.elrimex.reader.database.dao.MyMessageDao;

/**
 * 我的消息
 */
@DatabaseTable(daoClass = MyMessageDao.class, tableName = "MYMESSAGE_TABLE")
public class GetMessageListResponseData extends JSONResponseData {

	/** 当前登录用户 */
	@DatabaseField
	private long currentUid;
	@DatabaseField
	private long rid;
}
