package com.drareza.quickcam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.drareza.quickcam.Backend;
import com.drareza.quickcam.R;
import com.drareza.quickcam.Screens;
import com.drareza.quickcam.info.UserInfo;
import com.drareza.quickcam.tabcontent.TcLive;
import com.drareza.quickcam.tabcontent.TcMore;
import com.drareza.quickcam.tabcontent.TcRanking;
import com.drareza.quickcam.util.SharedPref;
import com.drareza.quickcam.view.EventDialog;
import com.drareza.quickcam.server.StubServer;
import com.drareza.quickcam.util.Utils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainTest
{
	private static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception
	{
		server = Backend.start();
	}

	@AfterClass
	public static void stopServer()
	{
		Backend.stop(server);
	}

	@After
	public void disconnect()
	{
		com.drareza.quickcam.network.websocket.WebSocketManager.getInstance().disconnect();
	}

	@Test
	public void mainShowsFiveTabsThePointsAndSwitchesTabs()
	{
		Backend.logIn(server, server.addUser("01020000001", "host", 1, 28, 1234, true));
		MainA main = Robolectric.buildActivity(MainA.class).setup().get();

		assertEquals(Utils.formatNumber(1234), ((TextView) main.findViewById(R.id.tv_point)).getText().toString());
		TabHost tabs = main.findViewById(android.R.id.tabhost);
		int[] names = {R.string.live, R.string.talk, R.string.rankinig, R.string.my, R.string.more};
		for (int i = names.length - 1; i >= 0; i--)
		{
			tabs.setCurrentTab(i);
			Backend.waitUntil(() -> true);
			assertEquals(i, tabs.getCurrentTab());
			assertEquals(main.getString(names[i]), ((TextView) main.findViewById(R.id.tv_tab)).getText().toString());
		}
	}

	@Test
	public void withoutASignedInUserMainClosesInsteadOfCrashing()
	{
		MainA main = Robolectric.buildActivity(MainA.class).create().get();
		assertTrue(main.isFinishing());
	}

	@Test
	public void sitePopupsShowAtStart()
	{
		Backend.logIn(server, server.addUser("01020000002", "guest", 2, 24, 0, true));
		Robolectric.buildActivity(MainA.class).setup();
		Backend.waitUntil(() -> ShadowDialog.getShownDialogs().stream()
				.filter(dialog -> dialog instanceof EventDialog.EventPopup && dialog.isShowing()).count() == 2);
	}

	private static <T> T currentTab(MainA main, int index)
	{
		TabHost tabs = main.findViewById(android.R.id.tabhost);
		tabs.setCurrentTab(index);
		// A tab builds its views on its first layout.
		Backend.waitUntil(() -> tabs.getCurrentView().getWidth() > 0);
		return (T) tabs.getCurrentView();
	}

	private static List<String> nicks(android.widget.Adapter adapter)
	{
		List<String> nicks = new ArrayList<>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++)
		{
			nicks.add(((UserInfo) adapter.getItem(i)).nickName);
		}
		return nicks;
	}

	private static Set<Integer> sexes(android.widget.Adapter adapter)
	{
		Set<Integer> sexes = new HashSet<>();
		for (int i = 0; i < adapter.getCount(); i++)
		{
			sexes.add(((UserInfo) adapter.getItem(i)).gender);
		}
		return sexes;
	}

	@Test
	public void liveListFiltersBySexPagesAndGivesTheAttendanceRewardOnce() throws Exception
	{
		int me = server.addUser("01020000003", "viewer", 1, 30, 0, true);
		server.addUser(null, "carl", 1, 33, 0, true);
		for (int i = 0; i < 55; i++)
		{
			server.addUser(null, "f" + i, 2, 22, 0, true);
		}
		Backend.logIn(server, me);
		MainA main = Robolectric.buildActivity(MainA.class).setup().get();
		TcLive live = currentTab(main, 0);
		GridView grid = live.findViewById(R.id.list);
		Backend.waitUntil(() -> nicks(grid.getAdapter()).size() == 51);
		assertEquals(Collections.singleton(2), sexes(grid.getAdapter()));
		live.onLoadMore();
		Backend.waitUntil(() -> grid.getAdapter().getCount() > 51);

		live.findViewById(R.id.tv3).performClick();
		Backend.waitUntil(() -> nicks(grid.getAdapter()).contains("carl"));
		assertEquals(Collections.singleton(1), sexes(grid.getAdapter()));
		// The filter toggles keep their places: Nearby, Recent, Male, Female.
		Screens.waitLaidOut(() -> true);
		int[] toggles = {R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4};
		for (int i = 1; i < toggles.length; i++)
		{
			int[] before = new int[2], after = new int[2];
			live.findViewById(toggles[i - 1]).getLocationInWindow(before);
			live.findViewById(toggles[i]).getLocationInWindow(after);
			assertTrue(before[0] < after[0]);
		}

		View attendance = live.findViewById(R.id.iv_attendance);
		attendance.performClick();
		Backend.waitUntil(() -> attendance.getVisibility() == View.GONE);
		assertEquals(10, server.user(me).getInt("ruby"));
		assertEquals(-1, server.serveAs(me, "webs.user.USER_CHECK_ATTEND", new JSONObject()).getInt("result"));
	}

	@Test
	public void theDeviceLocationReachesTheServerAndTheNearbySortPutsTheClosestFirst() throws Exception
	{
		int me = server.addUser("01020000007", "walker", 1, 30, 0, true);
		int near = server.addUser(null, "nearby", 2, 25, 0, true);
		server.serveAs(near, "webs.user.USER_LOCATION_UPDATE", new JSONObject().put("latitude", 37.51).put("longitude", 127.01));
		// Signed up last, so the recent sort lists it first.
		int far = server.addUser(null, "faraway", 2, 25, 0, true);
		server.serveAs(far, "webs.user.USER_LOCATION_UPDATE", new JSONObject().put("latitude", 35.1).put("longitude", 129.0));
		android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
		android.location.LocationManager locations = (android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
		Backend.logIn(server, me);
		MainA main = Robolectric.buildActivity(MainA.class).setup().get();
		TcLive live = currentTab(main, 0);
		GridView grid = live.findViewById(R.id.list);
		Backend.waitUntil(() -> nicks(grid.getAdapter()).contains("nearby"));
		List<String> recent = nicks(grid.getAdapter());
		assertTrue(recent.indexOf("faraway") < recent.indexOf("nearby"));

		android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
		here.setLatitude(37.5);
		here.setLongitude(127.0);
		shadowOf(locations).simulateLocation(here);
		Backend.waitUntil(() -> server.user(me).optInt("distance", -1) == 0);
		live.findViewById(R.id.tv1).performClick();
		Backend.waitUntil(() -> nicks(grid.getAdapter()).indexOf("nearby") == 0);
	}

	@Test
	public void rankingListsUsersByPoints()
	{
		int me = server.addUser("01020000004", "ranker", 2, 30, 5, true);
		server.addUser(null, "richman", 1, 40, 9000, true);
		server.addUser(null, "poorman", 1, 40, 1, true);
		Backend.logIn(server, me);
		MainA main = Robolectric.buildActivity(MainA.class).setup().get();
		TcRanking ranking = currentTab(main, 2);
		ListView list = ranking.findViewById(R.id.list);
		Backend.waitUntil(() -> nicks(list.getAdapter()).contains("poorman"));
		List<String> order = nicks(list.getAdapter());
		assertTrue(order.indexOf("richman") < order.indexOf("poorman"));

		// The gender filter's popup lists the choices; picking the other one ranks the women.
		ranking.findViewById(R.id.layout1).performClick();
		android.widget.PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
		ListView choices = (ListView) popup.getContentView();
		String women = main.getResources().getStringArray(R.array.popup_gender_list)[1];
		for (int i = 0; i < choices.getAdapter().getCount(); i++)
		{
			if (women.equals(choices.getAdapter().getItem(i)))
			{
				choices.performItemClick(null, i, i);
			}
		}
		assertFalse(popup.isShowing());
		Backend.waitUntil(() -> nicks(list.getAdapter()).contains("ranker") && !nicks(list.getAdapter()).contains("richman"));
	}

	@Test
	public void moreTabSavesPushSwitchesOpensLinksShowsTheVersionAndHidesADebugToggle() throws Exception
	{
		int me = server.addUser("01020000005", "settler", 1, 30, 0, true);
		Backend.logIn(server, me);
		MainA main = Robolectric.buildActivity(MainA.class).setup().get();
		Backend.waitUntil(() -> SharedPref.getInstance().getBoolean(main, "type1_yn", false));
		TcMore more = currentTab(main, 4);

		CheckBox chat = more.findViewById(R.id.cb1);
		assertTrue(chat.isChecked());
		chat.performClick();
		Backend.waitUntil(() -> !SharedPref.getInstance().getBoolean(main, "type1_yn", true));
		assertEquals(0, server.serveAs(me, "webs.user.USER_PUSH_YN_LIST", new JSONObject()).getInt("type1_yn"));

		more.findViewById(R.id.tv1).performClick();
		assertEquals(NoticeA.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		more.findViewById(R.id.tv6).performClick();
		assertTrue(Screens.dialogMessage().contains("1.23"));

		View name = more.findViewById(R.id.tv);
		for (int i = 0; i < 10; i++)
		{
			name.performClick();
		}
		assertTrue(SharedPref.getInstance().getBoolean(main, "is_debug", false));
		assertEquals(null, SharedPref.getInstance().getString(main, "userLoginAccount", null));
	}
}
