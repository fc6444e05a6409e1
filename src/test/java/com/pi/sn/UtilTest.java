/*
 * Checks the app's static helpers under Robolectric, with the application as Context: money
 * arithmetic, date parsing and relative times, city lists read from an asset, config and
 * preference storage, the JSON envelope parser, image URL and path helpers, full-width text
 * conversion and the click lock. Each test calls the helpers directly and asserts exact values, so
 * the expectations pin down their rounding, null and empty-input rules.
 */
package com.pi.sn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.pi.sn.adapter.NewsListAdapter;
import com.pi.sn.model.Channel;
import com.pi.sn.model.MessageExt;
import com.pi.sn.util.AmountUtil;
import com.pi.sn.util.CityLoader;
import com.pi.sn.util.ClickLockUtils;
import com.pi.sn.util.ConfigUtil;
import com.pi.sn.util.DateUtils;
import com.pi.sn.util.FileUtils;
import com.pi.sn.util.MessageParser;
import com.pi.sn.util.PreferencesUtils;
import com.pi.sn.util.RemoteImgUtils;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void amounts() {
		// The result is exactly 0.3, where double addition would give 0.30000000000000004.
		assertEquals(new BigDecimal("0.3"), AmountUtil.add(0.1, 0.2));
		// A null operand counts as zero: null - 5 = -5 and 7 - null = 7.
		assertEquals(new BigDecimal("-5"), AmountUtil.subtract(null, new BigDecimal("5")));
		assertEquals(new BigDecimal("7"), AmountUtil.subtract(new BigDecimal("7"), null));
		// Ten decimal places, and the last digit goes from 3 to 4 although the dropped digits are
		// 333..., so division rounds up rather than half up.
		assertEquals(new BigDecimal("0.3333333334"), AmountUtil.divide(1, 3));
		try {
			AmountUtil.divide(1, 0);
			throw new AssertionError("a zero divisor must throw");
		} catch (ArithmeticException expected) {
		}
		// sum skips null arguments (1.5 + 2 = 3.5) and gives 0 when called with none.
		assertEquals(new BigDecimal("3.5"), AmountUtil.sum(new BigDecimal("1.5"), null, new BigDecimal("2")));
		assertEquals(new BigDecimal("0"), AmountUtil.sum());
		assertEquals(new BigDecimal("12.34"), AmountUtil.fenToYuan("1234"));
		assertEquals("1234", AmountUtil.yuanToFen(new BigDecimal("12.34")));
		// 0.125 yuan is 12.5 fen, which becomes 13.
		assertEquals("13", AmountUtil.yuanToFen(new BigDecimal("0.125")));
		// The scale is fixed at two places, so 0.1 comes back as 0.10, which BigDecimal.equals
		// tells apart from 0.1.
		assertEquals(new BigDecimal("0.10"), AmountUtil.roundHalfUp(new BigDecimal("0.1")));
		assertTrue(AmountUtil.valiMoney(BigDecimal.ZERO));
		assertFalse(AmountUtil.valiMoney(new BigDecimal("-0.01")));
		assertFalse(AmountUtil.valiMoney(null));
		// 1.001 and 1.004 count as equal because both are 1.00 at two places; two nulls are not
		// equal.
		assertTrue(AmountUtil.equals(new BigDecimal("1.001"), new BigDecimal("1.004")));
		assertFalse(AmountUtil.equals(null, null));
	}

	@Test
	public void dates() {
		Date date = DateUtils.parse("2026-12-16 08:30:05");
		assertEquals("2026-12-16 08:30:05", DateUtils.format(date));
		assertEquals("2026-12-16", DateUtils.shortFormat(DateUtils.shortParse("2026-12-16")));
		assertNull(DateUtils.parse("16/12/2026"));
		assertNull(DateUtils.shortParse(""));
		long now = System.currentTimeMillis();
		// Units are floored: 30 min 30 s shows 30 minutes, 210 min (3.5 h) shows 3 hours and 50 h
		// shows 2 days; 50 * 3600 * 1000 is 180,000,000, which still fits in an int.
		assertEquals("刚刚", DateUtils.convertDate(new Date(now - 30 * 1000)));
		assertEquals("30分钟前", DateUtils.convertDate(new Date(now - 30 * 60 * 1000 - 30 * 1000)));
		assertEquals("3小时前", DateUtils.convertDate(new Date(now - 210 * 60 * 1000)));
		assertEquals("2天前", DateUtils.convertDate(new Date(now - 50 * 3600 * 1000)));
		// Numbering follows Calendar.DAY_OF_WEEK, where 1 is Sunday and 7 is Saturday.
		assertEquals("周日", DateUtils.getWeek(1));
		assertEquals("周六", DateUtils.getWeek(7));
	}

	@Test
	public void citiesFromTheAsset() {
		assertEquals(Arrays.asList("北京", "上海", "广东", "四川", "香港"), Arrays.asList(CityLoader.getProvList(context).toArray()));
		assertEquals(Arrays.asList("广州", "深圳", "东莞"), CityLoader.getCityList(context, "广东"));
		assertEquals(Arrays.asList("天河区", "越秀区", "海珠区"), CityLoader.getCountiesList(context, "广州"));
		// A place with no counties of its own lists itself, as 上海 and 香港 do; 直辖市 gives null, not
		// an empty list.
		assertEquals(Arrays.asList("东莞"), CityLoader.getCountiesList(context, "东莞"));
		assertEquals(Arrays.asList("北京"), CityLoader.getCityList(context, "北京"));
		assertEquals(Arrays.asList("东城区", "西城区", "海淀区", "朝阳区"), CityLoader.getCountiesList(context, "北京"));
		assertEquals(Arrays.asList("上海"), CityLoader.getCountiesList(context, "上海"));
		assertNull(CityLoader.getCountiesList(context, "直辖市"));
		assertEquals(Arrays.asList("成都", "四川"), CityLoader.getCityList(context, "四川"));
		assertEquals(Arrays.asList("郫县"), CityLoader.getCountiesList(context, "四川"));
		assertEquals(Arrays.asList("香港"), CityLoader.getCityList(context, "香港"));
		assertEquals(Arrays.asList("香港"), CityLoader.getCountiesList(context, "香港"));
	}

	@Test
	public void configAndPreferences() {
		assertEquals(120, ConfigUtil.getInt(context, ConfigUtil.SMS_PROP));
		// A key missing from the config reads as 0.
		assertEquals(0, ConfigUtil.getInt(context, "missing"));
		PreferencesUtils.putAll(context, "empty", new HashMap<String, String>());
		// Writing an empty map stores nothing, so the name does not count as existing.
		assertFalse(PreferencesUtils.exists(context, "empty"));
		PreferencesUtils.putAll(context, "kept", Collections.singletonMap("A", "1"));
		PreferencesUtils.putAll(context, "kept", Collections.singletonMap("B", "2"));
		assertTrue(PreferencesUtils.exists(context, "kept"));
		// The second putAll under kept adds B without dropping A, so the writes merge.
		assertEquals("1", PreferencesUtils.get(context, "kept").get("A"));
		assertEquals("2", PreferencesUtils.get(context, "kept").get("B"));
	}

	@Test
	public void messages() {
		MessageExt<Channel> list = MessageParser.parse(
				"{\"head\":{\"result\":\"0\"},\"body\":[{\"id\":\"1\",\"channelName\":\"要闻\"},{\"id\":\"2\"}]}", Channel.class);
		assertEquals("0", list.getHead().getResult());
		assertEquals(2, list.getBody().size());
		assertEquals("要闻", list.getBody().get(0).getChannelName());
		MessageExt<Channel> one = MessageParser.parseObj(
				"{\"head\":{\"result\":\"1\",\"message\":\"失败\"},\"body\":{\"id\":\"3\"}}", Channel.class);
		assertEquals("失败", one.getHead().getMessage());
		// parseObj wraps a single body object in a one-element list, read back with get(0).
		assertEquals("3", one.getBody().get(0).getId());
		// Malformed or empty text gives null instead of throwing.
		assertNull(MessageParser.parse("{head:", Channel.class));
		assertNull(MessageParser.parseObj("", Channel.class));
	}

	@Test
	public void textsPathsAndTheClickLock() throws Exception {
		// Only the original and reduce path segment is swapped, both ways; null passes through as
		// null.
		assertEquals("http://h/reduce/a.jpg", RemoteImgUtils.toReduce("http://h/original/a.jpg"));
		assertEquals("http://h/original/a.jpg", RemoteImgUtils.toOriginal("http://h/reduce/a.jpg"));
		assertNull(RemoteImgUtils.toReduce(null));
		String path = FileUtils.createTempPicPath(context);
		assertTrue(path, path.startsWith(Environment.getExternalStorageDirectory() + "/com.pi.sn/tmp_pic_"));
		assertTrue(path.endsWith(".jpg"));
		// Full-width letters, digits, the ideographic space and ！ become their ASCII forms.
		assertEquals("ABC123 !", NewsListAdapter.convertDBC("ＡＢＣ１２３　！"));

		// The first pause lets any earlier lock lapse; an immediate second call is refused, and
		// 850 ms later clicks are allowed again.
		Thread.sleep(850);
		assertTrue(ClickLockUtils.clickable());
		assertFalse(ClickLockUtils.clickable());
		Thread.sleep(850);
		assertTrue(ClickLockUtils.clickable());
	}
}
