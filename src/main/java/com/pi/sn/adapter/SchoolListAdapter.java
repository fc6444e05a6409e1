/*
 * Backs an expandable list in which provinces are groups and their schools are children. Each
 * Province carries its schools as a JSON string. getChildrenCount parses that string the first
 * time it is asked, stores the list in schoolArray by group position and the size in schoolSize by
 * province id. getChild and getChildView read only schoolArray, so they rely on getChildrenCount
 * having run for that group first. schoolArray uses the same position-indexed shape that
 * SchoolSearchAdapter takes through its setSchoolArray.
 */
package com.pi.sn.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pi.sn.R;
import com.pi.sn.model.Province;
import com.pi.sn.model.School;
import com.pi.sn.util.ViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 学校列表适配器
 *
 */
@SuppressLint("InflateParams")
public class SchoolListAdapter extends BaseExpandableListAdapter {

	private Context context;
	private List<Province> data;
	/**学校组缓存*/
	private SparseArray<List<School>> schoolArray = null;
	/** 大小对象缓存*/
	private Map<String,Integer> schoolSize = null;
	
	public SchoolListAdapter(Context context,List<Province> data) {
		this.context = context;
		this.data = data;
		// Initial capacities follow the province count, falling back to 1 when the list is null.
		schoolArray = new SparseArray<List<School>>(data!=null?data.size():1);
		schoolSize = new HashMap<String,Integer>(data!=null?data.size():1);
	}
	
	/**
	 * 省名称列表大小
	 */
	@Override
	public int getGroupCount() {
		return data != null?data.size():0;
	}

	/**
	 * 每个省的学校个数
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		int size = 0;
		if(data!=null){
			Province province = data.get(groupPosition);
			String proid = province.getProid();
			// The size cache is keyed by province id, while parsed lists are keyed by group
			// position.
			Integer sizeObj = schoolSize.get(proid);
			//缓存
			if(sizeObj==null){
				// Parsing happens only on a cache miss, so each province's JSON is parsed once.
				List<School> schoolData = JSON.parseArray(province.getSchool(),School.class);
				schoolArray.put(groupPosition, schoolData);
				//学校列表为空
				if(schoolData!=null){
					schoolSize.put(proid, schoolData.size());
					size = schoolData.size();
				}else{
					schoolSize.put(proid, 0);
				}
			}else{
				size = sizeObj;
			}
			
		}
		return size;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return data!=null?data.get(groupPosition):null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		if(data!=null){
			Province province = data.get(groupPosition);
			if(province!=null){
				List<School> schoolList = schoolArray.get(groupPosition);
				// An out-of-range child position or an uncached group returns null instead of
				// throwing.
				if(schoolList!=null&&childPosition<schoolList.size()){
					return schoolList.get(childPosition);
				}
				
			}
		}
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// This yields group times child, so group 2 child 3 and group 3 child 2 both give 6, and
		// every child of group 0 gives 0; hasStableIds reports false.
		return groupPosition*childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.province, null);
		}
		TextView provinceName = (TextView) ViewHolder.getView(convertView, R.id.province_name);
		// Unlike getGroup, this reads data without a null check.
		Province province = data.get(groupPosition);
		provinceName.setText(province.getProname());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.school, null);
		}
		TextView schoolName = (TextView) ViewHolder.getView(convertView, R.id.school_name);
		List<School> children = schoolArray.get(groupPosition);
		// If the group has not been parsed yet or the position is past the end, the row is blanked
		// so a recycled view shows no stale name.
		if(children!=null&&!children.isEmpty()&&childPosition<children.size()){
			School school = children.get(childPosition);
			schoolName.setText(school.getColname());
		}else{
			schoolName.setText("");
		}
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public List<Province> getData() {
		return data;
	}

	public SparseArray<List<School>> getSchoolArray() {
		return schoolArray;
	}

	/**
	 * Replacing the list cache leaves schoolSize alone. For provinces whose size is already
	 * cached, getChildrenCount will not refill the new array.
	 */
	public void setSchoolArray(SparseArray<List<School>> schoolArray) {
		this.schoolArray = schoolArray;
	}

	

}
