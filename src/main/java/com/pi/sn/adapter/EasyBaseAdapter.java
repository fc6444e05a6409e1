/*
 * Base for list adapters that hold a replaceable list of rows; subclasses still supply getView.
 */
package com.pi.sn.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类，数据为空时没有行
 */
public abstract class EasyBaseAdapter<T> extends BaseAdapter {

	protected Context context;
	protected List<T> data;

	public EasyBaseAdapter(Context context) {
		this.context = context;
	}

	public List<T> getData() {
		return data;
	}

	/**
	 * Only swaps the reference, so callers must still notify the adapter before the list redraws.
	 */
	public void setData(List<T> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
