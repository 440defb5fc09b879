/*
 * The screen registers itself with ScreenManager when created, and on destroy it stops location
 * before it leaves the stack. The title views are found only once a layout id is passed to
 * setContentView, so the title helpers work only after that call. Each helper does nothing when
 * its view is missing from the layout. Location fixes reach onLocationGet only while mLocating is
 * set, which ties delivery to the getLocation/stopLocation pair rather than to the client's own
 * state.
 */
package com.tellavel.tutu.rentcar.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.tellavel.tutu.rentcar.R;
import com.tellavel.tutu.rentcar.utils.ScreenManager;

/**
 * Base of the app's screens: keeps the ScreenManager stack, drives the shared title bar
 * (title_bar.xml: left, center_title, right, right_icon; each may be absent) and delivers
 * Baidu location fixes to onLocationGet between getLocation() and stopLocation().
 */
public class BaseActivity extends AppCompatActivity {

    protected View mLeft;
    protected TextView mTitle;
    protected TextView mRight;
    protected View mRightIcon;

    /**
     * Created on the first getLocation and reused by each later call.
     */
    private LocationClient mBaseLocClient;
    /**
     * True from getLocation until stopLocation; the location listener drops any fix that arrives
     * while it is false.
     */
    private boolean mLocating;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenManager.getScreenManager().pushActivity(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initTitle();
    }

    private void initTitle() {
        mLeft = findViewById(R.id.left);
        mTitle = findViewById(R.id.center_title);
        mRight = findViewById(R.id.right);
        mRightIcon = findViewById(R.id.right_icon);
    }

    /**
     * Shows the back view; a click closes this screen.
     */
    public void enableBack() {
        if (mLeft != null) {
            mLeft.setVisibility(View.VISIBLE);
            mLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * Turns the resource into its string and goes through the String form, so both forms behave
     * the same.
     */
    public void setTitleMid(int resId) {
        setTitleMid(getString(resId));
    }

    public void setTitleMid(String title) {
        if (mTitle != null) {
            mTitle.setText(title);
            mTitle.setVisibility(View.VISIBLE);
        }
    }

    public void setRightFunction(int textRes, View.OnClickListener listener) {
        setRightFunction(getString(textRes), listener);
    }

    public void setRightFunction(String text, View.OnClickListener listener) {
        if (mRight != null) {
            mRight.setText(text);
            mRight.setVisibility(View.VISIBLE);
            // Each call replaces the previous listener, because a view keeps a single click
            // listener.
            mRight.setOnClickListener(listener);
        }
    }

    public void toast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Starts periodic location updates (about one fix a second, with address data); every fix
     * reaches onLocationGet until stopLocation() is called.
     */
    public void getLocation() {
        // Building and registering only once means repeated getLocation calls never add a second
        // listener, which would deliver each fix twice.
        if (mBaseLocClient == null) {
            mBaseLocClient = new LocationClient(getApplicationContext());
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);
            option.setCoorType("bd09ll");
            // Scan span in milliseconds: 1000 asks for about one fix a second.
            option.setScanSpan(1000);
            option.setIsNeedAddress(true);
            mBaseLocClient.setLocOption(option);
            mBaseLocClient.registerLocationListener(new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    if (location != null && mLocating) {
                        onLocationGet(location);
                    }
                }
            });
        }
        // Set before start so the first fix after a restart is not dropped by the check in the
        // listener.
        mLocating = true;
        mBaseLocClient.start();
    }

    public void stopLocation() {
        // Cleared before stop, so a fix delivered while the client is stopping is ignored.
        mLocating = false;
        if (mBaseLocClient != null) {
            mBaseLocClient.stop();
        }
    }

    /**
     * Called with each location fix while updates run; does nothing by default.
     */
    protected void onLocationGet(BDLocation location) {
    }

    @Override
    protected void onDestroy() {
        // Location stops before the screen leaves the stack, so no later fix calls onLocationGet
        // on a destroyed screen.
        stopLocation();
        ScreenManager.getScreenManager().popActivity(this);
        super.onDestroy();
    }
}
