/*
 * Robolectric tests of the memo configure screen: a first save for a new widget, editing an
 * existing row, appending beside another widget's row, and opening without a widget id. Before
 * each test a fresh widget is placed. The static helpers build, write and read the JSON array kept
 * under "data" in the widget's preferences, and BJMemoWidgetTest uses them too. save checks the
 * action bar label and then drives the screen through WidgetHost.save.
 */
package com.norranix.app.BJMemoWidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Gallery;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class EditMemoActivityTest {
	Context context = RuntimeEnvironment.getApplication();
	ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(context));
	int id;

	@Before
	public void placeWidget() {
		id = host.createWidget(BJMemoWidget.class, R.layout.main);
	}

	/**
	 * Keys are written in the order wid, backid, icoid, memo. Tests compare against
	 * stored().toString(), so saved rows must keep this order. The memo goes in unescaped, so it
	 * must hold no quote or backslash.
	 */
	static String row(int wid, int backid, int icoid, String memo) {
		return "{\"wid\":" + wid + ",\"backid\":" + backid + ",\"icoid\":" + icoid + ",\"memo\":\"" + memo
				+ "\"}";
	}

	static void store(String data) {
		// Mode 0 is private. commit writes synchronously, so the row is in place before the
		// activity or provider reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences(BJMemoWidget.PREFS_NAME, 0).edit()
				.putString("data", data).commit();
	}

	static JSONArray stored() throws Exception {
		// If nothing has been stored, the empty default makes the JSONArray constructor throw, and
		// the test fails.
		return new JSONArray(RuntimeEnvironment.getApplication()
				.getSharedPreferences(BJMemoWidget.PREFS_NAME, 0).getString("data", ""));
	}

	EditMemoActivity open(int widgetId) {
		// setup takes the activity through create, start and resume, so its views are filled from
		// the intent's widget id.
		return Robolectric.buildActivity(EditMemoActivity.class, new Intent(context,
				EditMemoActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId))
				.setup().get();
	}

	/** Checks that the action bar shows the word Save, then saves through it. */
	static void save(Activity screen, String memo, int background, int icon) {
		assertEquals("Save", ((TextView) screen.findViewById(R.id.action_accept)).getText().toString());
		WidgetHost.save(screen, memo, background, icon);
	}

	@Test
	public void configureNewWidget() throws Exception {
		EditMemoActivity screen = open(id);
		Gallery backgrounds = screen.findViewById(R.id.gallery1);
		Gallery icons = screen.findViewById(R.id.gallery2);
		assertEquals("", ((TextView) screen.findViewById(R.id.txt_memo)).getText().toString());
		// There are ten background choices and twelve icon choices. A new widget's background
		// starts anywhere from position 1 to 7, and its icon starts at the first position.
		assertEquals(10, backgrounds.getCount());
		assertEquals(12, icons.getCount());
		int position = backgrounds.getSelectedItemPosition();
		assertTrue(position >= 1 && position <= 7);
		assertEquals(0, icons.getSelectedItemPosition());

		save(screen, "Buy milk", 2, 4);

		assertEquals("[" + row(id, R.drawable.pbg3, R.drawable.ic5, "Buy milk") + "]", stored().toString());
		assertEquals("memo \"Buy milk\", icon ic5, background pbg3", WidgetHost.shows(host.getViewFor(id)));
		// A launcher only keeps a newly configured widget if the result is OK and carries the same
		// id.
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals(id, shadowOf(screen).getResultIntent()
				.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		assertTrue(screen.isFinishing());

		// Tapping the drawn widget must reopen this editor for the same widget.
		host.getViewFor(id).performClick();
		Intent reopen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(EditMemoActivity.class.getName(), reopen.getComponent().getClassName());
		assertEquals(id, reopen.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
	}

	@Test
	public void editWidgetShowsItsRowAndOverwritesOnlyIt() throws Exception {
		// The other widget's row comes first, so the edited row sits second and its position can
		// be checked after the save.
		int other = host.createWidget(BJMemoWidget.class, R.layout.main);
		store("[" + row(other, R.drawable.pbg1, R.drawable.ic1, "Other") + ","
				+ row(id, R.drawable.pbg10, R.drawable.ic12, "Old") + "]");

		EditMemoActivity screen = open(id);
		// pbg10 and ic12 load as positions 9 and 11, the resource number minus one.
		assertEquals("memo \"Old\", background 9, icon 11", WidgetHost.screen(screen));

		save(screen, "New", 0, 1);

		JSONArray rows = stored();
		// Still two rows: the save replaced the widget's row in place and did not append a new
		// one.
		assertEquals(2, rows.length());
		assertEquals("Other", rows.getJSONObject(0).getString("memo"));
		assertEquals(R.drawable.pbg1, rows.getJSONObject(0).getInt("backid"));
		assertEquals("New", rows.getJSONObject(1).getString("memo"));
		assertEquals(R.drawable.pbg1, rows.getJSONObject(1).getInt("backid"));
		assertEquals(R.drawable.ic2, rows.getJSONObject(1).getInt("icoid"));
	}

	@Test
	public void saveForNewWidgetAppendsAndKeepsOtherRows() throws Exception {
		String other = row(id + 1, R.drawable.pbg2, R.drawable.ic3, "Other");
		store("[" + other + "]");

		save(open(id), "Mine", 1, 2);

		JSONArray rows = stored();
		assertEquals(2, rows.length());
		assertEquals(other, rows.getJSONObject(0).toString());
		assertEquals(id, rows.getJSONObject(1).getInt("wid"));
		assertEquals("Mine", rows.getJSONObject(1).getString("memo"));
	}

	@Test
	public void openedWithoutWidgetIdFinishesCanceled() {
		// Without EXTRA_APPWIDGET_ID the screen must finish at once with RESULT_CANCELED.
		Activity screen = Robolectric.buildActivity(EditMemoActivity.class).setup().get();
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
	}
}
