/*
 * Shows one page of the guide. The image URL and the last-page flag are kept in the fragment
 * arguments so they survive recreation, and the image loads only when a URL is present. Only the
 * last page shows its button, which records that the guide was seen and asks the hosting
 * GuidActivity to move on.
 */
package com.pi.sn.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pi.sn.R;
import com.pi.sn.activity.GuidActivity;
import com.pi.sn.model.Guid;
import com.pi.sn.util.PreferencesUtils;

import java.util.Collections;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 引导页：最后一页的按钮记下已看过引导，进入主界面
 */
public class GuidFragment extends Fragment implements View.OnClickListener {

	@ViewInject(id = R.id.guid_img)
	private ImageView guidImg;
	@ViewInject(id = R.id.guid_btn)
	private View guidBtn;

	/**
	 * 系统重建Fragment时使用，引导图和是否最后一页从参数中恢复
	 */
	public GuidFragment() {
	}

	/**
	 * A null guid gives a page with no image. The values go into the arguments because Android
	 * recreates fragments through the empty constructor and restores only the arguments.
	 */
	public GuidFragment(Guid guid, boolean isLast) {
		Bundle args = new Bundle();
		args.putString("imageUrl", guid != null ? guid.getImageUrl() : null);
		args.putBoolean("isLast", isLast);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.guid_fragment, container, false);
		// Fills the annotated fields from rootView, so it must run before guidImg or guidBtn is
		// used.
		FinalActivity.initInjectedView(this, rootView);
		if (getArguments().getString("imageUrl") != null) {
			FinalBitmap.create(getContext()).display(guidImg, getArguments().getString("imageUrl"));
		}
		if (getArguments().getBoolean("isLast")) {
			guidBtn.setVisibility(View.VISIBLE);
			guidBtn.setOnClickListener(this);
		}
		return rootView;
	}

	@Override
	public void onClick(View v) {
		PreferencesUtils.putAll(getContext(), "guid", Collections.singletonMap("guid", "1"));
		((GuidActivity) getActivity()).toNextPage();
	}
}
