/*
 * HTTP request for the version check. It sends a GET to the path built from the segments app,
 * v1.0.0 and version, with no extra parameters. The listener and the VersionCheckResult class are
 * handed to the base request, which reports the result back to that listener.
 */
package com.draronia.nextbus.version;

import com.draronia.common.util.Utils;
import com.draronia.nextbus.okhttp.NextbusHttpResuest;
import com.draronia.nextbus.types.VersionCheckResult;
import com.zhy.http.okhttp.requestBase.TaskListener;

import java.util.HashMap;

public class VersionDataTask extends NextbusHttpResuest<VersionCheckResult>  {


    public VersionDataTask(TaskListener<VersionCheckResult> taskListener, Class<VersionCheckResult> mResultClassType) {
        super(taskListener, mResultClassType);
    }

    @Override
    protected String getPath() {
        return Utils.getPath("app","v1.0.0","version");
    }

    /**
     * Adds nothing, so the request carries only what the base class supplies.
     */
    @Override
    protected void addParam(HashMap<String, String> params) {

    }

    @Override
    protected String getMethod() {
        return "GET";
    }
}
