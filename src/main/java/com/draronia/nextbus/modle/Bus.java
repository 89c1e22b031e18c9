/*
 * Holds one vehicle's real-time position record as parsed from JSON, turns its string fields into
 * numbers and Chinese display text, and carries itself across Android Parcels. After parsing,
 * decode() has to run before the display methods give useful results: it decrypts the next
 * station, its number, the target-station distance, run time and time, and the coordinates, using
 * a key built from the plain GPS update time. The display methods then apply two rules: a run time
 * of "-1" means the vehicle is stopped, and a distance below 500 means it is about to arrive. Most
 * parse failures fall back to -1 instead of throwing; getDelay is the exception.
 */
package com.draronia.nextbus.modle;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.draronia.utils.DateUtil;
import com.draronia.common.util.ParcelUtils;
import com.draronia.common.util.Utils;
import com.draronia.nextbus.security.NextBusSecurityUtils;
import com.google.gson.annotations.SerializedName;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Bus implements Parcelable {

	@SerializedName("lid")
	private String mLineId;

	@SerializedName("sn")
	private String mStationNum;

	@SerializedName("id")
	private String mId;

	@SerializedName("t")
	private String type;

	@SerializedName("ns")
	private String nextStation;

	/**
	 * Encrypted next-station number as received; decode() and getIntNextStationNum() decrypt it
	 * into nextStationNo, passing -1 as the fallback when it cannot be parsed.
	 */
	@SerializedName("nsn")
	private String nextStationNoStr;
	private int nextStationNo;

	@SerializedName("nsd")
	private String nextStationDistince;

	@SerializedName("nsrt")
	private String nextStationRunTimes;

	@SerializedName("nst")
	private String nextStationTime;

	private String extraInfo;

	@SerializedName("gt")
	private String gpsupdateTime;

	@SerializedName("x")
	private String lon;

	@SerializedName("y")
	private String lat;

	@SerializedName("sd")
	private String stationDistince;

	@SerializedName("srt")
	private String stationRunTimes;

	@SerializedName("st")
	private String stationTime;

	@SerializedName("lt")
	private String delay;

	/**
	 * Whole-number speed; setSpeed truncates the double it is given.
	 */
	private int speedd;

	@SerializedName("ut")
	private String serverTime;

	/**
	 * Used only by timeFormatToHS to render epoch seconds as a full date and time in the device's
	 * default time zone.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	/**
	 * Comma-joined dump of the record. The three time fields go through timeFormatToHS, so an
	 * unparsable one leaves an empty slot. extraInfo, speedd and serverTime are left out.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(mLineId);
		sb.append(',');

		sb.append(mStationNum);
		sb.append(',');

		sb.append(mId);
		sb.append(',');

		sb.append(type);
		sb.append(',');

		sb.append(nextStation);
		sb.append(',');

		sb.append(nextStationNo);
		sb.append(',');

		sb.append(nextStationDistince);
		sb.append(',');

		sb.append(nextStationRunTimes);
		sb.append(',');

		sb.append(timeFormatToHS(nextStationTime));
		sb.append(',');

		sb.append(stationDistince);
		sb.append(',');

		sb.append(stationRunTimes);
		sb.append(',');

		sb.append(timeFormatToHS(stationTime));
		sb.append(',');

		sb.append(timeFormatToHS(gpsupdateTime));
		sb.append(',');

		sb.append(lon);
		sb.append(',');

		sb.append(lat);
		sb.append(',');

		sb.append(delay);

		return sb.toString();
	}

	public Bus() {

	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them. nextStationNoStr is not
	 * carried, so it is null on a copy.
	 */
	private Bus(Parcel in) {
		mLineId = ParcelUtils.readStringFromParcel(in);
		mStationNum = ParcelUtils.readStringFromParcel(in);
		mId = ParcelUtils.readStringFromParcel(in);
		type = ParcelUtils.readStringFromParcel(in);
		nextStation = ParcelUtils.readStringFromParcel(in);
		nextStationNo = in.readInt();
		nextStationDistince = ParcelUtils.readStringFromParcel(in);
		nextStationRunTimes = ParcelUtils.readStringFromParcel(in);
		nextStationTime = ParcelUtils.readStringFromParcel(in);
		extraInfo = ParcelUtils.readStringFromParcel(in);
		gpsupdateTime = ParcelUtils.readStringFromParcel(in);
		lon = ParcelUtils.readStringFromParcel(in);
		lat = ParcelUtils.readStringFromParcel(in);
		speedd = in.readInt();
		delay = ParcelUtils.readStringFromParcel(in);
		serverTime = ParcelUtils.readStringFromParcel(in);
		stationDistince = ParcelUtils.readStringFromParcel(in);
		stationRunTimes = ParcelUtils.readStringFromParcel(in);
		stationTime = ParcelUtils.readStringFromParcel(in);
	}

	/**
	 * The write order must match the reading constructor field for field, including where the two
	 * writeInt slots fall; a new field has to be added at the same position in both.
	 */
	public void writeToParcel(Parcel out, int flag) {

		ParcelUtils.writeStringToParcel(out, mLineId);
		ParcelUtils.writeStringToParcel(out, mStationNum);
		ParcelUtils.writeStringToParcel(out, mId);
		ParcelUtils.writeStringToParcel(out, type);
		ParcelUtils.writeStringToParcel(out, nextStation);
		out.writeInt(nextStationNo);
		ParcelUtils.writeStringToParcel(out, nextStationDistince);
		ParcelUtils.writeStringToParcel(out, nextStationRunTimes);
		ParcelUtils.writeStringToParcel(out, nextStationTime);
		ParcelUtils.writeStringToParcel(out, extraInfo);
		ParcelUtils.writeStringToParcel(out, gpsupdateTime);
		ParcelUtils.writeStringToParcel(out, lon);
		ParcelUtils.writeStringToParcel(out, lat);
		out.writeInt(speedd);
		ParcelUtils.writeStringToParcel(out, delay);
		ParcelUtils.writeStringToParcel(out, serverTime);
		ParcelUtils.writeStringToParcel(out, stationDistince);
		ParcelUtils.writeStringToParcel(out, stationRunTimes);
		ParcelUtils.writeStringToParcel(out, stationTime);
	}

	public void setId(String id) {
		mId = id;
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
	 * Accepts decimals such as "812.5"; a null or non-numeric value gives -1, which distanceDesc
	 * prints as 0 metres.
	 */
	public float getNextStationDistince() {
		float dis = -1;
		try {
			dis = Float.valueOf(nextStationDistince);
		} catch (Exception e) {
		}
		return dis;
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
		// Unlike the setter, returns gpsupdateTime reformatted by DateUtil to HH:mm:ss; getKey
		// uses the raw value.
		return DateUtil.formatDate(gpsupdateTime,"HH:mm:ss") ;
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

	/**
	 * Turns a delay in seconds into hour, minute and second text. "90" gives "1分钟30秒". "3725"
	 * gives m=62 and s=5, then h=1 and m=2, so "1小时2分钟5秒". "3605" gives "1小时0分钟5秒". A null or
	 * non-numeric delay makes Integer.parseInt throw NumberFormatException.
	 */
	public String getDelay() {
		int dd = Integer.parseInt(delay);
		if (dd >= 60) {
			int m = dd / 60;
			int s = dd % 60;
			if (m < 60) {
				return s == 0 ? m + "分钟" : m + "分钟" + s + "秒";
			} else {
				int h = m / 60;
				m = m % 60;
				if (m == 0 && s == 0) {
					return h + "小时";
				} else if (m == 0 && s != 0) {
					return h + "小时" + m + "分钟" + s + "秒";
				} else if (m != 0 && s == 0) {
					return h + "小时" + m + "分钟";
				} else {
					return h + "小时" + m + "分钟" + s + "秒";
				}
			}
		} else {
			// Values from 1 to 59 echo the raw string with the seconds unit; zero and negative
			// values fall through to "0".
			if (dd > 0 && dd < 60) {
				return delay + "秒";
			}
		}
		return "0";
	}

	public void setDelay(String delay) {
		this.delay = delay;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public void setStationDistince(String stationDistince) {
		this.stationDistince = stationDistince;

	}

	/**
	 * Parsed with Integer.valueOf, so a decimal such as "812.5" is rejected and yields -1, unlike
	 * getNextStationDistince.
	 */
	public float getTargetStationDistince() {
		float dis = -1;
		try {
			dis = Integer.valueOf(stationDistince);
		} catch (Exception e) {
		}
		return dis;
	}

	public void setStationRunTimes(String stationRunTimes) {
		this.stationRunTimes = stationRunTimes;
	}

	public long getStationRunTimes() {
		long time = -1;
		try {
			time = Long.valueOf(stationRunTimes);
		} catch (Exception e) {
		}
		return time;
	}

	public boolean isRunningForNextStation() {
		return !isPausedForNextStation();
	}

	/**
	 * The check is a text comparison with "-1", so a null run time counts as running.
	 */
	public boolean isPausedForNextStation() {
		return "-1".equals(nextStationRunTimes);
	}

	public boolean isRunningForTarget() {
		return !"-1".equals(stationRunTimes);
	}

	/**
	 * True when the given station is the vehicle's next station and the target run time is "-1".
	 * Both values arrive encrypted, so decode() must run first. A null station throws.
	 */
	public boolean isArrivedForTarget(Station station) {
		return station.getNumber() == nextStationNo // 判断当前车到达站是否是目的站
				&& !isRunningForTarget();
	}

	/**
	 * Returns "" for null, non-numeric, zero or negative input, so callers can test for emptiness;
	 * otherwise the value goes to DateUtil.formatDate with the HH:mm pattern.
	 */
	public String getTimeDesc(String time) {
		try {
			long t = Long.valueOf(time);
			if (t <= 0) {
				return "";
			}
		} catch (Exception e) {
			return "";
		}
		return DateUtil.formatDate(time, "HH:mm");
	}

	/**
	 * Takes the first case that matches, in this order: at the target; the target is next and
	 * under 500 away; stopped at the next station; under 500 from the next station; otherwise
	 * distance plus estimated time. For example, a vehicle 2500 from a non-target next station
	 * with a valid time gets the prefix, then "约2.50公里", then the time.
	 */
	public String getBusInfoByNextStation(Station station,
			String destinationString) {
		String result;
		if (isArrivedForTarget(station)) {
			result = destinationString + "车辆到站，请抓紧时间上车";
		} else if (isWillArriveForTarget(station)) {
			result = destinationString + "车辆即将进站，请准备上车";
		} else if (isPausedForNextStation()) {
			result = destinationString + "到达" + nextStation + "站";
		} else if (isWillArriveForNextStation()) {
			result = destinationString + "即将到达" + nextStation + "站";

		} else {
			StringBuffer sb = new StringBuffer();
			sb.append("约");
			sb.append(distanceDesc(getNextStationDistince()));
			if (!isPausedForNextStation()
					&& !TextUtils.isEmpty(getTimeDesc(nextStationTime))) {
				sb.append(",");
				sb.append("预计");
				sb.append(getTimeDesc(nextStationTime));
				sb.append("到达");
			}
			result = destinationString + sb.toString();
		}
		return result;
	}

	/**
	 * Only the two target cases from getBusInfoByNextStation apply here, and they return just the
	 * prefix. Otherwise the text uses the distance and time to the target station, not to the next
	 * one.
	 */
	public String getBusInfoOnlyForTarget(Station station,
			String destinationString) {
		String result1;
		if (isArrivedForTarget(station)) {
			result1 = "" + destinationString;

		} else if (isWillArriveForTarget(station)) {
			result1 = "" + destinationString;
		} else {

			StringBuffer sb = new StringBuffer();
			sb.append("约");
			sb.append(distanceDesc(getTargetStationDistince()));
			if (!TextUtils.isEmpty(getTimeDesc(stationTime))) {
				sb.append(",");
				sb.append("预计");
				sb.append(getTimeDesc(stationTime));
				sb.append("到达");
			}
			result1 = destinationString + sb.toString();
		}

		return result1;
	}

	/**
	 * Input of zero or below, including the -1 parse fallback, prints "0米". Below 1000 the value
	 * is truncated to whole metres, so 999.9 gives 999. From 1000 up it is shown in kilometres
	 * with two decimals, so 2500 gives "2.50公里".
	 */
	public String distanceDesc(float num) {
		StringBuffer sb = new StringBuffer();
		if (num > 0) {
			if (num < 1000) {
				sb.append((int) num + "米");
			} else {
				DecimalFormat df = new DecimalFormat("#0.00");
				sb.append(df.format(num / 1000) + "公里");
			}
		} else {
			sb.append("0米");
		}
		return sb.toString();
	}

	/**
	 * Truncates toward zero, so 42.9 is stored as 42.
	 */
	public void setSpeed(double speed) {
		this.speedd = (int) speed;
	}

	public int getSpeed() {
		return speedd;
	}

	public String getSpeedDesc() {
		return speedd > 0 ? speedd + "公里/小时" : "";
	}

	/**
	 * Logs the raw value on every call before reformatting it to HH:mm:ss.
	 */
	public String getServerTime() {
		Log.d("Bus","服务器更新时间" + serverTime);
		return DateUtil.formatDate(serverTime, "HH:mm:ss");
	}

	public void setServerTime(String serverTime) {
		this.serverTime = serverTime;
	}

	/**
	 * Reads the next-station distance. An unparsable distance becomes -1, which also counts as
	 * under 500.
	 */
	public boolean isWillArriveForNextStation() {
		return getNextStationDistince() < 500;
	}

	public boolean isWillArriveForTarget(Station station) {
		return station.getNumber() == nextStationNo
				&& getNextStationDistince() < 500;
	}

	public void setStationTime(String stationTime) {
		this.stationTime = stationTime;
	}

	public long getStationTime() {
		long time = -1;
		try {
			time = Long.valueOf(stationTime);
		} catch (Exception e) {
		}
		return time;
	}

	/**
	 * Reads the string as epoch seconds and multiplies by 1000 to build a Date. The result is a
	 * full yyyy-MM-dd HH:mm:ss string, not only hours and seconds. On null or non-numeric input it
	 * prints a stack trace and a console message and returns "".
	 */
	private String timeFormatToHS(String date) {
		long d;
		String str;
		try {
			d = Long.parseLong(date);
			d *= 1000;
			str = sdf.format(new Date(d));
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("格式化时间出错--到站时间为-1");
			str = "";
		}
		return str;
	}
	
	/**
	 * Per-record key: the MD5 of a fixed prefix joined with the raw gpsupdateTime. It stays the
	 * same across every field decode() handles, because gpsupdateTime itself is never decrypted.
	 */
	public String getKey(){
		return Utils.getMD5("draronia" + gpsupdateTime);
	}
	
	/**
	 * Leaves nextStationDistince, nextStationRunTimes, nextStationTime, delay, type and id as
	 * received; only the fields below are decrypted in place.
	 */
	public void decode(){
		this.nextStation = NextBusSecurityUtils.decry(nextStation, getKey());
		this.nextStationNo = com.draronia.common.util.Utils.parseInt(NextBusSecurityUtils.decry(this.nextStationNoStr, getKey()),-1);
		this.stationDistince = NextBusSecurityUtils.decry(stationDistince, getKey());
		this.stationRunTimes = NextBusSecurityUtils.decry(stationRunTimes, getKey());
		this.stationTime = NextBusSecurityUtils.decry(stationTime, getKey());
		this.lon = NextBusSecurityUtils.decry(lon, getKey());
		this.lat = NextBusSecurityUtils.decry(lat, getKey());
	}
	
	public String getLineId(){
		return mLineId;
	}
	
	public int getTargetStationNum(){
		return com.draronia.common.util.Utils.parseInt(mStationNum,0);
	}
	
	/**
	 * Repeats the decrypt-and-parse step from decode(), overwrites nextStationNo with the result
	 * and returns it.
	 */
	public int getIntNextStationNum(){
		return this.nextStationNo = com.draronia.common.util.Utils.parseInt(NextBusSecurityUtils.decry(this.nextStationNoStr, getKey()),-1);
	}

	/**
	 * Required by Parcelable; createFromParcel delegates to the private reading constructor.
	 */
	public static final Parcelable.Creator<Bus> CREATOR = new Parcelable.Creator<Bus>() {
		public Bus createFromParcel(Parcel in) {
			return new Bus(in);
		}

		public Bus[] newArray(int size) {
			return new Bus[size];
		}
	};

}
