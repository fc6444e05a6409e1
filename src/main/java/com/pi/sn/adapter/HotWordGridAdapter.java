/*
 * Shows hot words as a grid of buttons; tapping any button sends that button's text to the Handler
 * given in the constructor.
 */
package com.pi.sn.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.pi.sn.R;
import com.pi.sn.model.HotWords;
import com.pi.sn.util.ViewHolder;

@SuppressLint("InflateParams")
public class HotWordGridAdapter extends EasyBaseAdapter<HotWords> implements View.OnClickListener {

	private Handler handler;
	
	public HotWordGridAdapter(Context context, Handler handler) {
		super(context);
		this.handler = handler;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.hot_words_grid_item, null);
		}
		Button hotWordsTxt = (Button) ViewHolder.getView(convertView, R.id.hotwords_txt);
		String hotwordName = data.get(position).getHotwordName();
		hotWordsTxt.setText(hotwordName);
		// One adapter instance listens to every button; onClick reads the text from the tapped
		// button, so no position is needed.
		hotWordsTxt.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		Button btn = (Button) v;
		// dispatchMessage calls the handler's handleMessage directly on the clicking thread
		// instead of queueing; msg.obj carries the button's CharSequence text.
		Message msg = handler.obtainMessage();
		msg.obj = btn.getText();
		handler.dispatchMessage(msg);
	}
	

	

}
