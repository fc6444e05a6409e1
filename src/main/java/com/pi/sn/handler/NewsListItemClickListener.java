/*
 * Opens a news item when its row is clicked. It adds the item's id to NewsListFragment.readList,
 * recolors the TextView it was given, and starts NewsDetailActivity with the item under the "data"
 * extra.
 */
package com.pi.sn.handler;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pi.sn.R;
import com.pi.sn.activity.NewsDetailActivity;
import com.pi.sn.fragment.NewsListFragment;
import com.pi.sn.model.NewsListItem;

public class NewsListItemClickListener implements View.OnClickListener {

	private NewsListItem item;
	private Context context;
	private TextView view;

	@Override
	public void onClick(View v) {
		NewsListFragment.readList.add(item.getId());

		// Changes only the view captured at construction, so the view passed to onClick is not
		// used.
		view.setTextColor(context.getResources().getColor(R.color.news_tab_color));

		Intent intent = new Intent(context, NewsDetailActivity.class);
		// The putExtra overload used requires NewsListItem to be Serializable or Parcelable.
		intent.putExtra("data", item);
		context.startActivity(intent);
	}

	public NewsListItemClickListener(Context context, NewsListItem item,
			TextView view) {
		super();
		this.context = context;
		this.item = item;
		this.view = view;
	}

	public NewsListItem getItem() {
		return item;
	}

	public void setItem(NewsListItem item) {
		this.item = item;
	}

}
