/*
 * Requests one page of the bus notice list as a GET to a fixed path and parses the reply into
 * BusNewsList. The paging values come from a GetBusNextListTaskParam given at construction, and
 * addParam copies them into the request parameters.
 */
package com.draronia.nextbus.busnews;

import android.util.Log;

import com.draronia.nextbus.okhttp.NextbusHttpResuest;
import com.zhy.http.okhttp.requestBase.TaskListener;

import java.util.HashMap;

public class GetBusNewsListTask extends NextbusHttpResuest<BusNewsList> {

    private GetBusNextListTaskParam param;

    public GetBusNewsListTask(TaskListener<BusNewsList> mTaskListener,
            Class<BusNewsList> mResultClassType, GetBusNextListTaskParam param) {
        super(mTaskListener, mResultClassType);

        this.param = param;
    }

    @Override
    protected String getPath() {
        return "/jtcx/busNotice/v1.0.0/list";
    }

    @Override
    protected void addParam(HashMap<String, String> params) {
        // Dereferences param, so the task must be built with a non-null param.
        Log.d("GetBusNewsListTask", "start" + param.start + "--" + param.pageSize);
        params.put("start", param.start);
        // The page size is sent under the key "pn".
        params.put("pn", param.pageSize);
    }

    @Override
    protected String getMethod() {
        return "GET";
    }

    /**
     * Both values are strings and are sent as given, so the caller formats the numbers.
     */
    public static class GetBusNextListTaskParam {

        public String start;
        public String pageSize;
    }

}
