/*
 * Robolectric tests of the widget provider: that the manifest offers it to a launcher with its
 * configure screen, that an update broadcast draws only widgets with a stored row, that a
 * malformed row does not block the rest, and that deleting widgets removes only their rows. Each
 * intent is aimed at the provider and delivered through WidgetHost.broadcast, so the receiver has
 * run before the assertions. Rows are seeded and read back with the JSON helpers from
 * EditMemoActivityTest.
 */
package com.norranix.app.BJMemoWidget;

import static com.norranix.app.BJMemoWidget.EditMemoActivityTest.row;
import static com.norranix.app.BJMemoWidget.EditMemoActivityTest.store;
import static com.norranix.app.BJMemoWidget.EditMemoActivityTest.stored;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.widget.RemoteViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class BJMemoWidgetTest {
	/**
	 * JUnit builds a new instance for each test, so these fields are set up afresh every time.
	 */
	Application app = RuntimeEnvironment.getApplication();
	AppWidgetManager manager = AppWidgetManager.getInstance(app);
	ShadowAppWidgetManager host = shadowOf(manager);
	/**
	 * The explicit component makes every broadcast here reach this provider alone.
	 */
	ComponentName provider = new ComponentName(app, BJMemoWidget.class);

	void broadcast(Intent intent) {
		WidgetHost.broadcast(app, intent.setComponent(provider));
	}

	/**
	 * The ids arrive as one EXTRA_APPWIDGET_IDS array, the same form a full system update uses.
	 */
	void update(int... ids) {
		broadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids));
	}

	@Test
	public void offeredToLauncher() throws Exception {
		PackageManager pm = app.getPackageManager();
		ActivityInfo receiver = WidgetHost.provider(app);
		assertEquals(BJMemoWidget.class.getName(), receiver.name);
		assertEquals("BJ Memo", receiver.loadLabel(pm).toString());

		XmlResourceParser xml = WidgetHost.providerXml(app, receiver);
		// The 0 default makes a missing initialLayout fail this assertion rather than throw.
		assertEquals(R.layout.main, xml.getAttributeResourceValue(WidgetHost.ANDROID, "initialLayout", 0));
		assertEquals(EditMemoActivity.class.getName(), xml.getAttributeValue(WidgetHost.ANDROID, "configure"));

		// The first activity in this package that answers the configure action must be the memo
		// editor.
		assertEquals(EditMemoActivity.class.getName(), pm.queryIntentActivities(new Intent(
				AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setPackage(app.getPackageName()), 0)
				.get(0).activityInfo.name);
	}

	@Test
	public void redrawDrawsStoredWidgetsAndLeavesOthers() {
		int drawn = host.createWidget(BJMemoWidget.class, R.layout.main);
		int unstored = host.createWidget(BJMemoWidget.class, R.layout.main);
		RemoteViews before = new RemoteViews(app.getPackageName(), R.layout.main);
		before.setTextViewText(R.id.memo, "as it was");
		manager.updateAppWidget(unstored, before);
		store("[" + row(drawn, R.drawable.pbg7, R.drawable.ic9, "Stored") + "]");
		// Every update now inflates a fresh layout, so the drawn widget only shows what the
		// provider sets in this pass.
		host.setAlwaysRecreateViewsDuringUpdate(true);

		update(drawn, unstored);

		assertEquals("memo \"Stored\", icon ic9, background pbg7", WidgetHost.shows(host.getViewFor(drawn)));
		assertEquals("memo \"as it was\", icon none, background none",
				WidgetHost.shows(host.getViewFor(unstored)));
		// A click on the drawn widget's root must start an activity whose intent carries this
		// widget's id.
		host.getViewFor(drawn).performClick();
		assertEquals(drawn, shadowOf(app).getNextStartedActivity()
				.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
	}

	@Test
	public void badRowDoesNotStopOtherWidgets() {
		int bad = host.createWidget(BJMemoWidget.class, R.layout.main);
		int good = host.createWidget(BJMemoWidget.class, R.layout.main);
		// The bad row has a non-numeric backid and no icoid or memo. It is listed first, so the
		// good row is only drawn if the loop carries on past the failure.
		store("[{\"wid\":" + bad + ",\"backid\":\"none\"}," + row(good, R.drawable.pbg2, R.drawable.ic2, "Fine")
				+ "]");

		update(bad, good);

		assertEquals("memo \"Fine\", icon ic2, background pbg2", WidgetHost.shows(host.getViewFor(good)));
	}

	@Test
	public void removeDropsRowsOfRemovedIdsOnly() throws Exception {
		store("[" + row(1, R.drawable.pbg1, R.drawable.ic1, "One") + "," + row(2, R.drawable.pbg2,
				R.drawable.ic2, "Two") + "," + row(3, R.drawable.pbg3, R.drawable.ic3, "Three") + "]");

		// AppWidgetProvider turns a single EXTRA_APPWIDGET_ID into a one-element onDeleted call.
		// Ids 1 to 3 were never placed, so only the stored rows matter.
		broadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 2));
		// The surviving rows keep their order and contents.
		assertEquals("[" + row(1, R.drawable.pbg1, R.drawable.ic1, "One") + "," + row(3, R.drawable.pbg3,
				R.drawable.ic3, "Three") + "]", stored().toString());

		// Removing every remaining id leaves an empty JSON array, not an empty string.
		new BJMemoWidget().onDeleted(app, new int[] {1, 3});
		assertEquals("[]", stored().toString());
	}
}
