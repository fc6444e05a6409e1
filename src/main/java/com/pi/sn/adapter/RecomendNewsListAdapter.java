/*
 * Binds recommended LikeNews items to recycled rows showing title, source and like count, finding
 * child views through ViewHolder.getView.
 */
package com.pi.sn.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pi.sn.R;
import com.pi.sn.model.LikeNews;
import com.pi.sn.util.ViewHolder;

import java.util.List;

/**
 * 相关推荐列表
 *
 */
@SuppressLint("InflateParams")
public class RecomendNewsListAdapter extends EasyBaseAdapter<LikeNews> {
	
	public RecomendNewsListAdapter(Context context) {
		super(context);
	}

	public RecomendNewsListAdapter(Context context, List<LikeNews> data) {
		super(context);
		// The given list becomes the inherited data field directly, and getView reads it by
		// position.
		this.data = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.recomend_news_item, null);
		}
		
		LikeNews likeNews = data.get(position);
		
		//设置新闻标题
		TextView newsTitle = (TextView) ViewHolder.getView(convertView, R.id.news_title);
		newsTitle.setText(likeNews.getLikeIdTitle());
		
		//设置新闻来源
		TextView newsSource = (TextView) ViewHolder.getView(convertView, R.id.news_source);
		newsSource.setText(likeNews.getLikeSourceName());
		
		//设置新闻赞
		TextView likeNum = (TextView) ViewHolder.getView(convertView, R.id.likeNum);
		// String.valueOf turns the count into text before setText, whatever type the getter
		// returns.
		likeNum.setText(String.valueOf(likeNews.getLikeNum()));
		
		return convertView;
	}

}
