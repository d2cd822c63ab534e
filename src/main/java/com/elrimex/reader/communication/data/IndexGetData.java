/*
 * ORMLite entity mapped to IDEX_GETDATA_TABLE with a single Uid column, handled through
 * IndexGetDataDao.
 */
package com.elrimex.reader.communication.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.elrimex.reader.database.dao.IndexGetDataDao;

@DatabaseTable(daoClass = IndexGetDataDao.class, tableName = "IDEX_GETDATA_TABLE")
public class IndexGetData {

	@DatabaseField
	private String Uid;
}
