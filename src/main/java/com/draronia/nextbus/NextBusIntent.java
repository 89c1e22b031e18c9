/*
 * Shared string keys for intent actions, intent extras and analytics event ids used across the bus
 * screens.
 */
package com.draronia.nextbus;

public class NextBusIntent {
	/**
	 * The action string refers to a version check, although the constant's name refers to
	 * refreshing "more".
	 */
	public static final String ACTION_REFRESH_MORE_RECEIVER = "com.draronia.nextbus.action.check_version.receiver";
	/**
	 * 刷新公交车新闻的状态接收器
	 */
	public static final String ACTION_REFRESH_BUS_NEWS_STATUS_RECEIVER = "com.draronia.nextbus.action.refresh_bus_news_status.receiver";
	public static final String SimpleLines = "SimpleLines";
	public static final String DetailLines = "DetailLines";

	/**
	 * Carries the parcelled line to the map screen; EXTRA_STATION carries the target station with
	 * it.
	 */
	public static final String EXTRA_LINE = "EXTRA_LINE";
	public static final String EXTRA_LINE_NAME = "EXTRA_LINE_NAME";
	/**
	 * EXTRA_LINE_ID, EXTRA_LINE_NAME and EXTRA_STATION1 are the extras the detail screen reads
	 * when it starts.
	 */
	public static final String EXTRA_LINE_ID = "EXTRA_LINE_ID";
	public static final String EXTRA_STATION = "EXTRA_STATION";
	public static final String EXTRA_STATION1 = "EXTRA_STATION1";
	/**
	 * Holds the station taken from the map-entry broadcast, passed to the map as its default.
	 */
	public static final String EXTRA_DEFAULT_STATION = "EXTRA_DEFAULT_STATION";
	public static final String EXTRA_DEFAULT_STATION1 = "EXTRA_DEFAULT_STATION1";

	public static final String EXTRA_TARGET_STATION = "EXTRA_TARGET_STATION";
	public static final String EXTRA_DIRECT = "EXTRA_DIRECT";
	public static final String EXTRA_BUS = "EXTRA_BUS";
	public static final String EXTRA_WEB_CONTENT = "EXTRA_WEB_CONTENT";
	public static final String EXTRA_WEB_TITLE = "EXTRA_WEB_TITLE";
	public static final String EXTRA_WEB_URL = "EXTRA_WEB_URL";

	/**
	 *  友盟数据传输 使用
	 */
	public static final String STATISTICS_SEARCH_CLICK = "search_click";
	public static final String STATISTICS_CLICK_MAP = "click_map";
	public static final String STATISTICS_REQUERY_SEARCH_EXCEPTION = "requery_search_exception";
	
	
	/**
	 * tab切换的广播
	 */
	public static final String ACTION_NEXTBUS_TAB_SWITCH = "ACTION_NEXTBUS_TAB_SWITCH";
	
	
	/**
	 * The detail screen listens for this broadcast and opens the map when it arrives.
	 */
	public static final String ACTION_ENTRY_MAP_ACTIVITY = "ACTION_ENTRY_MAP_ACTIVITY";
	public static final String ACTION_SHOW_STOP = "ACTION_SHOW_STOP";

	public static final String EXTRA_UPDATE_LINE_STATE = "EXTRA_UPDATE_LINE_STATE";
	
	/**
	 * 公交车新闻数据的传递
	 */
	public static final String EXTRA_BUSNEWS = "EXTRA_BUSNEWS";
	/**
	 * 传递是否更新公告数据得状态
	 */
	public static final String EXTRA_BUSNEWS_IS_NEED_UPDATE = "EXTRA_BUSNEWS_IS_NEED_UPDATE";
	
	public static final String STATISTICS_NEWS = "news_click";
	public static final String STATISTICS_NEWS_ITEM_CLICK = "new_item_click";
	
	
}
