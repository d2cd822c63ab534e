/*
 * Extends DatabaseHelper with the same schema handling and also keeps the Context it receives.
 */
package com.elrimex.reader.database;

import android.content.Context;

public class MyDatabaseHelper extends DatabaseHelper {

	private Context mContext;

	public MyDatabaseHelper(Context context) {
		super(context);
		this.mContext = context;
	}
}
