/*
 * Supplies one GuidFragment per guide item set through setData, passing the item and a flag that
 * is true only for the last page.
 */
package com.pi.sn.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pi.sn.fragment.GuidFragment;
import com.pi.sn.model.Guid;

import java.util.List;

/**
 * 欢迎引导适配器
 *
 */
public class GuidAdapter extends FragmentPagerAdapter{

	private List<Guid> data ;
	
	public GuidAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int index) {
		Guid guid = null;
		boolean isLast = false;
		if(data!=null){
			// The modulo keeps the index inside the list. With null data, getCount is 0 and the
			// fragment gets a null guid and false.
			guid = data.get(index%data.size());
			if(index==data.size()-1){
				isLast = true;
			}else{
				isLast = false;
			}
		}
		
		return new GuidFragment(guid,isLast);
	}

	@Override
	public int getCount() {
		return data!=null?data.size():0;
	}

	public List<Guid> getData() {
		return data;
	}

	public void setData(List<Guid> data) {
		this.data = data;
	}

	
}
