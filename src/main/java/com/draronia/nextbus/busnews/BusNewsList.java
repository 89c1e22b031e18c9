package com.draronia.nextbus.busnews;

import com.draronia.common.types.HttpResult;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One page of bus news, newest first, and the number of news the server has.
 */
public class BusNewsList extends HttpResult {
    @SerializedName("total")
    public int mTotal;
    public ArrayList<BusNews> notice = new ArrayList<BusNews>();
}
