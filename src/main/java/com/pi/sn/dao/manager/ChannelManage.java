/*
 * Reads and writes the user's news channels in the channel table of the shared SQLite helper.
 * getManage builds a new wrapper on each call, so nothing is cached. Rows are inserted one at a
 * time with their selected flag, and only rows with selected set to 1 are read back.
 */
package com.pi.sn.dao.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.pi.sn.model.Channel;
import com.pi.sn.util.SQLHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户频道管理
 */
public class ChannelManage {

	private SQLHelper dbHelper;

	private ChannelManage(SQLHelper dbHelper) {
		this.dbHelper = dbHelper;
	}

	public static ChannelManage getManage(SQLHelper dbHelper) {
		return new ChannelManage(dbHelper);
	}

	public int countUserChannel() {
		return (int) DatabaseUtils.queryNumEntries(dbHelper.getReadableDatabase(), SQLHelper.TABLE_CHANNEL);
	}

	public void saveUserChannel(Channel channel) {
		ContentValues values = new ContentValues();
		values.put(SQLHelper.ID, channel.getId());
		values.put(SQLHelper.NAME, channel.getChannelName());
		values.put(SQLHelper.ORDERID, channel.getOrderNo());
		values.put(SQLHelper.SELECTED, channel.getSelected());
		// SQLiteDatabase.insert returns -1 instead of throwing when the row is rejected, and this
		// call discards that result.
		dbHelper.getWritableDatabase().insert(SQLHelper.TABLE_CHANNEL, null, values);
	}

	/**
	 * 选中的频道，按orderNo排序
	 */
	public List<Channel> getUserChannel() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Rows with the same order value are then ordered by _id, so the order is stable between
		// calls.
		Cursor cursor = db.query(SQLHelper.TABLE_CHANNEL, new String[] { SQLHelper.ID,
				SQLHelper.NAME, SQLHelper.ORDERID }, SQLHelper.SELECTED + " = ?",
				new String[] { "1" }, null, null, SQLHelper.ORDERID + ", _id");
		List<Channel> list = new ArrayList<Channel>();
		try {
			while (cursor.moveToNext()) {
				Channel channel = new Channel();
				channel.setId(cursor.getString(0));
				channel.setChannelName(cursor.getString(1));
				channel.setOrderNo(cursor.getString(2));
				// Only selected rows were queried, so the flag is set to 1 rather than read from
				// the cursor.
				channel.setSelected(1);
				list.add(channel);
			}
		} finally {
			cursor.close();
		}
		return list;
	}
}
