/*
 * Popup that lets the user pick one of 30 consecutive days and a half-hour slot, then reports the
 * labels and a built Date to a ChooseResultListener. The base constructor calls initViews, which
 * reads the start hour, end hour, final-half flag and an optional start Date from the params.
 * initViews then calls initDatas, which fills the day picker from getDays and the hour picker from
 * initHours. Picker listeners keep mCurrentDay, mCurrentHour and the header text in step. Confirm
 * fills any still-empty selection from the pickers, passes hour, day and createDateFromInnerData
 * to the listener, and dismisses.
 */
package com.tellavel.tutu.rentcar.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.NumberPicker.OnValueChangeListener;
import android.widget.TextView;

import com.tellavel.tutu.rentcar.R;
import com.tellavel.tutu.rentcar.utils.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ChooseDayAndHourPopupWindow extends BasePopupWindow {
    String mCurrentDay = "";
    String mCurrentHour = "";
    int mStartTime = 0;
    int mEndTime = 24;
    TextView mTxtCurrentDay, mBtnConfirm, mBtnCancel;
    boolean isfinalAcceptHalf = true;//最后的时间是否接受半个小时
    public ChooseDayAndHourPopupWindow(View rootView, Context ctx) {
		// Defaults: hours 0 to 24, and the last slot may be a half hour.
		super(rootView, ctx, 0, 24, true);
	}
    /**
     * @param startTime 起始时间
     * @param endTime   结束时间
     * @param isAppendHalf 最后一项是否接受半个小时
     */
    public ChooseDayAndHourPopupWindow(View rootView, Context ctx,int startTime, int endTime,boolean isAppendHalf) {
        super(rootView, ctx, startTime, endTime, isAppendHalf);
    }
    
    public ChooseDayAndHourPopupWindow(View rootView, Context ctx, int startTime, int endTime,boolean isAppendHalf,Date startDate) {
    	super(rootView, ctx, startTime, endTime, isAppendHalf,startDate);
    }

    NumberPicker mDayPicker, mHourPicker;
    Date mStartDate;
    /**
     * Builds "H:00"/"H:30" labels from mStartTime up to mEndTime. With the flag set, each hour
     * gets both, e.g. 0–24 gives 48 labels, "0:00" to "23:30". Without it, mEndTime is incremented
     * (and stays so) and the end hour gets only ":00", e.g. 8–20 gives 25 labels ending "19:30",
     * "20:00".
     */
    private String[] initHours(){
    	String hours[];
    	if(this.isfinalAcceptHalf){
    		hours = new String[(mEndTime - mStartTime)* 2];
    	}else{
    		hours = new String[(mEndTime - mStartTime) * 2 + 1];
    	}
    	boolean isHalf = false;
    	int hour = mStartTime;
    	int pos = 0;
    	if(!this.isfinalAcceptHalf) mEndTime ++;//最后时间可能出现半个小时
    	while(hour < mEndTime){
    		// Skips the ":30" of the last hour when the final half is not accepted, which leaves
    		// the array exactly full.
    		if(isHalf && hour == (mEndTime - 1 ) && !isfinalAcceptHalf){
    			//结束
    		}else{
    			if(isHalf){
    				hours[pos++] = hour + ":30";
    			}else{
    				hours[pos++] = hour + ":00";
    			}
    		}
    		
    		// isHalf flips on every pass; hour advances only after its ":30" pass.
    		if(!isHalf){
    			isHalf = true;
    		}else{
    			isHalf = false;
    		}
    		if(!isHalf){
    			hour ++;
    		}
    	}
    	return hours;
    }
    
	@Override
	int getLayoutID() {
		return R.layout.dialog_chooese_time;
	}

	@Override
	void initViews(View v, Object... p) {
		mDayPicker = (NumberPicker) v.findViewById(R.id.dialog_p);
        mHourPicker = (NumberPicker) v.findViewById(R.id.dialog_h);
        mBtnConfirm = (TextView) v.findViewById(R.id.dialog_confirm);
        mBtnCancel = (TextView) v.findViewById(R.id.dialog_cancel);
        mTxtCurrentDay = (TextView) v.findViewById(R.id.dialog_current_day);
        
        
        mDayPicker.setOnValueChangedListener(new OnValueChangeListener() {
            public void onValueChange(NumberPicker picker, int oldVal,int newVal) {
                // The other selection may still be empty if its picker has not moved yet, so it is
                // taken from that picker's current index.
                mCurrentDay = mDataArray[newVal];
                if(TextUtils.isEmpty(mCurrentHour)){
                	mCurrentHour = mDataHours[mHourPicker.getValue()];
                }
                mTxtCurrentDay.setText(mCurrentDay + " " + (mCurrentHour));
            }
        });
        
        mHourPicker.setOnValueChangedListener(new OnValueChangeListener() {
            public void onValueChange(NumberPicker picker, int oldVal,int newVal) {
                mCurrentHour = mDataHours[newVal];
                if(TextUtils.isEmpty(mCurrentDay)){
                	mCurrentDay  = mDataArray[mDayPicker.getValue()];
                }
                mTxtCurrentDay.setText(mCurrentDay + " " + mCurrentHour);

            }
        });
        mDayPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);//防止软键盘弹出
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, Confirm neither reports nor dismisses.
                if (null != ChooseDayAndHourPopupWindow.this.mChooseResultListener) {
                	if(TextUtils.isEmpty(mCurrentDay)){
                    	mCurrentDay  = mDataArray[mDayPicker.getValue()];
                    }
                	if(TextUtils.isEmpty(mCurrentHour)){
                    	mCurrentHour = mDataHours[mHourPicker.getValue()];
                    }
                    ChooseDayAndHourPopupWindow.this.mChooseResultListener.onSelected( mCurrentHour,mCurrentDay, createDateFromInnerData());
                    dismiss();
                }
            }
        });
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // p is the constructor's varargs: start hour, end hour and final-half flag, plus an
        // optional start Date; other types make these casts throw. Field initializers run after
        // this, so mStartTime, mEndTime and isfinalAcceptHalf go back to 0, 24 and true once
        // construction finishes, while the pickers, arrays and mStartDate keep their values.
        if(p.length > 2){
        	this.mStartTime = (Integer) p[0];
        	this.mEndTime = (Integer) p[1];
        	isfinalAcceptHalf = (Boolean) p[2];
        	
        	if(p.length > 3){
        		this.mStartDate = (Date) p[3];
        	}
        }
        initDatas();
	}
	String[] mDataArray,mDataHours;
	private void initDatas(){
		// 30 day labels; index 0 is the start date, or today when none was given.
		mDataArray = getDays(30);
        mDayPicker.setMinValue(0);
        mDayPicker.setMaxValue(mDataArray.length - 1);
        mDayPicker.setDisplayedValues(mDataArray);
        mDayPicker.setValue(0);
        
        mDataHours = initHours();
        mHourPicker.setMinValue(0);
        mHourPicker.setMaxValue(mDataHours.length -1);
        mHourPicker.setDisplayedValues(mDataHours);
        // Starts at index 24, which is "12:00" for the default 0–24 range, or the final "20:00"
        // for 8–20 without the final half.
        mHourPicker.setValue(24);
        
        mTxtCurrentDay.setText(mDataArray[mDayPicker.getValue()] + " " + mDataHours[mHourPicker.getValue()]);
	}

	/**
     * 从起始日期开始获取连续若干天的日期
     *
     * @param day 天数
     */
    private String[] getDays(int day) {
        // Each label is "MM-dd" plus the weekday name. It starts from mStartDate, or from the
        // current date when that is null, and advances one calendar day per entry, so Calendar
        // handles month and year rollovers.
        Calendar calendar = Calendar.getInstance();
        if(mStartDate != null){//设置起始时间
        	calendar.setTime(mStartDate);
        }
        String[] days = new String[day];
        for (int i = 0; i < day; i++) {
            days[i] = new SimpleDateFormat("MM-dd", Locale.CHINESE).format(new Date(calendar.getTimeInMillis()));
            days[i] = days[i] + " " + getWeekName(calendar.get(Calendar.DAY_OF_WEEK));
            //日期向后推一天
            calendar.add(Calendar.DATE, 1);
        }
        return days;
    }

    /**
     * Maps Calendar.DAY_OF_WEEK (SUNDAY=1 to SATURDAY=7) to the character appended to "星期"; an
     * unknown value yields "星期" alone.
     */
    private String  getWeekName(int week){
        String weekString = "";
        if(Calendar.SUNDAY == week){
            weekString = "天";
        }else if(Calendar.MONDAY == week){
            weekString = "一";
        }else if(Calendar.TUESDAY == week){
            weekString = "二";
        }else if(Calendar.WEDNESDAY == week){
            weekString = "三";
        }else if(Calendar.THURSDAY == week){
            weekString = "四";
        }else if(Calendar.FRIDAY == week){
            weekString = "五";
        }else if(Calendar.SATURDAY == week){
            weekString = "六";
        }
        return "星期" + weekString;
    }

    /**
     * 根据返回的数据组装
     */
    private Date createDateFromInnerData(){
    	if(TextUtils.isEmpty(mCurrentDay)){
    		mCurrentDay  = mDataArray[mDayPicker.getValue()];
        }
    	if(TextUtils.isEmpty(mCurrentHour)){
            mCurrentHour = mDataHours[mHourPicker.getValue()];
        }
        // Rebuilds the Date from the label text; month minus 1 because Calendar.MONTH is
        // zero-based. The year is the first offered day's, or the next one for a month before
        // that day's month (the 30 days may run past December). Seconds and milliseconds come
        // from the current time.
        String month = mCurrentDay.split(" ")[0].split("-")[0];
        String day = mCurrentDay.split(" ")[0].split("-")[1];
        String hour = mCurrentHour.split(":")[0];
        String minute = mCurrentHour.split(":")[1];
        // E.g. a start date of 20 December and the label "01-05 …": month 1 gives index 0, which
        // is below 11, so the year is the start date's plus one; the hour label "9:30" gives 9 and
        // 30.
        Calendar first = Calendar.getInstance();
        if(mStartDate != null) first.setTime(mStartDate);
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, first.get(Calendar.YEAR) + (Integer.parseInt(month) - 1 < first.get(Calendar.MONTH) ? 1 : 0));
        c.set(Calendar.MONTH, Integer.parseInt(month)-1);
        c.set(Calendar.DATE, Integer.parseInt(day));
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour));
        c.set(Calendar.MINUTE, Integer.parseInt(minute));
        return c.getTime();
    }
	@Override
	int getWitdh() {
		// Integer arithmetic multiplies first, e.g. a 1080 px wide screen gives 5400/7 = 771.
		return CommonUtils.getScreenWidth() * 5 / 7;
	}
	
	public void show(BasePopupWindow.ChooseResultListener mChooseResultListener){
		// The listener is set after showing; it is only read when Confirm is tapped.
		super.showInCenterAndTop();
		this.mChooseResultListener = mChooseResultListener;
	}
}
