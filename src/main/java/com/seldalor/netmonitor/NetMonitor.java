/*
 * Watches HTTP calls made through BHttpUtil and reports problems through NetReportHelper.
 * startMonitor, run by the constructor, installs an OkHttp interceptor that reports thrown
 * exceptions, JSON replies whose ret is not 1, and replies that fail to parse. It skips the report
 * URL and any URL matching the filter list. Mtr and Ping probes run over a host list one host at a
 * time, and their results go as events to the "statistic_assemble" service. onApplicationCreate
 * supplies the context used for the trace id and initialises NetCacheDao; onResume triggers upload
 * of cached reports.
 */
package com.seldalor.netmonitor;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.seldalor.base_api.base.common.AbsBaseLifeCycle;
import com.seldalor.base_api.netmonitor.INetMonitor;
import com.seldalor.base_api.statistic.IStatisticProvider;
import com.seldalor.base_api.statistic.StatisticEvent;
import com.seldalor.common_device.logic.StaticInfo;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.dlhm_base.AssembleEnter;
import com.seldalor.http_common.BHttpUtil;
import com.seldalor.netmonitor.entity.MtrInfo;
import com.seldalor.netmonitor.helper.NetCacheDao;
import com.seldalor.netmonitor.helper.NetReportHelper;
import com.seldalor.netmonitor.mtr.Mtr;
import com.seldalor.netmonitor.mtr.Ping;
import com.seldalor.okhttp3.Interceptor;
import com.seldalor.okhttp3.Request;
import com.seldalor.okhttp3.Response;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NetMonitor extends AbsBaseLifeCycle implements INetMonitor {

    /**
     * Substrings set by registerAssemble; a URL containing any of them is not monitored, and null
     * or empty means no extra filtering.
     */
    private String[] mFilterUselessUrl;

    @Override
    public void onApplicationCreate(Application application) {
        super.onApplicationCreate(application);
        mContext = application.getApplicationContext();
        NetCacheDao.getInstance().init(mContext);
    }

    private Context mContext;
    /**
     * Built when the class loads, so startMonitor already runs then, while mContext is still null.
     */
    private static NetMonitor mShare = new NetMonitor();

    //过滤无用的URL
    private boolean filterUselessUrl(String url) {
        // Returns true when the URL should be monitored; the report URL is excluded so report
        // uploads never report on themselves.
        if (TextUtils.equals(url, NetReportHelper.NET_REPORT_URL)) {
            //数据上报地址，不监控
            return false;
        }
        if (url.contains("androidRequestDomain")) {
            //获取IP的请求，不监控
            return false;
        }
        if (mFilterUselessUrl != null && mFilterUselessUrl.length > 0) {
            for (String uselessUrl : mFilterUselessUrl) {
                if (url.contains(uselessUrl)) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * The localized message becomes the report detail; getMessage is only logged.
     */
    private void handleNetException(String url, Exception exception) {
        HmLogUtils.w("getLocalizedMessage ->" + exception.getLocalizedMessage());
        HmLogUtils.w("getMessage" + exception.getMessage());
        NetReportHelper.reportNetInfo(url, "网络异常", exception.getLocalizedMessage());
    }

    private void handleOkHttpResponse(String url, Response response) throws IOException {
        // peekBody copies up to 1,048,576 bytes (1024 * 1024) without consuming the body, so the
        // caller can still read the full response; longer bodies are cut at that size.
        String rspJsonStr = response.peekBody(1024 * 1024).string();
        HmLogUtils.d("monitor okHttp interceptor final ->" + rspJsonStr);
        try {
            JSONObject jsonObject = new JSONObject(rspJsonStr);
            // optInt yields 0 when ret is absent, so JSON without ret counts as a failure; if msg
            // is missing, getString throws JSONException and the case is reported under the
            // not-JSON label.
            if (jsonObject.optInt("ret") != 1) {
                NetReportHelper.reportNetInfo(url, "服务端返回ret不为1", jsonObject.getString("msg"));
            }
        } catch (Exception e) {
            if (e instanceof JSONException) {
                NetReportHelper.reportNetInfo(url, "返回数据不是json格式", rspJsonStr);
            } else {
                NetReportHelper.reportNetInfo(url, "其他数据异常", rspJsonStr);
            }
            e.printStackTrace();
        }
    }

    /**
     * Each new instance calls startMonitor, which hands a fresh interceptor to
     * BHttpUtil.initHttpUtil.
     */
    public NetMonitor() {
        HmLogUtils.d("NetMonitor new instance");
        startMonitor();
    }

    /** 生命周期监听 **/
    @Override
    public void onResume(Activity resumedActivity) {
        super.onResume(resumedActivity);
        //应用resume的时候上报缓存数据
        NetReportHelper.reportCacheInfo();
    }

    @Override
    public void registerAssemble(String resourceUrl, String[] filterArray) {
        // The report URL is stored in a static field, so it applies to every instance and to the
        // check in filterUselessUrl.
        NetReportHelper.NET_REPORT_URL = resourceUrl;
        this.mFilterUselessUrl = filterArray;
    }


    /**
     * Hosts are probed in sequence, because the next index starts only from onFinish. For example,
     * three hosts run indexes 0, 1 and 2, and the call at 3 returns; an empty array returns at
     * once.
     */
    private void startCollectMtr(final String[] hosts, final int startIndex) {
        if (startIndex >= hosts.length) return;
        final Mtr mtr = new Mtr(hosts[startIndex]);
        mtr.startMtr(new Mtr.ICollectCallback() {
            @Override
            public void onFinish(List<MtrInfo> listMtrInfos) {
                reportMtrInfos(listMtrInfos);
                //递归采集下一个host
                startCollectMtr(hosts, startIndex + 1);
            }
        });
    }

    private void startCollectPing(final String[] hosts, final int startIndex) {
        if (startIndex >= hosts.length) return;
        final Ping ping = new Ping(hosts[startIndex]);
        ping.startPing(new Ping.IPingCallback() {
            @Override
            public void onFinish(String pingInfo) {
                if (!TextUtils.isEmpty(pingInfo)) {
                    ((IStatisticProvider) AssembleEnter.share().getSystemServiceName("statistic_assemble")).addEvent(new StatisticEvent(pingInfo, null, true));
                }
                startCollectPing(hosts, startIndex + 1);
            }
        });
    }

    /**
     * Joins every entry, each followed by a newline, into one event; a null or empty list sends
     * nothing.
     */
    private void reportMtrInfos(List<MtrInfo> listMtrInfos) {
        if (listMtrInfos != null && listMtrInfos.size() > 0) {
            IStatisticProvider statisticProvider = (IStatisticProvider) AssembleEnter.share().getSystemServiceName("statistic_assemble");

            StringBuilder sb = new StringBuilder();
            for (MtrInfo mtrInfo : listMtrInfos) {
                sb.append(mtrInfo.toString());
                sb.append("\n");
            }
            statisticProvider.addEvent(new StatisticEvent(sb.toString(), null, true));
        }
    }

    public static NetMonitor getInstance() {
        return mShare;
    }


    @Override
    public void startCollectMtr(String... hosts) {
        // Starts the sequential chain at the first host.
        startCollectMtr(hosts, 0);
    }

    @Override
    public void startCollectPing(String... hosts) {
        startCollectPing(hosts, 0);
    }


    public void startMonitor() {
        // The trace id is built once, from the device UUID followed by whole seconds since the
        // epoch; for example, UUID "abc" at 5,000 ms gives "abc5".
        BHttpUtil.initHttpUtil(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // The id is created only while it is empty and a context exists, so later requests
                // reuse it.
                if (TextUtils.isEmpty(NetReportHelper.sTraceId) && mContext != null) {
                    NetReportHelper.sTraceId = StaticInfo.getDeviceUUID(mContext) + System.currentTimeMillis() / 1000;
                }
                Request request = chain.request();
                Response response;
                try {
                    response = chain.proceed(request);
                    // Filtering happens after proceed, so every request still runs; only the
                    // reporting is skipped.
                    if (filterUselessUrl(request.url().toString())) {
                        try {
                            handleOkHttpResponse(request.url().toString(), response);
                        } catch (IOException e) {
                            // A failed peek leaves the received response to the caller.
                            HmLogUtils.e("handleOkHttpResponse Exception");
                        }
                    }
                    return response;
                } catch (Exception e) {
                    HmLogUtils.e("intercept Exception");
                    if (filterUselessUrl(request.url().toString())) {
                        handleNetException(request.url().toString(), e);
                    }
                    throw e;
                }
            }
        });
    }
}
