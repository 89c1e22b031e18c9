/*
 * Extends a followed stop with a Bus value so that one object carries both; it is built by copying
 * the fields of a FollowsData.
 */
package com.draronia.nextbus.follows;

import com.draronia.nextbus.types.Bus;

/**
 * 添加一个包含Bus类型的变量
 */
public class FollowsDataNextbus extends FollowsData {
    public Bus mBus;

    /**
     * Copies every field. mBus is left for the caller to set.
     */
    public FollowsDataNextbus(FollowsData followsData) {
        this.mDirection = followsData.mDirection;
        this.mLineName = followsData.mLineName;
        this.mLineId = followsData.mLineId;
        this.mStation = followsData.mStation;
        this.mStationNum = followsData.mStationNum;
        this.mAddTime = followsData.mAddTime;
        this.mState = followsData.mState;
    }
    
    /**
     * Only state 1 counts as pinned; any other value, including the default 0, does not.
     */
    public boolean isTop(){
        return this.mState==1;
    }

}
