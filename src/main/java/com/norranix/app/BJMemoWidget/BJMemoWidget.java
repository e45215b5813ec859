/*
 * Keeps each memo widget in step with a JSON array stored under the "data" key of private shared
 * preferences, with one row per widget holding "wid", "backid", "icoid" and "memo". onUpdate reads
 * the array once and, for each requested id, builds a view whose tap opens EditMemoActivity for
 * that id, then fills and pushes it when a row matches. onDeleted drops rows of removed widgets
 * and writes the array back.
 */
package com.norranix.app.BJMemoWidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.RemoteViews;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Class of the BJMemoWidget.
 * <p/>
 * Functions (Override) mainly used:
 * <p/>
 * onUpdate, onDeleted
 * <p/>
 */
public class BJMemoWidget extends AppWidgetProvider {
	public static final String PREFS_NAME = "BJMemoWidgetSettings";

	public static String YOUR_AWESOME_ACTION = "YourAwesomeAction";
	public static String RESULT_OK = "ok";
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {

		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		String jstring = settings.getString("data", "");

		final int N = appWidgetIds.length;
		for (int i = 0, WidgetID = 0; i < N; i++) {
			// Get widget ID
			WidgetID = appWidgetIds[i];

			Intent configIntent = new Intent(context, EditMemoActivity.class);
			configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
					WidgetID);
			// Putting the intent into its own data URI makes intents for different widget ids
			// differ beyond extras, so request code 0 still gives each widget its own pending
			// intent.
			configIntent.setData(Uri.parse(configIntent
					.toUri(Intent.URI_INTENT_SCHEME)));
			configIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent pendingIntent = PendingIntent
					.getActivity(context, 0, configIntent, 0);
			
			RemoteViews views = new RemoteViews(context.getPackageName(),
					R.layout.main);
			
			views.setOnClickPendingIntent(R.id.widget, pendingIntent);
			
			try {
				// An empty string means nothing is saved yet; this widget then gets no
				// updateAppWidget call here.
				if (jstring.length() > 0) {
					JSONArray jsonArr = new JSONArray(jstring);
					for (int m = 0; m < jsonArr.length(); m++) {
						JSONObject row = jsonArr.getJSONObject(m);
						int wid = row.getInt("wid");

						if (wid == WidgetID) {
							// Update the widget view (memo id)
							int backid = row.getInt("backid");
							int icoid = row.getInt("icoid");
							String memo = row.getString("memo");

							// Update the TextView
							views.setTextViewText(R.id.memo, memo);

							// Update the ImageView
							views.setImageViewResource(R.id.icon, icoid);
						
							// Update the LinearLayout
							views.setInt(R.id.widget, "setBackgroundResource",backid);

							// Instruct the widget manager to update the widget
							AppWidgetManager.getInstance(context).updateAppWidget(WidgetID,
									views);
						}
					}
				}

			} catch (Exception e) {
				// A parse error or a missing key ends work for this widget only; the loop goes on
				// to the next id.
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		String jstring = settings.getString("data", "");

		// N = number of deleted widgets
		final int N = appWidgetIds.length;
		for (int i = 0, WidgetID = 0; i < N; i++) {
			// get widget ID
			WidgetID = appWidgetIds[i];

			try {
				// With nothing stored, parsing the empty string throws, so nothing is written.
				JSONArray jsonArr = new JSONArray(jstring);
				JSONArray jsonArrOut = new JSONArray();

				for (int m = 0; m < jsonArr.length(); m++) {
					JSONObject row = jsonArr.getJSONObject(m);
					int wid = row.getInt("wid");

					if (wid != WidgetID) {
						jsonArrOut.put(row);
					}
				}

				// The next deleted id filters this shortened list: deleting 5 and 9 from rows 5,
				// 7, 9 leaves 7.
				jstring = jsonArrOut.toString();
				editor.putString("data", jstring);
				editor.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}
