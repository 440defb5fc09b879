/*
 * The intercity booking screen pairs two fragments with two tab titles in a ViewPager and lets the
 * TabLayout build its tabs from the pager. The adapter reads the activity's two lists, so they
 * must be filled before the adapter is set. Page count comes from the fragment list, and each
 * title is looked up at the same position.
 */
package com.tellavel.tutu.rentcar.ui.activity.takecar;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.tellavel.tutu.rentcar.R;
import com.tellavel.tutu.rentcar.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 定制客运: carpool (PickRideFragment) and charter (TakeBusFragment) as two tabs.
 */
public class TakeCarBetweenCities extends BaseActivity {
    // Titles and fragments are index-aligned; getPageTitle reads mTitleList by position.
    private final List<String> mTitleList = new ArrayList<>();
    /**
     * The list keeps the fragment instances that getItem hands to the pager.
     */
    private final List<Fragment> mFragmentList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_car_between_cities);
        enableBack();
        setTitleMid("定制客运");

        // The order added here sets the tab order: position 0 is carpool and position 1 is
        // charter.
        mFragmentList.add(new PickRideFragment());
        mFragmentList.add(new TakeBusFragment());
        mTitleList.add(getString(R.string.take_car_pick_ride));
        mTitleList.add(getString(R.string.take_car_charter));

        TabLayout tabLayout = findViewById(R.id.tb_subTab);
        ViewPager viewPager = findViewById(R.id.vp_container);
        // In fixed mode the two tabs share the bar's width instead of scrolling.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        // The tabs are built from the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {

        MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            // The count comes from the fragment list alone, so the title list needs at least as
            // many entries or getPageTitle goes out of range.
            return mFragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitleList.get(position);
        }
    }
}
