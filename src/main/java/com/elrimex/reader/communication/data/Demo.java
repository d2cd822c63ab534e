/*
 * Minimal ORMLite entity for DEMO_TABLE whose only column is a database-generated Id.
 */
package com.elrimex.reader.communication.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.elrimex.reader.database.dao.DemoDao;

@DatabaseTable(daoClass = DemoDao.class, tableName = "DEMO_TABLE")
public class Demo {

	@DatabaseField(generatedId = true)
	private long Id;
}
