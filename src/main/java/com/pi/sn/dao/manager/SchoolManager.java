/*
 * Caches provinces and their schools in the school table. batchInsert writes one row per province
 * from a server JSON array and keeps the nested school list as raw JSON text. getProvince reads
 * the rows back in _id order as Province objects whose school field still holds that text.
 */
package com.pi.sn.dao.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pi.sn.model.Province;
import com.pi.sn.util.SQLHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 省份及学校管理：一行一个省，学校列表以JSON存于school_detail
 */
public class SchoolManager {

	private SQLHelper dbHelper;

	private SchoolManager(SQLHelper dbHelper) {
		this.dbHelper = dbHelper;
	}

	public static SchoolManager getManage(SQLHelper dbHelper) {
		return new SchoolManager(dbHelper);
	}

	public int countProvince() {
		return (int) DatabaseUtils.queryNumEntries(dbHelper.getReadableDatabase(), SQLHelper.TABLE_SCHOOL);
	}

	/**
	 * 批量插入省份：[{proid, proname, school:[{colid, colname, proid}]}]
	 */
	public void batchInsert(JSONArray array) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// All inserts share one transaction. setTransactionSuccessful is reached only if the loop
		// finishes, so an exception leaves no province written, and a single commit is much faster
		// than one commit per row.
		db.beginTransaction();
		try {
			for (int i = 0; i < array.size(); i++) {
				JSONObject province = array.getJSONObject(i);
				ContentValues values = new ContentValues();
				values.put(SQLHelper.ID, province.getString("proid"));
				values.put(SQLHelper.PROVINCE_NAME, province.getString("proname"));
				// getString on an array value returns its JSON text, which Province later exposes
				// unparsed.
				values.put(SQLHelper.SCHOOL_DETAIL, province.getString("school"));
				db.insert(SQLHelper.TABLE_SCHOOL, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public List<Province> getProvince() {
		Cursor cursor = dbHelper.getReadableDatabase().query(SQLHelper.TABLE_SCHOOL,
				new String[] { SQLHelper.ID, SQLHelper.PROVINCE_NAME, SQLHelper.SCHOOL_DETAIL },
				null, null, null, null, "_id");
		List<Province> list = new ArrayList<Province>();
		try {
			while (cursor.moveToNext()) {
				list.add(new Province(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
			}
		} finally {
			cursor.close();
		}
		return list;
	}
}
