package com.pi.sn.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import com.pi.sn.fragment.NewsListFragment;
import com.pi.sn.model.Channel;

import java.util.List;

/**
 * 新闻Tab适配器
 * 
 * 
 */
public class TabAdapter extends FragmentPagerAdapter {

	private static final String TAG = "TAG";
	/**
	 * Public, and also reachable through the getter and setter.
	 */
	public List<Channel> channelList;

	public TabAdapter(FragmentManager fm) {
		super(fm);
	}

	public TabAdapter(FragmentManager fm, List<Channel> channelList) {
		super(fm);
		this.channelList = channelList;
	}

	@Override
	public Fragment getItem(int index) {
		Log.i(TAG, "加载第" + index + " 个Tab");
		// Channel id "0" is used when no channel list is set.
		String id = "0";
		if (channelList != null) {
			// The modulo keeps the index inside the channel list.
			Channel channel = channelList.get(index % channelList.size());
			id = channel.getId();
		}

		return new NewsListFragment(id);

	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged; with
		// the channel's own item id below, a new channel list gets new fragments instead of the
		// old channels' fragments cached under the same position.
		return POSITION_NONE;
	}

	@Override
	public long getItemId(int index) {
		return channelList != null ? channelList.get(index % channelList.size()).getId().hashCode() : index;
	}

	@Override
	public CharSequence getPageTitle(int index) {
		return channelList != null ? channelList.get(index % channelList.size()).getChannelName()
		                          : "";
	}

	@Override
	public int getCount() {
		return channelList != null ? channelList.size() : 0;
	}

	public List<Channel> getChannelList() {
		return channelList;
	}

	public void setChannelList(List<Channel> channelList) {
		this.channelList = channelList;
	}

}
