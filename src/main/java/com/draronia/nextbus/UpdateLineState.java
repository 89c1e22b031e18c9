/*
 * Parcelable HTTP result describing a line update: a list of updated Line objects plus two
 * counters, written to and read from a Parcel in a fixed order. Callers fill it through addLine
 * and the setters, and hasNewLineInfo and getMaxVersion summarise the list.
 */
package com.draronia.nextbus;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.nextbus.types.Line;
import com.draronia.common.types.HttpResult;

import java.util.ArrayList;
import java.util.List;

public class UpdateLineState extends HttpResult {

    private ArrayList<Line> mLines = new ArrayList<>();
    /**
     * 更新的条数
     */
    private int mUpdateNum;
    /**
     * 更新线路的数目
     */
    private int mUpdateLineNum;

    public UpdateLineState() {

    }

    /**
     * Reads in exactly the order writeToParcel writes: update count, line count, each line, then
     * the updated-line count. Changing one side alone misreads every field after the change.
     */
    public UpdateLineState(Parcel dest) {
        mUpdateNum = dest.readInt();
        int size = dest.readInt();
        for (int i = 0; i < size; i++) {
            Line line = dest.readParcelable(Line.class.getClassLoader());
            mLines.add(line);
        }

        mUpdateLineNum = dest.readInt();

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mUpdateNum);

        int size = mLines.size();
        dest.writeInt(size);

        for (int i = 0; i < size; i++) {
            dest.writeParcelable(mLines.get(i), flags);
        }

        dest.writeInt(mUpdateLineNum);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 是否含有版本更新的线路
     */
    public boolean hasNewLineInfo() {
        return mLines.size() > 0 ? true : false;
    }

    public void addLine(Line line) {
        mLines.add(line);
    }

    public List<Line> getLines() {
        return mLines;
    }

    /**
     * 版本更新的个数
     */
    public int getUpdateNum() {
        return mLines.size();
    }

    /**
     * 获取线路中的最高版本
     *
     * @return 如果没有版本信息返回1
     */
    public int getMaxVersion() {
        // Starts at 1, so an empty list, or versions all below 1, yield 1; versions 3 and 7 yield
        // 7.
        int version = 1;
        for (Line line : mLines) {
            version = Math.max(version, line.mVersion);
        }
        return version;
    }

    public void setUpdateNum(int num) {
        mUpdateNum = num;
    }


    public void setUpdateLine(int updateLineName) {
        mUpdateLineNum = updateLineName;
    }

    /**
     * 更新线路的个数
     */
    public int getUpdateLinesCount() {
        return mUpdateLineNum;
    }

    public static final Parcelable.Creator<UpdateLineState> CREATOR = new Parcelable.Creator<UpdateLineState>() {

        @Override
        public UpdateLineState createFromParcel(Parcel in) {
            return new UpdateLineState(in);
        }

        @Override
        public UpdateLineState[] newArray(int size) {
            return new UpdateLineState[size];
        }
    };
}
