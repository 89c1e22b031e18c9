/*
 * Holds one vehicle's live report, mostly as strings, moves it across Android parcels and turns it
 * into display text. Several getters parse string fields on each call and fall back to -1 when
 * parsing fails. The arrival tests compare a Station's number with nextStationNo, run times with
 * the literal "-1" and distances with 500, and the two getBusInfo methods try them in a fixed
 * order to pick one message; distanceDesc, getTimeDesc and timeFormatToHS render the numbers.
 */
package com.draronia.nextbus.types;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.draronia.common.util.ParcelUtils;
import com.draronia.nextbus.security.MD5Utils;
import com.draronia.nextbus.modle.Station;
import com.draronia.utils.DateUtil;
import com.draronia.common.types.HttpResult;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 返回的每辆车的信息
 * 
 * 
 */
public class Bus extends HttpResult {
	/**
	 * Lets Android rebuild a Bus from a Parcel through the private constructor and allocate typed
	 * arrays of it.
	 */
	public static final Parcelable.Creator<Bus> CREATOR = new Parcelable.Creator<Bus>() {
		@Override
		public Bus createFromParcel(Parcel in) {
			return new Bus(in);
		}

		@Override
		public Bus[] newArray(int size) {
			return new Bus[size];
		}
	};
	private String mId; // 车辆id 用code 代替
	private String type;// GPS在线状态 0--在线,非正常运营1--在线
						// 2--不在线非正常运营状态3--默认初值
	private String nextStation; // 车辆实时最靠近的站的名称
	private int nextStationNo; // 最后通过的站点序号
	private String nextStationDistince; // 距离下一站距离,
	private String nextStationRunTimes; // 距下一站运行时间,无法预测时返回-1
	private String nextStationTime;
	private String extraInfo; // 额外信息，用于终点站 如：已到大兴西红门总站！下车请确保携带好您的随身物品！
	private String gpsupdateTime; // 车辆GPS数据更新时间
	private String lon; // 在线状态为在线的则会有该字段返回
	private String lat;
	private String stationDistince;// 距本站距离,无该站点返回-1
	private String stationRunTimes;// 距本站运行时间,无该站点时返回-1
	private String stationTime; // 到本站时间
	private int speedd; //车辆的速度 
	/**
	 * Shared by every Bus instance; it formats in the default time zone.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	/**
	 * Joins fields with commas in a fixed order, passing the three time fields through
	 * timeFormatToHS so each appears as a date string, or empty when unparsable; extraInfo and
	 * speedd are left out.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(mId);
		sb.append(",");
		sb.append(type);
		sb.append(",");
		sb.append(nextStation);
		sb.append(",");
		sb.append(nextStationNo);
		sb.append(",");
		sb.append(nextStationDistince);
		sb.append(",");
		sb.append(nextStationRunTimes);
		sb.append(",");
		sb.append(timeFormatToHS(nextStationTime));
		sb.append(",");
		sb.append(stationDistince);
		sb.append(",");
		sb.append(stationRunTimes);
		sb.append(",");
		sb.append(timeFormatToHS(stationTime));
		sb.append(",");
		sb.append(timeFormatToHS(gpsupdateTime));
		sb.append(",");
		sb.append(lon);
		sb.append(",");
		sb.append(lat);
		return sb.toString();
	}

	public Bus() {
	}

	/**
	 * Reads in exactly the order writeToParcel writes, which differs from the declaration order
	 * (speedd before stationDistince), so both methods must change together.
	 */
	private Bus(Parcel in) {
		this.mId = ParcelUtils.readStringFromParcel(in);
		this.type = ParcelUtils.readStringFromParcel(in);
		this.nextStation = ParcelUtils.readStringFromParcel(in);
		this.nextStationNo = in.readInt();
		this.nextStationDistince = ParcelUtils.readStringFromParcel(in);
		this.nextStationRunTimes = ParcelUtils.readStringFromParcel(in);
		this.nextStationTime = ParcelUtils.readStringFromParcel(in);
		this.extraInfo = ParcelUtils.readStringFromParcel(in);
		this.gpsupdateTime = ParcelUtils.readStringFromParcel(in);
		this.lon = ParcelUtils.readStringFromParcel(in);
		this.lat = ParcelUtils.readStringFromParcel(in);
		this.speedd = in.readInt();
		this.stationDistince = ParcelUtils.readStringFromParcel(in);
		this.stationRunTimes = ParcelUtils.readStringFromParcel(in);
		this.stationTime = ParcelUtils.readStringFromParcel(in);
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		ParcelUtils.writeStringToParcel(out, this.mId);
		ParcelUtils.writeStringToParcel(out, this.type);
		ParcelUtils.writeStringToParcel(out, this.nextStation);
		out.writeInt(this.nextStationNo);
		ParcelUtils.writeStringToParcel(out, this.nextStationDistince);
		ParcelUtils.writeStringToParcel(out, this.nextStationRunTimes);
		ParcelUtils.writeStringToParcel(out, this.nextStationTime);
		ParcelUtils.writeStringToParcel(out, this.extraInfo);
		ParcelUtils.writeStringToParcel(out, this.gpsupdateTime);
		ParcelUtils.writeStringToParcel(out, this.lon);
		ParcelUtils.writeStringToParcel(out, this.lat);
		out.writeInt(this.speedd);
		ParcelUtils.writeStringToParcel(out, this.stationDistince);
		ParcelUtils.writeStringToParcel(out, this.stationRunTimes);
		ParcelUtils.writeStringToParcel(out, this.stationTime);
	}

