package com.draronia.nextbus.correct;

import com.zhy.http.okhttp.requestBase.HttpResult;

/**
 * Adds nothing to HttpResult. It gives the correction response its own type.
 */
public class BusCorrectResult extends HttpResult {

}
