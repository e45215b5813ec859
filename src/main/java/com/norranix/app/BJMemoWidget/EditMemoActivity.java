package com.norranix.app.BJMemoWidget;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Class of screen to set the memo and the background and icon of the widget
 * 
 */
public class EditMemoActivity extends Activity {
	/**
	 * This stays INVALID_APPWIDGET_ID unless the launching intent carries an id, and every save is
	 * keyed by it.
	 */
	int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

	// Backgrounds
	Integer[] imageIDs = {R.drawable.bg1, R.drawable.bg2, R.drawable.bg3,
			R.drawable.bg4, R.drawable.bg5, R.drawable.bg6, R.drawable.bg7,
			R.drawable.bg8, R.drawable.bg9, R.drawable.bg10};

	/**
	 * This array runs parallel to imageIDs. The gallery shows imageIDs[j], but imagePIDs[j] is
	 * what gets stored and drawn on the widget, so both arrays must keep the same order and
	 * length.
	 */
	Integer[] imagePIDs = {R.drawable.pbg1, R.drawable.pbg2, R.drawable.pbg3,
			R.drawable.pbg4, R.drawable.pbg5, R.drawable.pbg6, R.drawable.pbg7,
			R.drawable.pbg8, R.drawable.pbg9, R.drawable.pbg10};

	// Icons
	Integer[] icoIDs = {R.drawable.ic1, R.drawable.ic2, R.drawable.ic3,
			R.drawable.ic4, R.drawable.ic5, R.drawable.ic6, R.drawable.ic7,
			R.drawable.ic8, R.drawable.ic9, R.drawable.ic10, R.drawable.ic11,
			R.drawable.ic12};

	private static final String EXTRAS_MEMO = "EXTRAS_MEMO";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		int background;
		int icon = 0;

		super.onCreate(savedInstanceState);

		// Set the view layout resource to use.
		setContentView(R.layout.settings);

		// Cancelled in case someone pulls back.
		setResult(RESULT_CANCELED);

