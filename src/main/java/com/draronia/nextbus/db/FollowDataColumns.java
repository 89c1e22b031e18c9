/*
 * Names the columns of the followed-stop table; FollowDataHelper builds its CREATE TABLE statement
 * from these names, and FollowsDataSaver reads and writes rows through them.
 */
package com.draronia.nextbus.db;

public interface FollowDataColumns {
	/**
	 * 目标方向
	 */
	public final static String LINE_DIRECTION = "line_direction";

	/**
	 * 线路名字
	 */
	public final static String LINE_NAME = "line_name";

	/**
	 * 线路的ID
	 */
	public final static String LINE_ID = "line_id";

	/**
	 * 目标站点
	 */
	public final static String TARGET_STATION = "target_station";

	/**
	 * 目标站点的序号
	 */
	public final static String STATION_NUM = "target_num";

	/**
	 * 添加时间
	 */
	public final static String ADD_TIME = "add_time";

	/**
	 * 置顶状态 state=0不置顶，state=1代表置顶该数据
	 */
	public final static String STATE = "state";
}
