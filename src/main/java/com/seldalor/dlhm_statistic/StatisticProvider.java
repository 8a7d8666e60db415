/*
 * Gives the app one shared statistics entry point. Events passed to addEvent go to a DlStatic
 * recorder, which is built lazily if registerAssemble has not made one. On each activity resume or
 * pause the recorder is asked to report its cached events.
 */
package com.seldalor.dlhm_statistic;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.seldalor.base_api.base.common.AbsBaseLifeCycle;
import com.seldalor.base_api.statistic.IStatisticProvider;
import com.seldalor.base_api.statistic.StatisticEvent;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.dlhm_statistic.http.StatisticHttpHelper;
import com.seldalor.dlhm_statistic.product.DlStatic;
import com.seldalor.dlhm_statistic.product.interfaces.IStatic;

public class StatisticProvider extends AbsBaseLifeCycle implements IStatisticProvider {
    private Context mContext;

    @Override
    public void onApplicationCreate(Application application) {
        super.onApplicationCreate(application);
        mContext = application.getApplicationContext();
    }

    private static StatisticProvider INSTANCE;
    /**
     * Synchronized so that concurrent first calls still create only one instance; the constructor
     * is private.
     */
    public static synchronized StatisticProvider getInstance(){
        if (INSTANCE == null){
            INSTANCE = new  StatisticProvider();
        }
        return INSTANCE;
    }

    private IStatic mStatic;
    private StatisticProvider() {
    }

    @Override
    public void registerAssemble(String resourceUrl) {
        StatisticHttpHelper.HM_DATA_URL_PATH = resourceUrl;
        // Replaces any earlier recorder; it gets whatever mContext holds, which stays null until
        // onApplicationCreate has run.
        mStatic = new DlStatic(mContext);
    }

    @Override
    public void addEvent(StatisticEvent event) {
        HmLogUtils.d("StatisticProvider add event" + event.toString());
        // Lazy creation lets events arrive before registerAssemble, leaving the report URL as
        // StatisticHttpHelper already holds it.
        if (mStatic == null){
            mStatic = new DlStatic(mContext);
        }
        mStatic.addEvent(event);
    }

    @Override
    public void onResume(Activity resumedActivity) {
        super.onResume(resumedActivity);

        if (mStatic != null){
            mStatic.reportCacheEvent();
        }
    }

    @Override
    public void onPause(Activity pausedActivity) {
        super.onPause(pausedActivity);
        if (mStatic != null){
            mStatic.reportCacheEvent();
        }
    }
}
