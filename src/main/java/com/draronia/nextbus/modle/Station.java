/*
 * Models one bus stop: its name, number string and coordinate strings, plus the buses reported for
 * it. Buses come in through addBus, which puts each one in the full list and also in the running
 * and paused lists. clearAllBus empties all three lists together so they stay consistent. The
 * query methods read those lists, and hasArrivedCar scans the full list against another station's
 * parsed number. Only the four string fields travel through a Parcel, so a copy rebuilt by CREATOR
 * starts with no buses.
 */
package com.draronia.nextbus.modle;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.common.util.ParcelUtils;
import com.draronia.common.util.Utils;
import com.draronia.common.types.HttpResult;

import java.util.ArrayList;
import java.util.List;

public class Station extends HttpResult {

    public String mName;
    public String mNumber;
    public String mLon;
    public String mLat;
    /**
     * Holds every bus added. The two lists below are subsets filled at the same moment, so adding
     * straight to the list returned by getBuses skips that sorting.
     */
    private List<Bus> mAllBuslist = new ArrayList<Bus>();
    private List<Bus> runningCarList = new ArrayList<Bus>();
    private List<Bus> pausedBusList = new ArrayList<Bus>();

    public static final Parcelable.Creator<Station> CREATOR = new Parcelable.Creator<Station>() {

        @Override
        public Station[] newArray(int size) {
            return new Station[size];
        }

        @Override
        public Station createFromParcel(Parcel source) {
            return new Station(source);
        }

    };

    public Station() {

    }

    public Station(String stopname) {
        mName = stopname;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them, so any change must be made in
     * both places.
     */
    private Station(Parcel in) {
        mName = ParcelUtils.readStringFromParcel(in);
        mNumber = ParcelUtils.readStringFromParcel(in);
        mLon = ParcelUtils.readStringFromParcel(in);
        mLat = ParcelUtils.readStringFromParcel(in);
    }

    @Override
    public String toString() {
        return mName;
    }

    /**
     * @return mAllBuslist
     */
    public List<Bus> getBuses() {
        return mAllBuslist;
    }

    /**
     * @param bus 要添加的bus
     */
    public void addBus(Bus bus) {
        if(null == bus)return;
        mAllBuslist.add(bus);
        // The running and paused checks are independent, so one bus may land in both lists, in one
        // of them, or in neither.
        if (bus.isRunningForNextStation()) {
            runningCarList.add(bus);
        }

        if (bus.isPausedForNextStation()) {
            pausedBusList.add(bus);
        }
    }

    /**
     * Clears the subsets together with the full list so that none of them keeps a bus the others
     * have dropped.
     */
    public void clearAllBus(){
        mAllBuslist.clear();
        runningCarList.clear();
        pausedBusList.clear();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeStringToParcel(dest, mName);
        ParcelUtils.writeStringToParcel(dest, mNumber);
        ParcelUtils.writeStringToParcel(dest, mLon);
        ParcelUtils.writeStringToParcel(dest, mLat);
    }

    /**
     * 返回状态为运行的公交车辆
     */
    public List<Bus> getRunningBus() {
        return runningCarList;
    }

    /**
     * 返回状态为暂停的的公交车辆
     */
    public List<Bus> getPausedBus() {
        return pausedBusList;
    }

    /**
     * 是否有状态为运行的公交车辆
     */
    public boolean hasRunningCar() {
        return getRunningBus().size() > 0;
    }

    /**
     * 确定是否有下一站为指定站点且状态为暂停的公交车辆
     *
     * @param station 测试的站
     * @return true 是 false
     */
    public boolean hasArrivedCar(Station station) {

        for (Bus bus : mAllBuslist) {
            // Counts only a bus whose next station number equals the given station's parsed number
            // and whose isPausedForNextStation is true. For example, station number "7" parses to
            // 7, so only a paused bus heading to 7 matches.
            if (bus.getNextStationNo() == station.getNumber()&&bus.isPausedForNextStation()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否有状态为暂停的公交车辆
     */
    public boolean hasPausedBus() {
        return getPausedBus().size() > 0;
    }



    /**
     * @return mNumber 解析后的整数, 无法解析时为 -1
     */
    public int getNumber() {
        return Utils.parseInt(mNumber,-1);
    }

    /**
     * @return mNumber
     */
    public String getNumberStr() {
        return mNumber;
    }

    /**
     * @param number 要设置的 mNumber
     */
    public void setNumber(String number) {
        mNumber = number;
    }



}
