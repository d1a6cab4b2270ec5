/*
 * Lists the current user's saved GPS sport records and lets the user open or delete them. onCreate
 * builds the views, then loads records from RecordDatabase into a RecordAdapter that shares the
 * activity's own list. Tapping a row sends that record's fields as string extras to the Google or
 * AMap track screen, chosen by isGoogleMapEnabled. Tapping a row's holder view fades the row out
 * and then, through the activity handler, removes the record from the list and the database.
 * onSlideChanged closes a swiped row when another one moves.
 */
package com.melrenia.agptek.sport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrenia.agptek.R;
import com.melrenia.agptek.bean.GpsSportRecord;
import com.melrenia.agptek.bean.MeasureInfo;
import com.melrenia.agptek.bean.SportInfo;
import com.melrenia.agptek.db.RecordDatabase;
import com.melrenia.agptek.settings.AppSettings;
import com.melrenia.agptek.settings.DeviceSettings;
import com.melrenia.agptek.table.ActivityHelper;
import com.melrenia.agptek.table.AppLogger;
import com.melrenia.agptek.table.DistanceFormatter;
import com.melrenia.agptek.table.FontUtils;
import com.melrenia.agptek.table.PrefUtils;
import com.melrenia.agptek.view.DeleteListView;
import com.melrenia.agptek.view.SlideView;

import java.util.List;

