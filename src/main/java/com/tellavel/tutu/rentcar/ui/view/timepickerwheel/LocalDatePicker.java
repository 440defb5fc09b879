/*
 * Builds a five-wheel picker for year, month, day, hour and minute from an inflated layout, and
 * stores the chosen values in int fields that the getters return. One listener on every wheel
 * calls updateDays, which reads all five wheels back into the fields and rebuilds the day wheel so
 * it holds exactly the days of the chosen month. The year index is the year minus 1900, the month
 * is kept zero-based as Calendar uses it, and the day index is the day minus one. init writes the
 * fields and wheel positions directly from the given values.
 */
package com.tellavel.tutu.rentcar.ui.view.timepickerwheel;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tellavel.tutu.rentcar.R;
import com.tellavel.tutu.rentcar.ui.adapter.wheel.NumberWheelAdapter;
import com.tellavel.tutu.rentcar.ui.adapter.wheel.WheelViewAdapter;

import java.util.Calendar;

/**
 * The time picker for date selection.
 */
public class LocalDatePicker extends FrameLayout {

	/**
	 * The year wheel spans 1900 to 2100 inclusive, and its item index is the year minus
	 * BEGIN_YEAR, so 2024 sits at index 124.
	 */
	private static final int BEGIN_YEAR = 1900;
	private static final int END_YEAR = 2100;
	RollingWheelView monthView;
	RollingWheelView yearView;
	RollingWheelView dayView;
	RollingWheelView hourView;
	RollingWheelView minuteView;

	WheelViewAdapter oldAdapter;
	/**
	 * The last selection read from the wheels: mMonth runs 0 to 11, mDay is 1-based, and mHour and
	 * mMinute equal their wheel indexes.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mHour;
	private int mMinute;

	public int getYear() {
		return mYear;
	}

	public int getMonth() {
		return mMonth;
	}

	public int getDay() {
		return mDay;
	}

	public int getHour() {
		return mHour;
	}

	public int getMinute() {
		return mMinute;
	}

	public LocalDatePicker(Context context) {
		this(context, null);
	}

	public LocalDatePicker(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LocalDatePicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.BaseChar);

		ta.recycle();

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaching to this FrameLayout makes the wheels its children, which the findViewById
		// calls below depend on.
		inflater.inflate(R.layout.ex_widget_date_picker, this, true);

		Calendar calendar = Calendar.getInstance();

		monthView = (RollingWheelView) findViewById(R.id.month);
		yearView = (RollingWheelView) findViewById(R.id.year);
		dayView = (RollingWheelView) findViewById(R.id.day);
		hourView = (RollingWheelView) findViewById(R.id.hour);
		minuteView = (RollingWheelView) findViewById(R.id.minute);
		monthView.setCyclic(true);
		yearView.setCyclic(true);
		dayView.setCyclic(true);
		hourView.setCyclic(true);
		minuteView.setCyclic(true);
		monthView.setVisibleItems(3);
		yearView.setVisibleItems(3);
		dayView.setVisibleItems(3);
		hourView.setVisibleItems(3);
		minuteView.setVisibleItems(3);
		// Any wheel change re-reads all five wheels, because a change of year or month can change
		// the day count, as with February.
		RollingWheelView.OnWheelChangedListener listener = new RollingWheelView.OnWheelChangedListener() {
			public void onChanged(RollingWheelView wheel, int oldValue,
								  int newValue) {
				updateDays(yearView, monthView, dayView, hourView,
						minuteView);
			}
		};
		// year
		int curYear = calendar.get(Calendar.YEAR);
		yearView.setViewAdapter(new DateNumericAdapter(getContext(),
				BEGIN_YEAR, END_YEAR, curYear - BEGIN_YEAR, "%04d"));
		yearView.setCurrentItem(curYear - BEGIN_YEAR);
		yearView.setOnChangingListener(listener);

		// day
		int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		// This day wheel covers the current month's length, and updateDays at the end of the
		// constructor rebuilds it.
		dayView.setViewAdapter(new DateNumericAdapter(getContext(), 1, maxDays,
				calendar.get(Calendar.DAY_OF_MONTH) - 1, "%02d"));
		dayView.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
		dayView.setOnChangingListener(listener);

		// month
		int curMonth = calendar.get(Calendar.MONTH);
		// The labels run 1 to 12 while Calendar.MONTH runs 0 to 11, so the item index equals the
		// Calendar month: March is MONTH 2, index 2, shown as "03".
		monthView.setViewAdapter(new DateNumericAdapter(getContext(), 1, 12,
				curMonth, "%02d"));
		monthView.setCurrentItem(curMonth);
		monthView.setOnChangingListener(listener);

		// hour
		int curHour = calendar.get(Calendar.HOUR_OF_DAY);
		// The hour and minute ranges start at 0, so each wheel index equals its value.
		hourView.setViewAdapter(new DateNumericAdapter(getContext(), 0, 23,
				curHour, "%02d"));
		hourView.setCurrentItem(curHour);
		hourView.setOnChangingListener(listener);

		// minute
		int curMinute = calendar.get(Calendar.MINUTE);
		minuteView.setViewAdapter(new DateNumericAdapter(getContext(), 0, 59,
				curMinute, "%02d"));
		minuteView.setCurrentItem(curMinute);
		minuteView.setOnChangingListener(listener);

		// Fills the fields before any user interaction, so the getters already return the current
		// date and time.
		updateDays(yearView, monthView, dayView, hourView,
				minuteView);
	}

	/**
	 * Updates day wheel. Sets max days according to selected month and year
	 */
	void updateDays(RollingWheelView year, RollingWheelView month,
					RollingWheelView day, RollingWheelView hour, RollingWheelView minute) {
		Calendar calendar = Calendar.getInstance();
		mYear = year.getCurrentItem() + BEGIN_YEAR;
		mMonth = month.getCurrentItem();
		mHour = hour.getCurrentItem();
		mMinute = minute.getCurrentItem();

		// Fixing the day at 1 gives the month's actual length below, for example 29 for year 2024
		// with month 1.
		calendar.set(mYear, mMonth, 1);
		int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Clamps the old day to the new month: a wheel at index 30 (day 31) moved to April gives
		// mDay 30.
		mDay = Math.min(maxDays, day.getCurrentItem() + 1);
		oldAdapter = day.getViewAdapter();
		oldAdapter = null;
		// The calendar's day is 1 here, so the adapter's current value is 0.
		day.setViewAdapter(new DateNumericAdapter(getContext(), 1,
				maxDays, calendar.get(Calendar.DAY_OF_MONTH) - 1, "%02d"));
		day.setCurrentItem(mDay - 1, true);
	}

