/*
 * Base fragment that gives each fragment a fresh Statistics object on every view creation and
 * records its class name in the application-wide mStatisticsInfo while its view exists. Subclasses
 * must call super in both onCreateView and onDestroyView so that each add is matched by a remove.
 */
package com.elrimex.reader.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrimex.reader.ElrimexApplication;
import com.elrimex.statisticssdk.model.Statistics;

/**
 * 所有Fragment父类
 */
public class BaseFragment extends Fragment {
    /**
     * 用于页面跳转和点击统计存放json MAP
     */
    Statistics statistics;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        statistics = new Statistics();
        ElrimexApplication mApplication = ElrimexApplication.getInstance();
        mApplication.mStatisticsInfo.add(this.getClass().getName());
        // Returns no view, so subclasses call this only for the bookkeeping above and return their
        // own inflated view.
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ElrimexApplication mApplication = ElrimexApplication.getInstance();
        mApplication.mStatisticsInfo.remove(this.getClass().getName());
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();

    }
}
