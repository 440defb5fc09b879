/*
 * Runs the app's four-tab main screen. onCreate builds the tab-to-fragment map holding the first
 * tab's fragment, wires the four radio tabs, sets up JPush notifications and then asks for
 * location. Checking a tab looks up or creates that tab's fragment in mFragments, and
 * switchContent hides the visible fragment and adds or shows the new one, so each tab's fragment
 * stays alive across switches. The first location fix hands the city once to the first tab's
 * fragment. Back presses are consumed and end the process only when repeated within three seconds.
 */
package com.tellavel.tutu.rentcar;

import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.tellavel.tutu.rentcar.data.api.IResultListener;
import com.tellavel.tutu.rentcar.data.model.user.TYUser;
import com.tellavel.tutu.rentcar.ui.activity.BaseActivity;
import com.tellavel.tutu.rentcar.ui.activity.UserInfoActivity;
import com.tellavel.tutu.rentcar.ui.fragment.MainFragment;
import com.tellavel.tutu.rentcar.ui.fragment.MineFragment;
import com.tellavel.tutu.rentcar.ui.fragment.MsgFragment;
import com.tellavel.tutu.rentcar.ui.fragment.OrderFragment;
import com.tellavel.tutu.rentcar.ui.interfaces.IActivityResultListener;
import com.tellavel.tutu.rentcar.utils.ScreenManager;
import com.tellavel.tutu.rentcar.utils.TextViewUtils;
import com.tellavel.tutu.rentcar.utils.UtilTool;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class MainActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    final String TAG = MainActivity.class.getSimpleName();

    /**
     * Id of the tab button checked last; it doubles as the key into mFragments.
     */
    private int mCurrentTag;
    private RadioGroup mTabView;
    private RadioButton mTab1, mTab2, mTab3, mTab4;
    /**
     * Fragment now shown in main_content; switchContent compares against it and hides it before
     * showing another.
     */
    Fragment mCurrentFragment;
    private FragmentManager mFragmentManager;
    /**
     * Maps tab button id to its fragment, created on first selection and reused after, so each tab
     * keeps a single instance.
     */
    private Map<Integer, Fragment> mFragments;
    private String currentCity = "";
    /**
     * Turns true once the city has been handed to the first tab's fragment, so later fixes only
     * update currentCity.
     */
    private boolean hasPosValue = false;

    IActivityResultListener mIActivityResultListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ScreenManager.getScreenManager().pushActivity(this);
        // initFragment must run before initView: checking mTab1 there calls onCheckedChanged,
        // which reads mFragments and mFragmentManager and would hit null fields otherwise.
        initFragment();
        initView();
        initThirdSDK();
        // Called after initFragment, so mFragments already exists when onLocationGet reads it.
        getLocation();
    }


    private void initThirdSDK() {
        // JPush is initialised with debug mode on before the custom notification style is
        // registered under builder id 1.
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);

        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(this);
        builder.statusBarDrawable = R.mipmap.ic_launcher;
        builder.notificationFlags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;  //设置为自动消失
        builder.notificationDefaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;  //设置为铃声与震动都要
        JPushInterface.setPushNotificationBuilder(1, builder);
    }

    private void initFragment() {
        mFragments = new HashMap<>();
        mFragmentManager = getSupportFragmentManager();
        // The first tab's fragment is created eagerly and placed with replace, so when mTab1 is
        // checked later the map lookup returns this same instance and switchContent does nothing.
        mCurrentFragment = new MainFragment();
        mFragments.put(R.id.main_tab1, mCurrentFragment);
        mFragmentManager.beginTransaction().replace(R.id.main_content, mCurrentFragment).commitAllowingStateLoss();
    }

    private void initView() {
        mTabView = findViewById(R.id.bottom_guide);
        mTab1 = findViewById(R.id.main_tab1);
        mTab1.setOnCheckedChangeListener(this);
        mTab2 = findViewById(R.id.main_tab2);
        mTab2.setOnCheckedChangeListener(this);
        mTab3 = findViewById(R.id.main_tab3);
        mTab3.setOnCheckedChangeListener(this);
        mTab4 = findViewById(R.id.main_tab4);
        mTab4.setOnCheckedChangeListener(this);
        reSizeNavbarIcon();
        // Set after every listener is attached, so a change of state here reaches
        // onCheckedChanged.
        mTab1.setChecked(true);
    }

    private void reSizeNavbarIcon() {
        TextViewUtils.setAroundPic(mTab1, TextViewUtils.Position.Up, R.drawable.tab_main_selector, R.dimen.tab_icon_height, R.dimen.common_padding_0);
        TextViewUtils.setAroundPic(mTab2, TextViewUtils.Position.Up, R.drawable.tab_order_selector, R.dimen.tab_icon_height, R.dimen.common_padding_0);
        TextViewUtils.setAroundPic(mTab3, TextViewUtils.Position.Up, R.drawable.tab_msg_selector, R.dimen.tab_icon_height, R.dimen.common_padding_0);
        TextViewUtils.setAroundPic(mTab4, TextViewUtils.Position.Up, R.drawable.tab_mine_selector, R.dimen.tab_icon_height, R.dimen.common_padding_0);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The listener also fires when a tab is unchecked; only the newly checked button drives a
        // switch.
        if (isChecked) {
            Fragment fragment = null;
            // Each case records the tab id, then reuses the cached fragment or creates and caches
            // one on first use.
            switch (buttonView.getId()) {

                case R.id.main_tab1:
                    mCurrentTag = R.id.main_tab1;
                    if (mFragments.containsKey(mCurrentTag)) {
                        fragment = mFragments.get(mCurrentTag);
                    } else {
                        fragment = new MainFragment();
                        mFragments.put(mCurrentTag, fragment);
                        mFragmentManager.beginTransaction().add(fragment, "main");
                    }

                    break;
                case R.id.main_tab2:
                    mCurrentTag = R.id.main_tab2;
                    if (mFragments.containsKey(mCurrentTag)) {
                        fragment = mFragments.get(mCurrentTag);
                    } else {
                        fragment = new OrderFragment();
                        mFragments.put(mCurrentTag, fragment);
                        mFragmentManager.beginTransaction().add(fragment, "order_list");
                    }
                    break;
                case R.id.main_tab3:
                    mCurrentTag = R.id.main_tab3;
                    if (mFragments.containsKey(mCurrentTag)) {
                        fragment = mFragments.get(mCurrentTag);
                    } else {
                        fragment = new MsgFragment();
                        mFragments.put(mCurrentTag, fragment);
                        mFragmentManager.beginTransaction().add(fragment, "msg");
                    }
                    break;

                case R.id.main_tab4:
                    mCurrentTag = R.id.main_tab4;
                    if (mFragments.containsKey(mCurrentTag)) {
                        fragment = mFragments.get(mCurrentTag);
                    } else {
                        fragment = new MineFragment();
                        mFragments.put(mCurrentTag, fragment);
                        mFragmentManager.beginTransaction().add(fragment, "mine");
                    }
                    break;
            }
            switchContent(mCurrentFragment, fragment);
        }
    }

    /**
     * Does nothing when to is already current. Otherwise one transaction hides from and either
     * adds to into main_content the first time or shows it again, so hidden fragments keep their
     * state; commitAllowingStateLoss lets this run even after the activity state is saved, at the
     * cost that the change may be lost on restore.
     */
    public void switchContent(Fragment from, Fragment to) {
        if (mCurrentFragment != to) {
            mCurrentFragment = to;
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            if (!to.isAdded()) {
                transaction.hide(from).add(R.id.main_content, to).commitAllowingStateLoss();
            } else {

                transaction.hide(from).show(to).commitAllowingStateLoss();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ScreenManager.getScreenManager().popActivity(this);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes Back so the default handling does not close the activity; other
        // keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//按退出键
            exitOnSecondTime();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Static, so the last press time is shared by every instance in the process; 0 means no
     * pending request.
     */
    static long lastExitRequestTime = 0;

    /**
     * A press within 3000 ms of the previous one finishes and ends the process; otherwise a prompt
     * is shown and the time stored. Example: presses at 10000 and 12000 ms differ by 2000, so the
     * second exits; presses at 10000 and 14000 differ by 4000, so the second only restarts the
     * window.
     */
    private void exitOnSecondTime() {
        if (System.currentTimeMillis() - lastExitRequestTime <= 3000) {
            lastExitRequestTime = 0;
            finish();
            System.exit(0);
        } else {
            UtilTool.alert("再次按返回键将退出", this);
            lastExitRequestTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result of UserInfoActivity's request code triggers a user reload through
        // TYUser.Companion.load(true, ...).
        if (requestCode == UserInfoActivity.Companion.getREQUEST_CODE()) {
            TYUser.Companion.load(true, new IResultListener() {
                @Override
                public void done(@NotNull Object[] result) {
                    TYUser user = (TYUser) result[0];
                }

                @Override
                public void error(@NotNull String msg) {

                }
            });
        }
    }

    @Override
    protected void onLocationGet(@NotNull BDLocation location) {
        super.onLocationGet(location);
        // currentCity is refreshed on every fix, even after the first one has been delivered.
        currentCity = location.getCity();
        // Delivery happens once: the flag is set and location stopped on the first fix that finds
        // the first tab's fragment in the map.
        if (!hasPosValue) {
            if (mFragments.containsKey(R.id.main_tab1)) {
                MainFragment mainFragment = (MainFragment) mFragments.get(R.id.main_tab1);
                hasPosValue = true;
                mainFragment.setRightCurrentCity(currentCity);
                stopLocation();
            }
        }
    }
}