public class RecordActivity extends Activity implements View.OnClickListener,
												SlideView.OnSlideListener{

	private Context context;
	private AppSettings settings;
	/**
	 * Package-visible so RecordItemDeleteRunnable can delete through it. It is created in
	 * loadRecords, so it is null until onCreate has run.
	 */
	RecordDatabase recordDao;
	Handler handler = new RecordActivityHandler(this);
	private List<GpsSportRecord> records;
	private DeleteListView recordList;
	private LinearLayout noDataLayout;
	RecordAdapter adapter;
	private TextView titleView;
	
	private ActivityHelper activityHelper;
	private DeviceSettings mapSettings;
	
	/**
	 * The row currently swiped open, used to close it when another row moves. It stays null until
	 * a row opens.
	 */
	private SlideView openSlideView;
	
	/**
	 * Intent extra keys shared with the track screens. GoogleGpsSportFinishListener also uses the
	 * distance, time and speed keys.
	 */
	public static final String EXTRA_IS_SPORT = "IntentIsSport";
	public static final String EXTRA_SPORT_DATE = "IntentSportDate";
	public static final String EXTRA_SPORT_SPEED = "IntentSportSpeed";
	public static final String EXTRA_SPORT_STEP = "IntentSportStep";
	public static final String EXTRA_SPORT_CALORY = "IntentSportCalory";
	public static final String EXTRA_SPORT_DISTANCE = "IntentSportDistance";
	public static final String EXTRA_SPORT_TIME = "IntentSportTime";
	public static final String EXTRA_SPORT_POINT_DATE = "IntentSportPointDate";
	public static final String EXTRA_SPORT_LATLNG_LIST = "IntentSportlatLngList";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record);
		context = this;
		settings = new AppSettings(context);
		mapSettings = new DeviceSettings(this);
		activityHelper = ActivityHelper.getInstance();
		activityHelper.addActivity(this);
		// initViews must run before loadRecords, which toggles recordList and noDataLayout.
		initViews();
		loadRecords();
	}

	private void initViews() {
		recordList = (DeleteListView) findViewById(R.id.list_record);
		noDataLayout = (LinearLayout) findViewById(R.id.lin_heart_record_nodata);
		
		//返回
		findViewById(R.id.public_head_back).setOnClickListener(this);
		
		//标题
		titleView = (TextView) findViewById(R.id.public_head_title);
		titleView.setText(getString(R.string.movement_history));
	}

	private void loadRecords() {
		// A missing uid preference falls back to an empty string, which is passed to the query as
		// is.
		String userId = PrefUtils.getString(this, "uid", "");
		recordDao = new RecordDatabase(this);
		records = recordDao.queryRecords(userId);
		// An empty result shows the no-data layout and sets neither an adapter nor a click
		// listener.
		if (records.size() > 0) {
			noDataLayout.setVisibility(View.GONE);
			recordList.setVisibility(View.VISIBLE);
			// The adapter keeps the same list object as records, so a removal through the adapter
			// also changes what onItemClick reads by position.
			adapter = new RecordAdapter(records);
			recordList.setAdapter(adapter);
			recordList.setOnItemClickListener(new ItemClickListener(false));
		} else {
			noDataLayout.setVisibility(View.VISIBLE);
			recordList.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Row adapter. getCount and getItem use the measurement list when isMeasure is true and the
	 * sport record list otherwise, while getView always binds sport records.
	 */
	class RecordAdapter extends BaseAdapter {

		private List<SportInfo> sportInfos;
		private boolean isMeasure;
		private List<MeasureInfo> measureInfos;

		public RecordAdapter(List<MeasureInfo> measureInfos, boolean isMeasure) {
			this.measureInfos = measureInfos;
			this.isMeasure = isMeasure;
		}
		
		List<GpsSportRecord> records;

		/**
		 * Leaves isMeasure false, so the record list drives the count and the items.
		 */
		public RecordAdapter(List<GpsSportRecord> records) {
			this.records = records;
		}

		@Override
		public int getCount() {
			if (isMeasure) {
				return measureInfos.size();
			} else {
				return records.size();
			}
		}

		@Override
		public Object getItem(int position) {
			if (isMeasure) {
				return measureInfos.get(position);
			} else {
				return records.get(position);
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A recycled row is always a SlideView built below, so the cast holds and its tag
			// carries the ViewHolder.
			SlideView slideView = (SlideView) convertView;
			ViewHolder holder;

			if (slideView == null) {
				View itemView = View.inflate(RecordActivity.this,
						R.layout.measure_sport_record_item, null);

				slideView = new SlideView(RecordActivity.this);
				slideView.setContentView(itemView);

				holder = new ViewHolder();
				holder.holder = (ViewGroup) slideView.findViewById(R.id.holder);
				holder.distanceText = (TextView) slideView
						.findViewById(R.id.record_dis_heart);
				holder.calorieText = (TextView) slideView
						.findViewById(R.id.record_dis_heart_calory);
				holder.dateText = (TextView) slideView
						.findViewById(R.id.record_dis_heart_date);
				holder.describeText = (TextView) slideView
						.findViewById(R.id.record_dis_heart_describe);
				holder.unitText = (TextView) slideView
						.findViewById(R.id.record_dis_heart_unit);
				// 更改数字字体，提供TextView通用
				holder.distanceText.setTypeface(FontUtils.getTypeface(context));
				holder.calorieText.setTypeface(FontUtils.getTypeface(context));

				slideView.setOnSlideListener(RecordActivity.this);
				slideView.setTag(holder);
			} else {
				holder = (ViewHolder) slideView.getTag();
			}

			GpsSportRecord recordInfo = records.get(position);
			// Binding the record to this row lets the delete listener animate it. reset shows a
			// recycled row closed, even if it was swiped open before.
			recordInfo.setSlideView(slideView);
			recordInfo.getSlideView().reset();
			// 设置单位
			if (settings.getDistanceUnit() == 1) {
				holder.unitText.setText(context
						.getString(R.string.sport_distance_unit));
			} else {
				holder.unitText.setText(context.getString(R.string.unit_mi));
			}
			
			float disValue = 0;
			if (settings.getDistanceUnit() == 1) {
			// distance is stored as text and must parse as a float, or Float.valueOf throws.
			disValue = Float.valueOf(recordInfo.distance);
				holder.distanceText.setText(DistanceFormatter.format(2, disValue));
			} else {
			// Converts by dividing by 1.61; for example, a stored 3.22 becomes 2.0 before
			// formatting.
			disValue = Float.valueOf(recordInfo.distance) / 1.61f;
				holder.distanceText.setText(DistanceFormatter.format(2, disValue));
			}

			holder.calorieText.setText(recordInfo.calories_value);
			holder.dateText.setText(recordInfo.time);
			
			holder.describeText.setText(getString(R.string.burn_calories));

			// Each bind creates a new listener holding this row's current record, so a click
			// deletes the record shown now, not one from an earlier bind.
			holder.holder.setOnClickListener(new RecordItemDeleteClickListener(this,recordInfo));
			return slideView;
		}

		/**
		 * Gives listeners outside this class a path to the activity's handler, database and
		 * adapter.
		 */
		RecordActivity getActivity() {
			return RecordActivity.this;
		}
	}
	
	private static class ViewHolder {
		ViewGroup holder;
		TextView distanceText;
		TextView dateText;
		TextView describeText;
		TextView calorieText;
		TextView unitText;
	}
	
	@Override
	public void onSlideChanged(View view, int status) {
		// Closes the previously open row when a different row moves, so opening one row closes the
		// last one.
		if (openSlideView != null && openSlideView != view) {
			openSlideView.reset();
		}
		// Only an open row is recorded. Other statuses leave the reference unchanged.
		if (status == SlideView.SLIDE_STATUS_ON) {
			openSlideView = (SlideView) view;
		}
	}

	
	public static int selectedRecordIndex = 0;
	
	private class ItemClickListener implements AdapterView.OnItemClickListener {

		private boolean measure;

		public ItemClickListener(boolean measure) {
			this.measure = measure;
		}

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {

			// Every field is read from records at the tapped position when the click happens, so
			// any earlier deletions are already reflected.
			String sport_time = records.get(position).sport_time;
			String time = records.get(position).time;
			String with_speed = records.get(position).with_speed;
			int step_value = records.get(position).step_value;
			String calories_value = records.get(position).calories_value;
			String distance = records.get(position).distance;
			String point_data = records.get(position).point_data;
			
			Intent intent = new Intent();
			// isGoogleMapEnabled picks between GoogleLocusActivity and the AMap-based
			// LocusActivity.
			if (isGoogleMapEnabled()) {
				intent.setClass(RecordActivity.this, GoogleLocusActivity.class);
			} else {
				intent.setClass(RecordActivity.this, LocusActivity.class);
			}
			intent.putExtra(RecordActivity.EXTRA_IS_SPORT, "IsSport");
			intent.putExtra(RecordActivity.EXTRA_SPORT_TIME, sport_time);
			intent.putExtra(RecordActivity.EXTRA_SPORT_DATE, time);
			intent.putExtra(RecordActivity.EXTRA_SPORT_SPEED, with_speed);
			intent.putExtra(RecordActivity.EXTRA_SPORT_STEP, String.valueOf(step_value));
			intent.putExtra(RecordActivity.EXTRA_SPORT_CALORY, calories_value);
			intent.putExtra(RecordActivity.EXTRA_SPORT_DISTANCE, distance);
			intent.putExtra(RecordActivity.EXTRA_SPORT_POINT_DATE, point_data);
			AppLogger.log("传递的距离：", distance);
			
			startActivity(intent);
			// Finishing here means that leaving the track screen does not return to this list.
			RecordActivity.this.finish();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.public_head_back:
			// Finishes through ActivityHelper, the helper this activity registered with in
			// onCreate.
			activityHelper.finishActivity(this);
			break;
		}
	}
	
	/**
	 * 是否使用谷歌地图
	 */
	boolean isGoogleMapEnabled() {
		boolean useGoogleMap;
		// 如果手动设置了地图
		if (mapSettings.isMapManuallySet()) {
			useGoogleMap = mapSettings.isGoogleMapSelected();
		} else {
			useGoogleMap = !DistanceFormatter.isAmapPreferred(context);
		}
		return useGoogleMap;
	}
}
