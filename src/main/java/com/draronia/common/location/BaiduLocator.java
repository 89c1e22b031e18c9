/*
 * Implements Locator on top of the Baidu location client, set once in the constructor to
 * high-accuracy mode with GPS, device direction and address lookup, in gcj02 coordinates. Each
 * requestLocation stops the client, unregisters the previous adapter, then registers a new adapter
 * for the given listener and restarts the client; requestAddress takes the same path. The adapter
 * turns each SDK fix into an android Location and calls onError when Utils.isValidLocation rejects
 * it. Otherwise it stores the fix as the last location, saves the city in RealCityManager, appends
 * a line to a log file, and passes both the location and an Address to the listener.
 */
package com.draronia.common.location;

import android.content.Context;
import android.location.Location;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.draronia.ablib.location.Address;
import com.draronia.ablib.location.Locator;
import com.draronia.ablib.location.LocatorListener;
import com.draronia.common.util.Utils;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

/**
 * 百度定位
 *
 */
public class BaiduLocator implements Locator {
    public String TAG = "BaiduLocator";

    /**
     * 百度不能定位的经纬度为double的最小值，不是int的
     */
    public static final double BAD_LAT = Double.MIN_VALUE;
    public static final double BAD_LON = Double.MIN_VALUE;
    /**
     * Adapter registered by the latest request; kept so that the next request or
     * removeAllListeners can unregister it.
     */
    private BaiduReceiveListenerAdapter mBDLocationListener;
    private LocationClient mLocationClient;
    private LocationClientOption mOption;
    /**
     * Last fix that passed validation; null until the first one arrives, written only in the SDK
     * callback, and read by getLastLocation and makeAddress.
     */
    private Location mLastLocation;

    public BaiduLocator(Context context) {
        mLocationClient = new LocationClient(context);
        setLocationClientOption();
    }

    @Override
    public String getName() {
        return "BaiduLocator";
    }

    private void setLocationClientOption() {
        mOption= new LocationClientOption();
        mOption.setNeedDeviceDirect(true);
        mOption.setIsNeedAddress(true);
        mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        mOption.setCoorType("gcj02");
        mOption.setOpenGps(true);

        // Options take effect only once applied to the client; changing mOption later has no
        // effect without calling setLocOption again.
        mLocationClient.setLocOption(mOption);
    }

    @Override
    public void requestLocation(LocatorListener listener) {
        // Clearing first means only the adapter created below gets this client's callbacks, so an
        // earlier listener is not called again.
        removeAllListeners();
        mBDLocationListener = new BaiduReceiveListenerAdapter(listener);
        if (mLocationClient != null) {
            mLocationClient.registerLocationListener(mBDLocationListener);
            // The client is started before the request is made, on every call.
            mLocationClient.start();
            mLocationClient.requestLocation();
        }
    }

    @Override
    public void requestAddress(LocatorListener listener) {
        // No separate address lookup is made; the address arrives in the same callback, through
        // onReceiveAddress.
        requestLocation(listener);
    }


    /**
     * 解除所有的监听器
     */
    public void removeAllListeners() {
        // Stops the client first, then detaches the adapter if one exists; the field is not
        // cleared, so a second call unregisters the same adapter again.
        mLocationClient.stop();
        if (mBDLocationListener != null) {
            mLocationClient.unRegisterLocationListener(mBDLocationListener);
        }
    }

    private class BaiduReceiveListenerAdapter implements BDLocationListener {

        private LocatorListener mListener;

        public BaiduReceiveListenerAdapter(LocatorListener listener) {
            mListener = listener;
        }

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // A null fix is dropped without notifying the listener, which then gets neither
            // callback.
            if (bdLocation == null) {
                Log.d(TAG,"onReceiveLocation为null");
                return;
            }
            if(bdLocation.getLocType()== BDLocation.TypeGpsLocation){
                Log.d(TAG,"gps获取成功"+bdLocation.getLongitude()+"  "+bdLocation.getLatitude());
            }else{
                Log.d(TAG,"网络定位："+bdLocation.getLocType());
            }
            // Only time, longitude and latitude are copied from the SDK fix; accuracy and other
            // fields stay at their defaults.
            Location location=new Location(new Location(""));
            location.setTime(System.currentTimeMillis());
            location.setLongitude(bdLocation.getLongitude());
            location.setLatitude(bdLocation.getLatitude());

