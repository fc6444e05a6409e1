/*
 * Covers the school picker, which offers an expandable list of provinces and their schools and a
 * search box that suggests matching schools. A pick made either way puts the Province and the
 * School into the result intent and finishes the activity. WelcomeActivity is started first, as in
 * the other tests that read the school data.
 */
package com.pi.sn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;

import com.pi.sn.activity.SchoolActivity;
import com.pi.sn.activity.WelcomeActivity;
import com.pi.sn.model.Province;
import com.pi.sn.model.School;
import com.pi.sn.model.SchoolSearchData;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class SchoolTest extends AppTestSupport {

	private SchoolActivity school;

	@Before
	public void openPicker() {
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		school = Robolectric.buildActivity(SchoolActivity.class).setup().get();
	}

	@Test
	public void provincesListTheirSchoolsAndAPickReturnsBoth() {
		ExpandableListView list = (ExpandableListView) school.findViewById(R.id.school_list);
		assertEquals(3, list.getExpandableListAdapter().getGroupCount());
		assertEquals(3, list.getExpandableListAdapter().getChildrenCount(2));
		list.expandGroup(2);
		until(() -> true);
		// With only group 2 expanded, flat position 4 is its second child: 0 to 2 are the groups
		// and 3 is the first child.
		list.performItemClick(null, 4, 0);

		assertTrue(school.isFinishing());
		Intent result = shadowOf(school).getResultIntent();
		assertEquals("广东", ((Province) result.getSerializableExtra("province")).getProname());
		School picked = (School) result.getSerializableExtra("school");
		assertEquals("华南理工大学", picked.getColname());
		assertEquals("302", picked.getColid());
	}

	@Test
	public void twoTypedCharactersSuggestUpToFiveSchools() {
		AutoCompleteTextView search = (AutoCompleteTextView) school.findViewById(R.id.search_txt);
		ListAdapter suggestions = search.getAdapter();
		search.setText("大");
		until(() -> true);
		// One character gives no suggestions, while two characters bring at most five.
		assertEquals(0, suggestions.getCount());
		search.setText("大学");
		until(() -> suggestions.getCount() == 5);
		search.setText("中山");
		until(() -> suggestions.getCount() == 1);
		assertEquals("中山大学", ((SchoolSearchData) suggestions.getItem(0)).getColname());
		// Calling the listener directly picks the first suggestion, and the school it returns
		// carries its province id.
		search.getOnItemClickListener().onItemClick(null, null, 0, 0);
		assertEquals("3", ((School) shadowOf(school).getResultIntent().getSerializableExtra("school")).getProid());
	}
}
