/*
 * Exercises the contact directory screens against the test server. The tests cover the school's
 * top departments, a department's sub-departments with phones, a sub-department's people and
 * groups, search, the person detail, and what happens when a list request is refused. Screens are
 * opened by intent action. click and dial tap a row or its call button and return the intent the
 * tap started, which the test checks and often opens next. The refusal test first loads department
 * 102 so its rows are stored locally, then checks that a refused request leaves them in the
 * database.
 */
package com.solrifen.snjob.app.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.solrifen.snjob.AppTest;
import com.solrifen.snjob.R;
import com.solrifen.snjob.app.contact.db.ContactDetailDbAdapter;
import com.solrifen.snjob.app.contact.db.ContactDpmDbAdapter;
import com.solrifen.snjob.app.contact.domain.ContactDetailModel;

@RunWith(RobolectricTestRunner.class)
public class ContactTest extends AppTest {

	/** Row view n of a list, as its adapter draws it. */
	private static View row(ListView lv, int n) {
		// Asks the adapter for a fresh view of position n instead of reading an on-screen child,
		// so it works before the list is laid out.
		return lv.getAdapter().getView(n, null, lv);
	}

	private static Intent click(ListView lv, int n) {
		// Passes the row view with position and id both n, as a real tap would, then takes the
		// intent the tap started.
		lv.performItemClick(row(lv, n), n, n);
		return nextStarted();
	}

	private static Intent dial(View row) {
		// Clicks the call button inside the row, which starts a dial intent rather than opening
		// the row.
		row.findViewById(R.id.contactDpm_call).performClick();
		return nextStarted();
	}

	private ContactSearchActivity searchFromDirectory(String text) throws Exception {
		Activity main = open(new Intent("com.solrifen.snjob.CONTACT_MAIN"));
		// The search field is filled only after the directory rows are in.
		waitForRows(main, R.id.contact_main_list);
		((EditText) main.findViewById(R.id.search_edit)).setText(text);
		main.findViewById(R.id.search_btn).performClick();
		Intent search = nextStarted();
		// The search screen gets the typed text as its searchText extra; an empty string is passed
		// on too.
		assertEquals(text, search.getStringExtra("searchText"));
		return open(search);
	}

	@Test
	public void directoryShowsTheSchoolAndItsTopDepartments() throws Exception {
		Activity main = open(new Intent("com.solrifen.snjob.CONTACT_MAIN"));
		ListView lv = waitForRows(main, R.id.contact_main_list);
		assertEquals("示范大学", text(main, R.id.contact_main_name));
		// The header counts seven people for the whole school, while the first department alone
		// has five.
		assertEquals("共7人", text(main, R.id.contact_main_number));
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("计算机学院", rowText(lv, 0, R.id.contact_item_name));
		assertEquals("5人", rowText(lv, 0, R.id.contact_item_count));
		// Row 1 is 校机关, opened with area ID "2" and its name as title.
		Intent dpm = click(lv, 1);
		assertEquals("com.solrifen.snjob.CONTACT_DEPARMENT", dpm.getAction());
		assertEquals("2", dpm.getStringExtra("areaID"));
		assertEquals("校机关", dpm.getStringExtra("title"));
	}

	@Test
	public void departmentListsItsSubDepartmentsWithPhones() throws Exception {
		Activity dpm = open(new Intent("com.solrifen.snjob.CONTACT_DEPARMENT").putExtra("areaID", "1").putExtra(
				"title", "计算机学院"));
		ListView lv = waitForRows(dpm, R.id.contact_dpm_list);
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("软件工程系", rowText(lv, 0, R.id.contactDpm_name));
		assertEquals("0571-88860101", rowText(lv, 0, R.id.contactDpm_mobile));
		Intent call = dial(row(lv, 0));
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		// Dialing passes the row's number as a tel: URI to the dial screen.
		assertEquals("tel:0571-88860101", call.getDataString());
		Intent people = click(lv, 1);
		assertEquals("com.solrifen.snjob.CONTACT_DEPARMENT_2", people.getAction());
		assertEquals("102", people.getStringExtra("areaID"));
	}

	@Test
	public void peopleOfADepartmentAndOfItsSubDepartments() throws Exception {
		Activity dpm = open(new Intent("com.solrifen.snjob.CONTACT_DEPARMENT_2").putExtra("areaID", "102").putExtra(
				"title", "计算机科学系"));
		ListView lv = waitForRows(dpm, R.id.contact_people_list);
		// The three rows mix two kinds: a person, a group header with its count, then a person.
		assertEquals(3, lv.getAdapter().getCount());
		assertEquals("李四", rowText(lv, 0, R.id.contactDpm_name));
		assertEquals("13800000002", rowText(lv, 0, R.id.contactDpm_mobile));
		assertEquals("网络实验室（1人）", rowText(lv, 1, R.id.contact_group_name));
		assertEquals("孙丽", rowText(lv, 2, R.id.contactDpm_name));
		assertEquals("tel:13800000002", dial(row(lv, 0)).getDataString());
		Intent detail = click(lv, 2);
		assertEquals("com.solrifen.snjob.CONTACT_DETAIL", detail.getAction());
		// The default is the opposite of the expected value, so the check proves the extra is
		// really set: false here, true when opened from search.
		assertFalse(detail.getBooleanExtra("search", true));
		assertEquals("2004", ((ContactDetailModel) detail.getSerializableExtra("model")).getUserID());
	}

