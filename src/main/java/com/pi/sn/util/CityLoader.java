/*
 * Loads a province, city and county hierarchy from a JSON asset into two static maps that every
 * caller shares. Each public getter checks whether its map is null, triggers the load, and returns
 * null if the asset cannot be opened or parsed. In the JSON, each province maps either to an
 * object of city keys or to a non-object value. Provinces keep file order through a LinkedHashMap,
 * while counties are looked up by city name in a HashMap. The maps are never cleared, so once they
 * are built later calls reuse them.
 */
package com.pi.sn.util;

import android.content.Context;

import com.pi.sn.util.apache.BaseUtil;
import com.pi.sn.util.apache.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.Charsets;
import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 省市区数据加载
 */
public class CityLoader {
    /**
     * Opened through AssetManager, so the file must ship in the app's assets.
     */
    private static final String DATA_FILE = "city.dat";//文件路径

    /**
     * Maps each province to its city list in the asset's key order. getProvList and getCityList
     * test this map for null to decide whether to load.
     */
    private static Map<String, List<String>> cityMap;//城市列表
    /**
     * Maps a city name to its county list. Placeholder cities and city-less provinces are keyed by
     * the province name. getCountiesList tests this map for null.
     */
    private static Map<String, List<String>> countiesMap;//区域列表

    /**
     * An open failure propagates as IOException to the calling getter. JSON errors are printed and
     * swallowed here.
     */
    private static void loadCityDataFile(Context context) throws IOException {//读取json城市数据文件
        InputStream is = context.getAssets().open(DATA_FILE);//读取城市数据文件
        if(is != null) {
        	try {
        		// The whole asset is read as UTF-8 into one string; an empty file leaves both maps
        		// null.
        		String cityStr = IOUtils.toString(is, Charsets.UTF_8);
                if(StringUtils.isNotEmpty(cityStr)) {
                	try {
						JSONObject cityJSON = new JSONObject(cityStr);
						Iterator<String> it = cityJSON.keys();
						// The maps are created only after the top-level JSON parses, so a
						// malformed file leaves them null and the next getter call loads again.
						cityMap = new LinkedHashMap<String, List<String>>();
						countiesMap = new HashMap<String, List<String>>();
						//文件存在数据
						while(it.hasNext()) {
							String provincial = it.next();//获取到省份
							Object object = cityJSON.get(provincial);
							// Only an object value is treated as a city table. Any other value
							// makes the province its own single city and county.
							if(object instanceof JSONObject) {
								//如果该省份下还有城市则不是直辖市或区
								JSONObject proJSON = (JSONObject) object;
								Iterator<String> cityNames = proJSON.keys();
								List<String> list = cityMap.get(provincial);
								if(list == null) {
									list = new ArrayList<String>();
									cityMap.put(provincial, list);
								}
								while(cityNames.hasNext()) {
									//把市列表存入省份Map里
									String cityName = cityNames.next();
									String cityRealName;
									//处理直辖市,如果是市级为直辖市或区的则用省名来替换
									if("直辖市".equals(cityName)||"县".equals(cityName)) {
										cityRealName = provincial;
									}else cityRealName = cityName;
									// Keeps the province name from appearing twice when both
									// placeholder keys occur under one province.
									if(!list.contains(cityRealName)){
										list.add(cityRealName);	
									}
									
									//处理区县级数据
									//如果列表不为null，那么cityName一定jsonObject数组，否则为null或String字符串
									Object countiesObj = proJSON.get(cityName);
									// Counties are read only from a JSONArray; getJSONArray
									// fetches the same value that was just tested.
									if(countiesObj instanceof JSONArray) {
										JSONArray countiesArray = proJSON.getJSONArray(cityName);
										int len = countiesArray.length();
										// Both placeholder keys in one province resolve to the
										// same name, so their county arrays are appended to one
										// shared list.
										List<String> counList = countiesMap.get(cityRealName);
										if(counList == null){
											counList = new ArrayList<String>();
											countiesMap.put(cityRealName, counList);
										}
										for(int i=0;i<len;++i) {
											String countiesName = countiesArray.getString(i);
											// No deduplication is done, so a name repeated in the
											// array stays repeated.
											counList.add(countiesName);
										}
									}else{
										//如果不存在县级信息，那么则用城市来替换
										List<String> counList = new ArrayList<String>();
										// The put below replaces any list already stored under
										// this name. A later placeholder key without an array
										// therefore discards counties gathered from an earlier
										// one.
										counList.add(cityRealName);
										// Keyed by cityRealName, so a placeholder key with no county
										// array stands for the province itself.
										countiesMap.put(cityRealName, counList);
									}
								}
							}else {
								//说明该省份下没有城市或没有区县级信息。那么该省份下的城市即为省份名
								List<String> list = new ArrayList<String>(1);
								// The same one-element list object goes into both maps, so a
								// change made through one map shows in the other.
								list.add(provincial);
								cityMap.put(provincial, list);
								countiesMap.put(provincial, list);
							}
						}
					} catch (JSONException e) {
						// Only printed; the getter then returns whatever the maps hold, which may
						// be null.
						e.printStackTrace();
					}
                }
        	}finally {
        		// The stream is closed even when reading or parsing throws.
        		IOUtils.closeQuietly(is);
        	}
        }
    }

    /**
     * 获取省份列表.
     *
     * @return 返回省份列表
     */
    public static Set<String> getProvList(Context context) {
    	// A failed open leaves cityMap null, so the next call tries the load again.
    	if(cityMap == null) {
    		try {
				loadCityDataFile(context);
			} catch (IOException e) {
				e.printStackTrace();
				BaseUtil.showToast(context, "加载城市信息数据出错");
			}
    	}
    	// Returns the live key set of the shared map, in asset order.
    	return cityMap != null ? cityMap.keySet() : null;
    }

    /**
     * 返回指定省份的列表,不包含省.
     * @param context
     * @param provName 省份名称
     */
    public static List<String> getCityList(Context context, String provName) {
        if(cityMap == null) {
    		try {
				loadCityDataFile(context);
			} catch (IOException e) {
				e.printStackTrace();
				BaseUtil.showToast(context, "加载城市信息数据出错");
			}
    	}
        // Returns null for an unknown province as well as after a failed load.
        return cityMap != null ? cityMap.get(provName) : null;
    }

    /**
     * 返回指定城市名称的区县列表.
     * @param context
     * @param cityName 城市名称
     */
    public static List<String> getCountiesList(Context context, String cityName) {
    	// Tests countiesMap rather than cityMap, but one load fills both.
    	if(countiesMap == null) {
    		try {
				loadCityDataFile(context);
			} catch (IOException e) {
				e.printStackTrace();
				BaseUtil.showToast(context, "加载城市信息数据出错");
			}
    	}
        // Keyed by city name, or by province name for placeholder cities and city-less provinces.
        return countiesMap != null ? countiesMap.get(cityName) : null;
    }
}
