/*
 * Renders news items with one of three layouts chosen by style_type, and reuses a recycled row
 * only when it was built from the same layout. Each row's tag is a map that holds the layout id
 * under "type" and a SparseArray of child views under "ViewHolder". initViewData fills that cache
 * through getViewByCache on first lookup. Titles are converted from full-width to half-width
 * characters and use a dimmer colour when the item id is in NewsListFragment.readList. Images load
 * through one FinalBitmap for the picture layouts.
 */
package com.pi.sn.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pi.sn.R;
import com.pi.sn.fragment.NewsListFragment;
import com.pi.sn.handler.NewsListItemClickListener;
import com.pi.sn.model.NewsListItem;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

/**
 * 新闻列表适配器
 *
 */
@SuppressLint("ViewHolder")
public class NewsListAdapter extends EasyBaseAdapter<NewsListItem> {

	private FinalBitmap fb = null;

	public NewsListAdapter(Context context) {
		super(context);
		fb = FinalBitmap.create(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsListItem newsListItem = data.get(position);
		// 获得布局样式(0:无图  1：小图 2:大图）
		String style_type = newsListItem.getStyle_type();
		int layout = R.layout.news_item_type1;// 默认无图样式
		// "2" selects the large-image layout and "1" the small-image layout; any other value,
		// including null, keeps the text-only layout.
		if ("2".equals(style_type)) {
			layout = R.layout.news_item_type3;// 大图样式
		} else if ("1".equals(style_type)) {
			layout = R.layout.news_item_type2;// 小图样式
		} 

		// 重用
		if (convertView != null) {
			// This expects every recycled row to carry the map tag set below, which holds when
			// rows come only from this adapter.
			Map<String, Object> tag = (Map<String, Object>) convertView.getTag();
			int layoutType = Integer.parseInt(tag.get("type").toString());
			// Layout resource ids are compared; a mismatch falls through and a fresh row is
			// inflated for the new style.
			if (layoutType == layout) {
				// 模板相同，则重用
				initViewData(convertView, tag, layout, newsListItem);
				return convertView;
			}
		}
		// 模板不同，重新创建视图
		convertView = LayoutInflater.from(context).inflate(layout, null);
		// The fresh tag has no view cache yet; initViewData creates it on first use.
		Map<String, Object> tag = new HashMap<String, Object>(2);
		tag.put("type", layout);// 保存布局类型
		convertView.setTag(tag);
		initViewData(convertView, tag, layout, newsListItem);

		return convertView;

	}

	/**
	 * 初始化视图数据
	 * @param convertView
	 * @param tag
	 * @param layout
	 * @param newsListItem
	 */
	@SuppressWarnings("unchecked")
	private void initViewData(View convertView, Map<String, Object> tag, int layout,
	                          NewsListItem newsListItem) {
		// The cache lives in the row's own tag, so each recycled row keeps lookups keyed by child
		// view id.
		SparseArray<View> viewHolder = (SparseArray<View>) tag.get("ViewHolder");
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			tag.put("ViewHolder", viewHolder);
		}

		// 新闻标题
		TextView newsTitle = (TextView) getViewByCache(viewHolder, convertView, R.id.news_title);
		newsTitle.setText(convertDBC(newsListItem.getTitle()));
		//设置已读
		if(NewsListFragment.readList.contains(newsListItem.getId())){
			newsTitle.setTextColor(context.getResources().getColor(R.color.news_tab_color));
		}else{
			newsTitle.setTextColor(context.getResources().getColor(R.color.news_title));
		}
		
		// 新闻来源
		TextView newsSource = (TextView) getViewByCache(viewHolder, convertView, R.id.news_source);
		newsSource.setText(newsListItem.getSource_from_name());

		// 新闻阅读量
		TextView newsReadNum = (TextView) getViewByCache(viewHolder, convertView, R.id.news_read_num);
		newsReadNum.setText(newsListItem.getReadnum());

		TextView newsPublishTime = (TextView)getViewByCache(viewHolder, convertView, R.id.news_publish_time);
		newsPublishTime.setText(newsListItem.getOriginal_release_time());

		// The text-only layout has no image view, so the lookup and image load are skipped for it.
		if (R.layout.news_item_type1 != layout) {
			// 新闻图片1
			ImageView img1 = (ImageView) getViewByCache(viewHolder, convertView, R.id.news_img1);
			fb.display(img1, newsListItem.getFocus_image());
		}

		// A new listener is attached on every bind so it holds the current item and title view,
		// not those of the row's previous item.
		convertView.setOnClickListener(new NewsListItemClickListener(context, newsListItem,newsTitle));
	}

	/**
	 * 从缓存获得视图，若不存在，则查找后存储到缓存中
	 * @param array 缓存容器
	 * @param parentView 父视图
	 * @param id 子视图Id
	 * @return
	 */
	private View getViewByCache(SparseArray<View> array, View parentView, int id) {
		View view = array.get(id);
		if (view == null) {
			view = parentView.findViewById(id);
			array.put(id, view);
		}
		return view;
	}
	
	/*
     * 全角转换为半角 
     */  
     public static String convertDBC(String input) {  
              // The input must not be null, because toCharArray is called on it directly.
              char[] c = input.toCharArray();  
              for (int i = 0; i < c.length; i++) {  
                      // 12288 is U+3000, the ideographic space, which becomes an ASCII space.
                      if (c[i] == 12288) {                                 
                              c[i] = ' ';

                      } else if (c[i] > 65280 && c[i] < 65375) {    
                          c[i] = (char) (c[i] - 65248);    
                      }                  
              }   
                 
              return new String(c);  

     }

}