            // On a rejected fix, only onError is called, and mLastLocation keeps its previous
            // value.
            if (!Utils.isValidLocation(location)) {
                if (mListener != null)
                    mListener.onError();
            } else {
                mLastLocation=location;
                if(mLastLocation!=null){
                    Log.d(TAG, "1--"+mLastLocation.getLongitude()+"  "+mLastLocation.getLatitude());
                }else{
                    Log.d(TAG, "1定位失败");
                }
                // Must run after mLastLocation is assigned, because makeAddress copies it into the
                // Address.
                Address address = makeAddress(bdLocation);
                // The shared city record is updated only when the SDK returned a non-empty city
                // name.
                if (!TextUtils.isEmpty(address.mCity)) {
                    RealCityManager.getInstance().saveAddress(mLastLocation, address.mCity);
                }
                printLocateInfo(bdLocation);
                // The location callback runs before the address callback, and both receive the
                // same mLastLocation object.
                if (mListener != null) {
                    mListener.onReceiveLocation(mLastLocation, BaiduLocator.this);
                    mListener.onReceiveAddress(mLastLocation, address);
                }
            }
        }

        @Override
        public void onConnectHotSpotMessage(String message, int code) {

        }

        private Address makeAddress(BDLocation bdLocation) {
            String city = bdLocation.getCity();
            String strDetailAddress = bdLocation.getAddrStr();// 具体地址
            Address address = new Address();
            // A copy, so changes a listener makes to the address location leave mLastLocation
            // unchanged.
            address.mLocation = new Location(mLastLocation);
            address.mCity = city;
            address.mDetail = strDetailAddress;

            return address;
        }

        /**
         * Builds one record of time, location type, city, longitude, latitude and direction, logs
         * it, and appends it to a file in the external storage root.
         */
        private void printLocateInfo(BDLocation mLastLocation) {
            StringBuffer sb = new StringBuffer();
            sb.append(new Date().toLocaleString());
            sb.append(" ");
            sb.append(" code : " + mLastLocation.getLocType());
            sb.append(" ");
            sb.append(mLastLocation.getCity() + " ;  ; " + mLastLocation.getLongitude() + ","
                    + mLastLocation.getLatitude());
            sb.append("\n定位方向:" + mLastLocation.getDirection()); // 获取定位方向
            sb.append("\n");
            log(sb.toString());

            File saveFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath(),
                    "draronia_log_temp.txt");
            // Opened in append mode and closed by try-with-resources; an IOException is only
            // printed, so delivery to the listener still goes ahead.
            try (FileWriter fw = new FileWriter(saveFile, true)) {
                fw.write(sb.toString());
                fw.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    private void log(String string) {
        Log.d("baidulocate", string);
    }

    /**
     * 定位任务的监听包装, 将定位结果回调给外部监听器
     */
    public abstract class LocatorInnerListener {
        private LocatorListener mListener;

        public LocatorInnerListener(LocatorListener listener) {
            mListener = listener;
        }

        /**
         * 开始获取定位
         */
        public abstract void taskStart();

        /**
         * 将获取到的定位回调给外部
         */
        public void taskCompelt(Location location, Locator locator) {
            mListener.onReceiveLocation(location, locator);
        }
    }


    /**
     * Returns null until a valid fix has arrived, and logs which case applies.
     */
    public Location getLastLocation() {
        if(mLastLocation!=null){
            Log.d(TAG, "2--"+mLastLocation.getLongitude()+"  "+mLastLocation.getLatitude());
        }else{
            Log.d(TAG, "2定位失败");
        }

        return mLastLocation;
    }

    /**
     * True only for a non-null location whose longitude or latitude equals exactly
     * Double.MIN_VALUE; a null location gives false.
     */
    public static boolean isBaiduBadlocation(Location location) {
        return location != null && (location.getLongitude() == Double.MIN_VALUE || location.getLatitude() == Double.MIN_VALUE);
    }
}
