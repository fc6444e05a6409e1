/*
 * Shows a province and school picker. Provinces are loaded from the local database into an
 * expandable list, and the same data feeds an auto-complete search box. Either a child click in
 * the list or a search suggestion click returns the chosen Province and School as Serializable
 * extras with result code CODE, then finishes. A background thread asks the list adapter for every
 * group's child count once the list is set up.
 */
package com.pi.sn.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.pi.sn.R;
import com.pi.sn.adapter.SchoolListAdapter;
import com.pi.sn.adapter.SchoolSearchAdapter;
import com.pi.sn.component.MyApplication;
import com.pi.sn.dao.manager.SchoolManager;
import com.pi.sn.model.Province;
import com.pi.sn.model.School;
import com.pi.sn.model.SchoolSearchData;
import com.pi.sn.util.InputTools;
import com.pi.sn.util.SimpleTextWatcher;
import com.pi.sn.util.apache.BaseUtil;
import com.pi.sn.util.apache.StringUtils;

import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class SchoolActivity extends BaseActivity implements View.OnClickListener,
		ExpandableListView.OnChildClickListener, AdapterView.OnItemClickListener {
	protected static final String TAG = "TAG";
	/**
	 * Used both as the request code and as the result code; RegisterActivity checks that both
	 * equal this value.
	 */
	public static final int CODE = 99;
	public static final String INTENT_DATA_PROVINCE = "province";
	public static final String INTENT_DATA_SCHOOL = "school";
	@ViewInject(id = R.id.clear_txt)
	private ImageView clearBtn;
	@ViewInject(id = R.id.search_txt)
	private AutoCompleteTextView searchTxt;
	@ViewInject(id = R.id.search_pre)
	private ImageView searchPre;
	@ViewInject(id = R.id.school_list)
	private ExpandableListView schoolList;
	private String searchfor;
	private SchoolListAdapter adapter;
	private SchoolSearchAdapter searchAdapter;
	/**
	 * 搜索数据初始化线程
	 */
	private Thread searchDataInitThread;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school);
		initUI();
	}

	private void initUI() {
		SchoolManager manage = SchoolManager.getManage(MyApplication.getApp().getSQLHelper());
		List<Province> provincelist=manage.getProvince();
		// When no province list is returned, the adapter stays null and the list gets no adapter
		// or click listener.
		if (provincelist != null) {
			adapter = new SchoolListAdapter(getApplicationContext(), provincelist);
			schoolList.setAdapter(adapter);
			// Calls getChildrenCount for every group off the main thread, right after the adapter
			// is attached.
			searchDataInitThread = new Thread(new SearchDataInitThread());
			searchDataInitThread.start();
			schoolList.setOnChildClickListener(this);
		}
		// The image source is the drawable's integer resource id written as text; the ImageGetter
		// below parses it back with Integer.parseInt to load that drawable at its natural size.
		String hint="<img src=\"" + R.drawable.search_icon + "\"/> 搜索学校";
		Spanned text = Html.fromHtml(hint, new Html.ImageGetter() {
	        @Override
	        public Drawable getDrawable(String source) {
	        	int img=Integer.parseInt(source);
	        	Drawable drawable = getResources().getDrawable(img);
	        	drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
	            return drawable;
	        }
	    }, null);
		
		searchTxt.setHint(text);
		// The clear and search icons are shown only while the box holds text.
		searchTxt.addTextChangedListener(new SimpleTextWatcher(){
			public void afterTextChanged(Editable s) {
				String txt=s.toString();
				if(StringUtils.isEmpty(txt)){
					clearBtn.setVisibility(View.GONE);
					searchPre.setVisibility(View.GONE);
				}
				else{
					clearBtn.setVisibility(View.VISIBLE);
					searchPre.setVisibility(View.VISIBLE);
				}
			};
		});
		
		searchAdapter= new SchoolSearchAdapter(getApplicationContext());
		// The search adapter shares the list adapter's school array and province data, so adapter
		// must not be null here.
		searchAdapter.setSchoolArray(adapter.getSchoolArray());
		searchAdapter.setSourceData(adapter.getData());
		searchTxt.setAdapter(searchAdapter);
		// Suggestions appear only after at least two characters are typed.
		searchTxt.setThreshold(2);
		
		clearBtn.setOnClickListener(this);
		searchTxt.setOnItemClickListener(this);
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// A null child closes the picker without setting a result, so the caller sees a cancelled
		// result.
		School school = (School) adapter.getChild(groupPosition, childPosition);
		if (school != null) {
			Province pro = (Province) adapter.getGroup(groupPosition);
			Intent data = new Intent();
			data.putExtra(INTENT_DATA_PROVINCE, pro);
			data.putExtra(INTENT_DATA_SCHOOL, school);
			setResult(CODE, data);
		}
		finish();
		return false;
	}

	@Override
	public void onClick(View v) {
		// Only the clear button gets this listener in initUI; the search-button branch just
		// validates the query and hides the keyboard.
		if (R.id.searchBtn == v.getId()) {
			searchfor = searchTxt.getText().toString();
			if (StringUtils.isEmpty(searchfor.trim())) {
				BaseUtil.showToast(getApplicationContext(), "请输入搜索关键字");
			} else {
				InputTools.hideKeyboard(searchTxt);
			}
		} else if (R.id.clear_txt == v.getId()) {
			searchTxt.setText("");
		}

	}

	/**
	 * Loops over all groups and calls getChildrenCount on each, but ignores the returned values.
	 */
	class SearchDataInitThread implements Runnable {
		@Override
		public void run() {
			int groupCount = adapter.getGroupCount();
			for (int i = 0; i < groupCount; i++) {
				adapter.getChildrenCount(i);
			}
		}

	}

	
	/**
	 * 选中搜索匹配结果
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes the search adapter's current data list. The Province is rebuilt
		// with a null third argument, and the School with its province id, from the flat search
		// record.
		List<SchoolSearchData> data =searchAdapter.getData();
		if(data!=null){
			SchoolSearchData searchData=data.get(position);
			Province pro=new Province(searchData.getProid(), searchData.getProname(),null);
			School school=new School(searchData.getColid(),searchData.getColname(),searchData.getProid());
			Intent intentData = new Intent();
			intentData.putExtra(INTENT_DATA_PROVINCE, pro);
			intentData.putExtra(INTENT_DATA_SCHOOL,school);
			SchoolActivity.this.setResult(CODE, intentData);
			finish();
		}
		
	}

}
