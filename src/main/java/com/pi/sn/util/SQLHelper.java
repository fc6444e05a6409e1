/*
 * Defines the local SQLite database with a channel subscription table and a school table, named
 * from the constants below. Android calls onCreate when the file is first made and onUpgrade when
 * VERSION rises. The upgrade drops both tables and recreates them, so stored rows are lost.
 */
package com.pi.sn.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库表
 *
 */
public class SQLHelper extends SQLiteOpenHelper {

	public final static String DB_NAME = "database.db";// 本地数据库名称
	public final static int VERSION = 2;// 数据库版本
	public final static String TABLE_CHANNEL = "channel";// 栏目订阅表名
	public final static String TABLE_SCHOOL = "school";// 学校列表
	public final static String ID = "id";// 编号
	public final static String PROVINCE_NAME = "province";// 省份名称
	public final static String SCHOOL_DETAIL = "school_detail";// 学校详情
	public final static String NAME = "channelName";// 栏目名称
	public final static String ORDERID = "orderNo";// 栏目排序
	public final static String SELECTED = "selected";// 是否选中该栏目，1：选中；0：未选中

	private Context context;

	public SQLHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
		this.context = context;
	}
	
	public Context getContext() {
		return context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder buff = new StringBuilder();
		// The selected column is declared with the type name SELECTED, which SQLite accepts and
		// gives numeric affinity.
		buff.append("create table if not exists ").append(TABLE_CHANNEL)
				.append("(_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append(ID).append(" INTEGER , ")
				.append(NAME).append(" TEXT , ")
				.append(ORDERID).append(" INTEGER , ")
				.append(SELECTED).append(" SELECTED)");
		db.execSQL(buff.toString());

		StringBuilder buff1 = new StringBuilder();
		buff1.append("create table if not exists ").append(TABLE_SCHOOL)
				.append("(_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append(ID).append(" INTEGER , ")
				.append(PROVINCE_NAME).append(" TEXT , ")
				.append(SCHOOL_DETAIL).append(" TEXT )");
		db.execSQL(buff1.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Tables must be dropped before onCreate runs, because its create-if-not-exists would
		// otherwise keep the old schema.
		db.execSQL("DROP TABLE IF EXISTS  " + TABLE_CHANNEL);
		db.execSQL("DROP TABLE IF EXISTS  " + TABLE_SCHOOL);
		onCreate(db);
	}

}
