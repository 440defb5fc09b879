/*
 * Fragment base that inflates a layout chosen by the subclass, binds its annotated views, and
 * splits setup into two hooks driven by lifecycle callbacks. The order is: onCreate caches the
 * arguments, onCreateView inflates and binds, onViewCreated calls initViews, and onActivityCreated
 * calls initDatas. Both hooks can therefore rely on bound views and on mParams.
 */
package com.tellavel.tutu.rentcar.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;

public abstract class BaseFragment extends Fragment {


    /**
     * Root of the inflated layout, assigned in onCreateView.
     */
    public View mRootView ;

    protected Bundle mParams ;

    protected abstract int setContentView();

    protected abstract void initViews();

    protected abstract void initDatas();

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(setContentView(), null) ;
        // Binding has to follow inflation so the subclass's annotated fields resolve against this
        // root before initViews runs.
        ButterKnife.bind(this,mRootView) ;
        return mRootView ;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initDatas();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the fragment was created without arguments.
        mParams = getArguments() ;
    }

    protected Bundle getParams(){
        return mParams ;
    }

    public void toast(int resID){
        Toast.makeText(getActivity(), resID, Toast.LENGTH_SHORT).show();
    }
    public void toast(String msg){
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }




}
