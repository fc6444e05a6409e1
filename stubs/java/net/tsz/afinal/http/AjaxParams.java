// Stand-in for afinal's AjaxParams (afinal is served by no registry): request parameters,
// form-encoded in the order they were put; a null value is left out.
package net.tsz.afinal.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class AjaxParams {

	private final Map<String, String> params = new LinkedHashMap<String, String>();

	/**
	 * Text values only; afinal's AjaxParams also takes files for upload.
	 */
	public void put(String key, String value) {
		if (key != null && value != null) {
			params.put(key, value);
		}
	}

	public String getParamString() {
		StringBuilder result = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (result.length() > 0) {
					result.append('&');
				}
				result.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return result.toString();
	}

	@Override
	public String toString() {
		return getParamString();
	}
}
