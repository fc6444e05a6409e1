/*
 * Stores a SparseArray of found children as the row's tag, so each ID is looked up once per row;
 * the row's tag must be left free for this cache.
 */
package com.pi.sn.util;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表行的子视图缓存，存于行视图的tag中
 */
public class ViewHolder {

	@SuppressWarnings("unchecked")
	public static View getView(View row, int id) {
		SparseArray<View> holder = (SparseArray<View>) row.getTag();
		if (holder == null) {
			holder = new SparseArray<View>();
			row.setTag(holder);
		}
		View child = holder.get(id);
		if (child == null) {
			child = row.findViewById(id);
			holder.put(id, child);
		}
		return child;
	}
}