		// Find the widget id from the intent.
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
		}

		// If they gave us an intent without the widget id,
		// gotta die.
		if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			// finish() does not end this method, so the rest of onCreate still runs.
			finish();
		}

		TextView txtmemo = (TextView) findViewById(R.id.txt_memo);

		// Set background
		Gallery gallery = (Gallery) findViewById(R.id.gallery1);
		gallery.setAdapter(new ImageAdapter(this));

		// Set icon
		Gallery gallery2 = (Gallery) findViewById(R.id.gallery2);
		gallery2.setAdapter(new IcosAdapter(this));

		txtmemo.setText("");

		// Random default background
		// nextInt(7) + 1 gives a gallery position from 1 to 7, so 3 selects bg4. It is kept if no
		// stored row matches.
		background = new Random().nextInt(7) + 1;

		try {
			SharedPreferences settings = getSharedPreferences(
					BJMemoWidget.PREFS_NAME, Context.MODE_PRIVATE);
			String jstring = settings.getString("data", "");

			if (jstring != "") {
				JSONArray jsonArr = new JSONArray(jstring);
				for (int m = 0; m < jsonArr.length(); m++) {
					JSONObject row = jsonArr.getJSONObject(m);
					int wid = row.getInt("wid");

					if (wid == mAppWidgetId) {
						int selback = row.getInt("backid");
						// The stored backid is a pbg resource, so it is looked up in imagePIDs to
						// get the gallery position back. An unknown id leaves the default.
						for (int j = 0; j < imagePIDs.length; j++) {
							if (imagePIDs[j] == selback) {
								background = j;
								break;
							}
						}

						int selicon = row.getInt("icoid");

						// The icon uses the same lookup, and an unmatched or missing row keeps
						// position 0.
						for (int j = 0; j < icoIDs.length; j++) {
							if (icoIDs[j] == selicon) {
								icon = j;
								break;
							}
						}

						String memo = row.getString("memo");
						txtmemo.append(memo);
						// The first row for this widget wins.
						break;

					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Set the selector in the correct position
		gallery.setSelection(background);
		gallery2.setSelection(icon);
	}
	
	/**
	 * Action bar management
	 */
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_activity_actions, menu);		
		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_accept:
			Accept();
			break;
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}	
	

	// Save the memo and update the widget
	public void Accept() {
		Context context = getApplicationContext();

		TextView txtmemo = (TextView) findViewById(R.id.txt_memo);

		Gallery g = (Gallery) findViewById(R.id.gallery1);
		Gallery g2 = (Gallery) findViewById(R.id.gallery2);

		// The adapters return the position as item id, so the selection indexes straight into
		// these arrays.
		int selback = imagePIDs[(int) g.getSelectedItemId()];
		int selicon = icoIDs[(int) g2.getSelectedItemId()];

		SharedPreferences settings = context.getSharedPreferences(
				BJMemoWidget.PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		String jstring = settings.getString("data", "");

		// This is set when at least one stored row matched. Every matching row is overwritten;
		// otherwise a new row is appended.
		boolean updatet = false;
		try {
			if (jstring.length() > 0) // If there are widgets stored
			{
				JSONArray jsonArr = new JSONArray(jstring);

				for (int m = 0; m < jsonArr.length(); m++) {
					JSONObject row = jsonArr.getJSONObject(m);
					int wid = row.getInt("wid");

					if (wid == mAppWidgetId) {
						row.put("backid", selback);
						row.put("icoid", selicon);
						row.put("memo", txtmemo.getText().toString());
						updatet = true;
					}

					jsonArr.put(m, row);
				}
				// If the widget was not found, add it
				if (!updatet) {
					JSONObject row = new JSONObject();
					row.put("wid", mAppWidgetId);
					row.put("backid", selback);
					row.put("icoid", selicon);
					row.put("memo", txtmemo.getText().toString());

					jsonArr.put(row);
				}

				jstring = jsonArr.toString();
			} else {
				JSONArray jsonArr = new JSONArray();
				JSONObject row = new JSONObject();
				row.put("wid", mAppWidgetId);
				row.put("backid", selback);
				row.put("icoid", selicon);
				row.put("memo", txtmemo.getText().toString());

				jsonArr.put(row);

				jstring = jsonArr.toString();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// jstring is reassigned only after the JSON is built, so on a parse error the old stored
		// value is written back unchanged.
		editor.putString("data", jstring);
		editor.commit();

		// Intent that reopens this screen for the widget
		Intent configIntent = new Intent(context, EditMemoActivity.class);
		configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
				mAppWidgetId);
		// This is built the same way as in BJMemoWidget.onUpdate, so each widget id keeps the same
		// click target.
		configIntent.setData(Uri.parse(configIntent
				.toUri(Intent.URI_INTENT_SCHEME)));
		configIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				configIntent, 0);

		// Add the interface
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.main);
		
		// assigns widget click to the pending intent that opens the configure activity
		views.setOnClickPendingIntent(R.id.widget, pendingIntent);

		// Update the TextView
		views.setTextViewText(R.id.memo, txtmemo.getText().toString());
		// Update the ImageView
		views.setImageViewResource(R.id.icon, selicon);
		// Update the LinearLayout
		views.setInt(R.id.widget, "setBackgroundResource", selback);

		// Instruct the widget manager to update the widget
		AppWidgetManager.getInstance(context).updateAppWidget(mAppWidgetId,
				views);

		// Make sure we pass back the original appWidgetId
		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
				mAppWidgetId);
		// RESULT_OK here is the Activity constant, not BJMemoWidget.RESULT_OK. The widget host
		// needs it together with the widget id to keep a widget it is configuring.
		setResult(RESULT_OK, resultValue);

		finish();
	}

	/**
	 * This feeds the icon gallery from icoIDs. getItemId must keep returning the position, since
	 * Accept indexes icoIDs with it.
	 */
	public class IcosAdapter extends BaseAdapter {
		private int itemBackground;
		private Context context;

		public IcosAdapter(Context c) {
			context = c;
			// item background taken from the gallery style
			TypedArray a = obtainStyledAttributes(R.styleable.Gallery2);
			// The value is 0 if the theme does not set galleryItemBackground.
			itemBackground = a.getResourceId(
					R.styleable.Gallery2_android_galleryItemBackground, 0);
			a.recycle();
		}

		// returns the number of images
		@Override
		public int getCount() {
			return icoIDs.length;
		}

		// returns the item (its position)
		@Override
		public Object getItem(int position) {
			return position;
		}

		// returns the ID of an item
		@Override
		public long getItemId(int position) {
			return position;
		}

		// returns an ImageView view
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ImageView imageView = new ImageView(context);
			imageView.setImageResource(icoIDs[position]);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);

			final float scale = getResources().getDisplayMetrics().density;
			// This converts 60 dp to pixels, rounding to nearest: at density 1.5, 60 * 1.5 + 0.5 =
			// 90.5, giving 90 px.
			int width = (int) (60 * scale + 0.5f);
			int height = (int) (60 * scale + 0.5f);

			imageView.setLayoutParams(new Gallery.LayoutParams(width, height));
			imageView.setBackgroundResource(itemBackground);

			return imageView;
		}
	}

	/**
	 * This is the background gallery over imageIDs, with the same position-as-id rule as
	 * IcosAdapter.
	 */
	public class ImageAdapter extends BaseAdapter {
		private int itemBackground;
		private Context context;

		public ImageAdapter(Context c) {
			context = c;
			// item background taken from the gallery style
			TypedArray a = obtainStyledAttributes(R.styleable.Gallery1);
			itemBackground = a.getResourceId(
					R.styleable.Gallery1_android_galleryItemBackground, 0);
			a.recycle();
		}

		// returns the number of images
		@Override
		public int getCount() {
			return imageIDs.length;
		}

		// returns the item (its position)
		@Override
		public Object getItem(int position) {
			return position;
		}

		// returns the ID of an item
		@Override
		public long getItemId(int position) {
			return position;
		}

		// returns an ImageView view
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ImageView imageView = new ImageView(context);
			imageView.setImageResource(imageIDs[position]);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);

			final float scale = getResources().getDisplayMetrics().density;
			// This converts 90 dp to pixels: at density 2.0, 90 * 2 + 0.5 = 180.5, giving 180 px.
			int width = (int) (90 * scale + 0.5f);
			int height = (int) (90 * scale + 0.5f);

			imageView.setLayoutParams(new Gallery.LayoutParams(width, height));
			imageView.setBackgroundResource(itemBackground);

			return imageView;
		}
	}
}
