/*
 * Gives auto-complete suggestions for school names. ArrayFilter walks the provinces in sourceData
 * and, at the same position, the school lists in schoolArray. It collects up to five schools whose
 * name contains the typed text, each paired with its province. publishResults then makes that list
 * the adapter's data. sourceData and schoolArray must both be set and aligned by position before
 * filtering runs.
 */
package com.pi.sn.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.pi.sn.R;
import com.pi.sn.model.Province;
import com.pi.sn.model.School;
import com.pi.sn.model.SchoolSearchData;
import com.pi.sn.util.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入自动提示适配器
 *
 */
@SuppressLint("InflateParams")
public class SchoolSearchAdapter extends EasyBaseAdapter<SchoolSearchData> implements Filterable{

	private List<Province> sourceData;
	private SparseArray<List<School>> schoolArray = null;
	/**
	 * The filter is created on first request and reused afterwards.
	 */
	private ArrayFilter mFilter;
	
	public SchoolSearchAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.school_search, null);
		}
		TextView txtSchoolName = (TextView) ViewHolder.getView(convertView, R.id.shool_name);
		TextView txtProName = (TextView) ViewHolder.getView(convertView, R.id.pro_name);
		
		SchoolSearchData searchData = data.get(position);
		txtSchoolName.setText(searchData.getColname());
		// The school id rides in the name view's tag so code handling a selection can read it.
		txtSchoolName.setTag(searchData.getColid());
		txtProName.setText(searchData.getProname());
		
		return convertView;
	}
	
	/**
	 * 使用自定义filter
	 */
	@Override
	public Filter getFilter() {
		if (mFilter == null) {
			mFilter = new ArrayFilter();
		}
		return mFilter;
	}

	
	/**
	 * 自定义Filter类
	 */
	private class ArrayFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults result = new Filter.FilterResults();
			// With no source data the result stays empty, with count 0 and null values, so
			// publishResults sets data to null and invalidates.
			if(sourceData!=null){
				List<SchoolSearchData> searchResult = new ArrayList<SchoolSearchData>(5) ;
				//查找前5个匹配的学校
				int likeNum =0;
				for (int i = 0; i < sourceData.size(); i++) {
					// Every province position needs a non-null list here, meaning each province's
					// schools were parsed beforehand.
					List<School> list = schoolArray.get(i);
					for (int y = 0; y < list.size(); y++) {
						School school = list.get(y);
						// The match is a case-sensitive substring test on the school name.
						if(school.getColname().indexOf(constraint.toString())!=-1){
							likeNum++;
							SchoolSearchData schoolSearchData = new SchoolSearchData(sourceData.get(i).getProid(), sourceData.get(i).getProname(), school.getColid(),school.getColname());
							searchResult.add(schoolSearchData);
							// The fifth match makes likeNum 5, which ends this loop, and the check
							// below then ends the province loop, so at most five results are
							// returned.
							if(likeNum>4){
								break;
							}
						}
					}
					// Count and values are refreshed after each province, so the result always
					// holds everything collected so far.
					result.count = searchResult.size();
					result.values = searchResult;
					if(likeNum>4){
						break;
					}

				}
			}
			return result;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// The adapter's data is replaced even when nothing matched; values may be null if
			// sourceData was null.
			data = (List<SchoolSearchData>) results.values;
			// When there are no matches, the view is told the data set is invalid instead of
			// merely changed.
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		
		}

	}

	public SparseArray<List<School>> getSchoolArray() {
		return schoolArray;
	}

	public void setSchoolArray(SparseArray<List<School>> schoolArray) {
		this.schoolArray = schoolArray;
	}

	public List<Province> getSourceData() {
		return sourceData;
	}

	public void setSourceData(List<Province> sourceData) {
		this.sourceData = sourceData;
	}
	
	

}