	/**
	 * Initialize the state.
	 *
	 * @param year
	 *            The initial year.
	 * @param month
	 *            The initial month.
	 * @param day
	 *            The initial day of the month.
	 */
	public void init(int year, int month, int day, int hour, int minute,
					 Object object) {
		// The month is taken zero-based and the day 1-based, matching how the wheel indexes are
		// computed below, and the year must lie within 1900 to 2100.
		mYear = year;
		mDay = day;
		mMonth = month;
		mHour = hour;
		mMinute = minute;

		yearView.setCurrentItem(year - BEGIN_YEAR);
		monthView.setCurrentItem(month);
		dayView.setCurrentItem(day - 1);
		hourView.setCurrentItem(hour);
		minuteView.setCurrentItem(minute);
	}

	/**
	 * A number adapter that draws its labels at text size 20 in sans-serif and records the current
	 * value passed in plus the last index getItem rendered.
	 */
	class DateNumericAdapter extends NumberWheelAdapter {
		private int currentItem;
		private int currentValue;

		/**
		 * Constructor
		 */
		public DateNumericAdapter(Context context, int minValue, int maxValue,
								  int current, String format) {
			super(context, minValue, maxValue, format);
			this.setCurrentValue(current);
			this.setTextSize(20);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			view.setTypeface(Typeface.SANS_SERIF);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			// Records the index of the item being rendered before delegating.
			setCurrentItem(index);
			return super.getItem(index, cachedView, parent);
		}

		public int getCurrentValue() {
			return currentValue;
		}

		public void setCurrentValue(int currentValue) {
			this.currentValue = currentValue;
		}
		public int getCurrentItem() {
			return currentItem;
		}

		public void setCurrentItem(int currentItem) {
			this.currentItem = currentItem;
		}
	}

}