	@Test
	public void searchFindsPeopleByDepartmentDialsAndOpensTheDetail() throws Exception {
		ContactSearchActivity search = searchFromDirectory("软件");
		ListView lv = waitForRows(search, R.id.contact_search_list);
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("陈晓梅", rowText(lv, 0, R.id.contactDpm_name));
		assertEquals("0571-88861011", rowText(lv, 0, R.id.contactDpm_mobile));
		assertEquals("tel:0571-88861011", dial(row(lv, 0)).getDataString());
		// Search rows open the detail through their own click, not the list's item click.
		row(lv, 1).performClick();
		Intent detail = nextStarted();
		assertEquals("com.solrifen.snjob.CONTACT_DETAIL", detail.getAction());
		assertTrue(detail.getBooleanExtra("search", false));
		assertEquals("赵磊", ((ContactDetailModel) detail.getSerializableExtra("model")).getUserName());
	}

	@Test
	public void searchRefusesEmptyAndIllegalTextAndShowsNoResult() throws Exception {
		final ContactSearchActivity search = searchFromDirectory("");
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		EditText edit = (EditText) search.findViewById(R.id.search_edit);
		edit.setText("李&四");
		search.findViewById(R.id.search_btn).performClick();
		assertEquals("含有非法字符", ShadowToast.getTextOfLatestToast());
		edit.setText("不存在的人");
		search.findViewById(R.id.search_btn).performClick();
		waitFor(() -> search.findViewById(R.id.contact_search_nomessage).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, search.findViewById(R.id.contact_search_list).getVisibility());
	}

	@Test
	public void detailFetchesAPersonFromTheListAndDials() throws Exception {
		ContactDetailModel model = new ContactDetailModel();
		model.setUserID("1002");
		model.setUserName("李四");
		model.setMobileNum("13800000002");
		final Activity detail = open(new Intent("com.solrifen.snjob.CONTACT_DETAIL").putExtra("model", model)
				.putExtra("search", false));
		// Name and mobile come from the passed model; the wait is for the department, which only
		// the fetched detail fills in.
		waitFor(() -> text(detail, R.id.contact_detail_dept).length() > 0);
		assertEquals("李四", text(detail, R.id.contact_detail_name));
		assertEquals("计算机科学系", text(detail, R.id.contact_detail_dept));
		assertEquals("电话：0571-88861021", text(detail, R.id.contact_detail_tel1));
		assertEquals("手机：13800000002", text(detail, R.id.contact_detail_mobile));
		assertEquals("邮箱：lisi@campus.example", text(detail, R.id.contact_detail_email));
		// The second phone line stays hidden for this person.
		assertEquals(View.GONE, detail.findViewById(R.id.contact_detail_tel2).getVisibility());
		// Clicking the mobile line dials that number.
		detail.findViewById(R.id.contact_detail_mobile).performClick();
		assertEquals("tel:13800000002", nextStarted().getDataString());
	}

	/** The department (people) screen of a code, as a row of the screen above opens it. */
	private static Activity department(String action, String code) throws Exception {
		// Each screen built here gets "部门" as its title.
		return open(new Intent(action).putExtra("areaID", code).putExtra("title", "部门"));
	}

	@Test
	public void aRefusedDepartmentListIsReportedAndARefusedPeopleListKeepsTheStoredPeople() throws Exception {
		// Loading department 102 first stores its sub-departments and people locally.
		waitForRows(department("com.solrifen.snjob.CONTACT_DEPARMENT_2", "102"), R.id.contact_people_list);
		department("com.solrifen.snjob.CONTACT_DEPARMENT", "999");
		waitForToast("服务器异常");
		// Clears toasts so the second wait cannot be met by the first 服务器异常.
		ShadowToast.reset();
		department("com.solrifen.snjob.CONTACT_DEPARMENT_2", "999");
		waitForToast("服务器异常");
		Context ctx = RuntimeEnvironment.getApplication();
		// The refused requests for 999 left department 102's two stored sub-departments and its
		// people in place.
		assertEquals(2, ContactDpmDbAdapter.getInstance(ctx).getContactDpmList("102").size());
		assertEquals("李四", ContactDetailDbAdapter.getInstance(ctx).getContactDetailList("102", "-1").get(0).getUserName());
	}
}
