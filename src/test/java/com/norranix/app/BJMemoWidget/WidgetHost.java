/*
 * Robolectric run that plays a launcher from start to finish. It finds the provider in the
 * manifest and reads its provider XML for the layout and configure activity. It then places and
 * configures each widget from the widgets property, taps the first one, redraws them all, removes
 * the first one, and prints what each step shows. The steps depend on this order: the tap and the
 * redraw need the ids and the rows that step 2 saved. Its static helpers are also shared by the
 * other two test classes.
 */
package com.norranix.app.BJMemoWidget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.os.Looper;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The start: a small launcher that places, configures, taps, redraws and removes the widgets given
 * in -Dwidgets="memo|background position|icon position;...", printing what a person would see.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetHost {
	/**
	 * The Android resource namespace, needed to read android: attributes from the provider XML.
	 */
	static final String ANDROID = "http://schemas.android.com/apk/res/android";

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AppWidgetManager manager = AppWidgetManager.getInstance(app);
		ShadowAppWidgetManager host = shadowOf(manager);

		// 1. The provider, found as a launcher finds it.
		ActivityInfo receiver = provider(app);
		XmlResourceParser xml = providerXml(app, receiver);
		int layout = xml.getAttributeResourceValue(ANDROID, "initialLayout", 0);
		String configure = xml.getAttributeValue(ANDROID, "configure");
		ComponentName provider = new ComponentName(app, receiver.name);
		System.out.println("Widget offered: " + receiver.loadLabel(app.getPackageManager())
				+ " (layout " + name(layout) + ", configured by " + configure + ")");

		// 2. Place and configure each widget given.
		String[] given = System.getProperty("widgets", "Buy milk|2|4").split(";");
		int[] ids = new int[given.length];
		for (int w = 0; w < given.length; w++) {
			// The bar is escaped because split takes a regex. An entry without three parts, or
			// with non-numeric positions, ends the run with an exception.
			String[] parts = given[w].split("\\|");
			// The provider class is loaded by its manifest name. asSubclass fails unless that
			// class is an AppWidgetProvider.
			ids[w] = host.createWidget(Class.forName(receiver.name).asSubclass(
					android.appwidget.AppWidgetProvider.class), layout);
			// As a launcher does, this opens the configure activity named in the XML, passing it
			// the newly placed id.
			Activity screen = open(new Intent().setClassName(app, configure)
					.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, ids[w]));
			System.out.println("Placed widget " + ids[w] + "; its screen shows " + screen(screen));
			save(screen, parts[0], Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
			// The screen is read again after Save, so the output shows what was entered next to
			// the result the activity set.
			System.out.println("  typed and chose " + screen(screen) + ", tapped Save: result "
					+ (shadowOf(screen).getResultCode() == Activity.RESULT_OK ? "OK" : "CANCELED")
					+ (screen.isFinishing() ? ", screen closed" : ""));
			System.out.println("  widget " + ids[w] + " shows " + shows(host.getViewFor(ids[w])));
		}

		// 3. Tap the first widget.
		host.getViewFor(ids[0]).performClick();
		// The widget click queued an activity start. That intent is taken and built into the
		// reopened screen.
		Activity reopened = open(shadowOf(app).getNextStartedActivity());
		System.out.println("Tapped widget " + ids[0] + "; its screen shows " + screen(reopened));

		// 4. Redraw all from a fresh layout, as after a restart.
		host.setAlwaysRecreateViewsDuringUpdate(true);
		// All placed ids go in one update broadcast.
		broadcast(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids));
		for (int id : ids) {
			System.out.println("Redrawn widget " + id + " shows " + shows(host.getViewFor(id)));
		}

		// 5. Remove the first widget.
		broadcast(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setComponent(provider)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, ids[0]));
		// Prints the raw JSON left after removal, so the first widget's row can be seen to be
		// gone.
		System.out.println("Removed widget " + ids[0] + "; stored data: " + app.getSharedPreferences(
				BJMemoWidget.PREFS_NAME, 0).getString("data", ""));
	}

	/** Sends the broadcast and lets the main looper deliver it. */
	static void broadcast(Context app, Intent intent) {
		// Once this returns, the receiver's onReceive has run, so callers can assert right away.
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The package's APPWIDGET_UPDATE receiver, as a launcher finds it in the manifest. */
	static ActivityInfo provider(Context app) {
		// GET_META_DATA is required, or metaData would be empty for providerXml. get(0) throws if
		// no receiver in the package answers the update action.
		return app.getPackageManager().queryBroadcastReceivers(
				new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.getPackageName()),
				PackageManager.GET_META_DATA).get(0).activityInfo;
	}

	/** Its android.appwidget.provider xml, at the appwidget-provider tag. */
	static XmlResourceParser providerXml(Context app, ActivityInfo receiver) throws Exception {
		// The provider meta-data holds the resource id of the XML to parse.
		XmlResourceParser xml = app.getResources().getXml(
				receiver.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));
		// This skips the document start and any other events, because attributes can only be read
		// at a start tag.
		while (xml.next() != XmlResourceParser.START_TAG) {
		}
		return xml;
	}

	static Activity open(Intent intent) throws ClassNotFoundException {
		// The activity class comes from the intent's component, so the intent must be explicit.
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get();
	}

	/** Types the memo, picks both positions and taps Save in the action bar. */
	static void save(Activity screen, String memo, int background, int icon) {
		((TextView) screen.findViewById(R.id.txt_memo)).setText(memo);
		((Gallery) screen.findViewById(R.id.gallery1)).setSelection(background);
		((Gallery) screen.findViewById(R.id.gallery2)).setSelection(icon);
		screen.findViewById(R.id.action_accept).performClick();
	}

	/**
	 * Reports gallery positions rather than resource names, so a pbg10 row shows as background 9.
	 */
	static String screen(Activity screen) {
		return "memo \"" + ((TextView) screen.findViewById(R.id.txt_memo)).getText()
				+ "\", background " + ((Gallery) screen.findViewById(R.id.gallery1)).getSelectedItemPosition()
				+ ", icon " + ((Gallery) screen.findViewById(R.id.gallery2)).getSelectedItemPosition();
	}

	/** What a drawn widget shows: memo "text", icon name, background name. */
	static String shows(View widget) {
		ImageView icon = widget.findViewById(R.id.icon);
		View back = widget.findViewById(R.id.widget);
		// Robolectric's drawable shadow gives the resource id each drawable was loaded from, and
		// name turns that id into an entry name such as ic9.
		return "memo \"" + ((TextView) widget.findViewById(R.id.memo)).getText() + "\", icon "
				+ (icon.getDrawable() == null ? "none" : name(shadowOf(icon.getDrawable()).getCreatedFromResId()))
				+ ", background " + (back.getBackground() == null ? "none"
						: name(shadowOf(back.getBackground()).getCreatedFromResId()));
	}

	/**
	 * getResourceEntryName gives the bare entry name, with no package or type. It throws
	 * Resources.NotFoundException for an id that is not a resource, such as a 0 default.
	 */
	static String name(int id) {
		return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
	}
}
