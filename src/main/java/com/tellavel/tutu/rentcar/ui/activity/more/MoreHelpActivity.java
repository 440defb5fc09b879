/*
 * Shows the help-center list in a PullToRefreshRecyclerView whose pull gestures are turned off.
 * onCreate inflates the layout, binds mInvliceRecycleView with ButterKnife, wires the inner
 * RecyclerView to a MoreHelpAdapter, then hands the adapter a fixed list of six integers (1, 2, 3,
 * 1, 2, 3).
 */
package com.tellavel.tutu.rentcar.ui.activity.more;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.tellavel.tutu.rentcar.R;
import com.tellavel.tutu.rentcar.ui.adapter.MoreHelpAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多 帮助中心 页面
 */

public class MoreHelpActivity extends Activity {

    @Bind(R.id.ptrrl_help_list)
    PullToRefreshRecyclerView mInvliceRecycleView;

    private RecyclerView mRecyclerView;
    private MoreHelpAdapter mAdapter = new MoreHelpAdapter();
    private List<Integer> listData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_help);
        // Binding must follow setContentView and come before initView, which dereferences
        // mInvliceRecycleView.
        ButterKnife.bind(this);
        initView();
        initDatas();
    }

    private void initView(){
        mInvliceRecycleView.setMode(PullToRefreshBase.Mode.DISABLED);

        // The list rows live in the wrapped RecyclerView, which getRefreshableView returns.
        mRecyclerView = mInvliceRecycleView.getRefreshableView();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initDatas(){
        listData = new ArrayList<>();
        listData.add(1);
        listData.add(2);
        listData.add(3);
        listData.add(1);
        listData.add(2);
        listData.add(3);

        // The adapter is already attached, so notifyDataSetChanged is what makes it redraw with
        // the new list.
        mAdapter.setDatas(listData);
        mAdapter.notifyDataSetChanged();
    }

}
