/*
 * Shows the news screen as a pager whose pages come from the selected channels in the database,
 * read each time the view is created. The adapter gets the child fragment manager, so any
 * fragments it adds belong to this fragment rather than to the activity.
 */
package com.pi.sn.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pi.sn.R;
import com.pi.sn.adapter.TabAdapter;
import com.pi.sn.component.MyApplication;
import com.pi.sn.dao.manager.ChannelManage;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 新闻：每个选中的频道一页
 */
public class MainFragment extends Fragment {

	@ViewInject(id = R.id.main_pager)
	private ViewPager viewPager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.main_fragment, container, false);
		// Fills the annotated viewPager field from rootView, so it must run before the adapter is
		// set.
		FinalActivity.initInjectedView(this, rootView);
		ChannelManage channelManage = ChannelManage.getManage(MyApplication.getApp().getSQLHelper());
		viewPager.setAdapter(new TabAdapter(getChildFragmentManager(), channelManage.getUserChannel()));
		return rootView;
	}
}