	public void setId(String id) {
		this.mId = id;
	}

	public String getId() {
		return mId;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setNextStation(String nextStation) {
		this.nextStation = nextStation;
	}

	public String getNextStation() {
		return nextStation;
	}

	public void setNextStationNo(int nextStationNo) {
		this.nextStationNo = nextStationNo;
	}

	public int getNextStationNo() {
		return nextStationNo;
	}

	public void setNextStationDistince(String nextStationDistince) {
		this.nextStationDistince = nextStationDistince;
	}

	/**
	 * Parses the raw distance as a float on each call; null or non-numeric text yields -1. For
	 * "320.5" it returns 320.5, for "abc" -1.
	 */
	public float getNextStationDistince() {

		float distince = -1;

		try {
			distince = Float.valueOf(nextStationDistince);
		} catch (Exception e) {
			distince = -1;
		}

		return distince;
	}

	public void setNextStationRunTimes(String nextStationRunTimes) {
		this.nextStationRunTimes = nextStationRunTimes;
	}

	public String getNextStationRunTimes() {
		return nextStationRunTimes;
	}

	public void setNextStationTime(String nextStationTime) {
		this.nextStationTime = nextStationTime;
	}

	public String getNextStationTime() {
		return nextStationTime;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	public void setGpsupdateTime(String gpsupdateTime) {
		this.gpsupdateTime = gpsupdateTime;
	}

	public String getGpsupdateTime() {
		return gpsupdateTime;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getLon() {
		return lon;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLat() {
		return lat;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public void setStationDistince(String stationDistince) {
		this.stationDistince = stationDistince;
	}
    
	/**
	 * Uses Integer.valueOf, so only whole numbers parse: "320" gives 320.0 while "320.5", null or
	 * empty text give -1.
	 */
	public float getTargetStationDistince() {
    	
		float distance = -1;

		try {
			distance = Integer.valueOf(stationDistince);
		} catch (Exception e) {
			distance = -1;
		}
		
		return distance;
	}

	public void setStationRunTimes(String stationRunTimes) {
		this.stationRunTimes = stationRunTimes;
	}
    
    public long getStationRunTimes() {
    	long  stationTimes = -1;

		try {
			stationTimes = Long.valueOf(stationRunTimes);
		} catch (Exception e) {
			stationTimes = -1;
		}
		
		return stationTimes;
	}

	/**
	 * 到下一站的车辆是否行驶中
	 * 
	 * @return true 表示行驶
	 */
	public boolean isRunningForNextStation() {
		return !isPausedForNextStation();
	}

	/**
	 * 
	 * 是否到下一站车辆是否暂停
	 * 
	 * @return true 表示暂停
	 */
	public boolean isPausedForNextStation() {
		// Matches only the exact text "-1"; a null run time counts as running.
		return "-1".equals(nextStationRunTimes);
	}

	public boolean isRunningForTarget() {
		return !("-1".equals(stationRunTimes));
	}

	/**
	 * 
	 * 某站公交车是否进站
	 * 
	 * 
	 * @param station
	 * @return true表示车辆进站
	 */
	public boolean isArrivedForTarget(Station station) {
		// Arrival needs both the matching station number and a target run time of exactly "-1";
		// station must be non-null.
		return station.getNumber() == nextStationNo && !isRunningForTarget();
	}

	/**
	 * 
	 * 某个站公交车是否快要进站
	 * 
	 * 
	 * @param station
	 * @return true表示车辆快要进站
	 */
	public boolean isWillArriveForTarget(Station station) {
		// Matches the station number and needs the next-station distance under 500; an unparsable
		// distance reads as -1 and so also passes the distance test.
		return station.getNumber() == nextStationNo && getNextStationDistince() < 500;
	}

	/**
	 * Null, non-numeric or non-positive input gives an empty string, which callers use to leave
	 * out the estimated time; otherwise DateUtil.formatDate with pattern HH:mm.
	 */
	public String getTimeDesc(String time) {
		String result = "";

		try {
			if (Long.valueOf(time) <= 0) {
				return "";
			}
		} catch (Exception e) {
			return result;
		}

		result = DateUtil.formatDate(time, "HH:mm");

		return result;
	}

	/**
	 * Tries in this order and stops at the first hit: arrived at target, about to reach target,
	 * stopped at the next station (run time "-1"), under 500 from the next station, else a
	 * distance-and-time text. Example, for a target whose number differs from nextStationNo:
	 * distance "1234", run time "60" and nextStationTime "0" give namewhoFav + "约1.23公里" with no
	 * time part, because getTimeDesc returns empty for 0.
	 */
	public String getBusInfoByNextStation(Station target, String namewhoFav) {
		String result = "";
		if (isArrivedForTarget(target)) {
			result = namewhoFav + "车辆到站，请抓紧时间上车";
		} else if (isWillArriveForTarget(target)) {
			result = namewhoFav + "车辆即将进站，请准备上车";
		} else {
			if (isPausedForNextStation()) {
				result = namewhoFav + "到达" + nextStation + "站";
			} else {
				if (isWillArriveForNextStation()) {
					result = namewhoFav + "即将到达" + nextStation + "站";
				} else {
					StringBuffer sb = new StringBuffer();
					sb.append("约");
					sb.append(distanceDesc(getNextStationDistince()));
					if (!isPausedForNextStation() && !TextUtils.isEmpty(getTimeDesc(nextStationTime))) {// <=0
						// 时已经到达，不再显示预计时间
						sb.append(",");
						sb.append("预计");
						sb.append(getTimeDesc(nextStationTime));
						sb.append("到达");
					}

					result = namewhoFav + sb.toString();
				}
			}
		}
		return result;
	}

	/**
	 * Looks only at the target: arrived or about to arrive returns namewhoFav alone; otherwise it
	 * appends the whole-number target distance and, when stationTime is positive, its HH:mm
	 * estimate.
	 */
	public String getBusInfoOnlyForTarget(Station target, String namewhoFav) {
		String result = "";

		if (isArrivedForTarget(target)) {
			result = namewhoFav;
		} else if (isWillArriveForTarget(target)) {
			result = namewhoFav;
		} else {
			StringBuffer sb = new StringBuffer();
			sb.append("约");
			sb.append(distanceDesc(getTargetStationDistince()));
			if (!TextUtils.isEmpty(getTimeDesc(stationTime))) {// <=0 时已经到达，不再显示预计时间
				sb.append(",");
				sb.append("预计");
				sb.append(getTimeDesc(stationTime));
				sb.append("到达");
			}
			result = namewhoFav + sb.toString();
		}

		return result;
	}

	/**
	 * Positive values under 1000 are truncated to whole metres, so 320.9 gives "320米"; 1000 and
	 * over become kilometres with two decimals, so 1234 gives "1.23公里"; zero and negatives,
	 * including the -1 fallback, give "0米".
	 */
	public String distanceDesc(float m) {

		float numFloat = m;
		StringBuffer sb = new StringBuffer();

		if (numFloat > 0) {
			if (numFloat < 1000) {
				sb.append(((int) numFloat) + "米");
			} else {
				DecimalFormat df = new DecimalFormat("#0.00");
				sb.append(df.format(numFloat / 1000) + "公里");
			}

		} else {
			sb.append("0米");
		}

		return sb.toString();
	}

	public void setSpeed(double speed) {
		// Narrows to int by truncating toward zero, so 35.9 is stored as 35.
		this.speedd = (int)speed;
	}

	public int getSpeed() {
		return speedd;
	}
	
	public String getSpeedDesc() {
		if (speedd > 0) {
			return speedd + "公里/小时";
		}
		return "";
	}
	
	public boolean isWillArriveForNextStation() {
		// Same 500 threshold as isWillArriveForTarget but ignores station numbers; a -1 from
		// failed parsing also returns true.
		return getNextStationDistince() < 500;
	}

	public void setStationTime(String stationTime) {
		this.stationTime = stationTime;
	}
	
	public long getStationTime() {
		long times = -1;
		try {
			times = Long.valueOf(stationTime);
		} catch (Exception e) {
			times = -1;
		}
		
		return times;
	}
	
	/**
	 * 将秒转换为 yyyy-MM-dd HH:mm:ss时间格式的   对应nextStationTime  gpsupdateTime 这样的
	 * 
	 * @param timeStr
	 * @return
	 */
    private String timeFormatToHS(String timeStr)  
    {  
    	String time="";
		try {
			// Input is in seconds and Date takes milliseconds, hence the factor 1000: 1500 becomes
			// 1,500,000 ms. Null or non-numeric input is caught, logged and leaves the empty
			// result.
			long timel=Long.parseLong(timeStr);
			time=sdf.format(new java.util.Date(timel*1000));
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("格式化时间出错");
		}
        return time;   
    }  
    
    
    public String getKey(){
    	// Hashes a fixed prefix joined to gpsupdateTime, so reports with the same GPS update time
    	// share a key; a null gpsupdateTime is concatenated as the text "null".
    	return MD5Utils.MD5("draronia" + gpsupdateTime);
    }
}
