/*
 * Describes the feedback request: a GET to /app/suggest that carries the contact as phone and the
 * text as content. Building the request and delivering the result to the listener are left to
 * NextbusHttpResuest.
 */
package com.draronia.nextbus.feedback;

import com.draronia.nextbus.okhttp.NextbusHttpResuest;
import com.draronia.common.types.HttpResult;
import com.zhy.http.okhttp.requestBase.TaskListener;

import java.util.HashMap;

public class FeedbackTask extends NextbusHttpResuest<HttpResult> {

    private FeedbackTaskParams param;

    public FeedbackTask(TaskListener<HttpResult> taskListener,
            Class<HttpResult> mResultClassType, FeedbackTaskParams param) {
        super(taskListener, mResultClassType);
        this.param = param;
    }

    @Override
    protected String getPath() {
        return "/app/suggest";
    }

    @Override
    protected void addParam(HashMap<String,String> paramMap) {
        // A null phone or content would be put into the map as null; FeedbackActivity always
        // supplies trimmed, non-null strings.
        paramMap.put("phone", param.phone);
        paramMap.put("content", param.content);
    }


    @Override
    protected String getMethod() {
       return "GET";
    }


    public static class FeedbackTaskParams {
        public String phone;
        public String content;
    }

}
