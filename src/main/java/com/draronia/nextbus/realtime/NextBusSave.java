/*
 * Holds the app's bus line data in memory as a singleton: a map of simple lines and a map of
 * detail lines, each keyed by line id, plus views built from the simple lines. saveSimpleLines
 * merges incoming lines into the source map, then rebuilds the grouped and sorted lists and the
 * per-group counts that the getters hand out. The getters return the live collections, so their
 * contents change on the next saveSimpleLines call.
 */
package com.draronia.nextbus.realtime;

import android.util.Log;

import com.draronia.common.util.Utils;
import com.draronia.nextbus.app.NextBusApplication;
import com.draronia.nextbus.modle.DetailLine;
import com.draronia.nextbus.modle.SimpleLine;
import com.draronia.nextbus.modle.SimpleLines;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class NextBusSave {

	/**
	 * Created when the class loads; every getInstance call returns this same object.
	 */
	private static NextBusSave nextBusSave = new NextBusSave();
	
	private void NextBusSave() {
		
	}
	
	public static NextBusSave getInstance() {
		String result = NextBusApplication.getInstance().getSharedPreferences().getString("SimpleLines", null);
		if (result != null) {
			Gson gson = new Gson();
			SimpleLines lines = gson.fromJson(result, SimpleLines.class);
		}
		return nextBusSave;
	}
	
	// 有线路数据返回true，否则返回false。
	public boolean isHasSimpleLinesData() {
		// True once any simple line has been saved and not removed since; the derived lists play
		// no part here.
		return mSimpleLinesSource.size() > 0;
	}

	
	/**
	 * A valid line is stored, replacing any entry with the same id; an invalid one deletes both
	 * the simple line and any cached detail with that id. The derived collections are then rebuilt
	 * from the whole source map, not only from the list passed in.
	 */
	public void saveSimpleLines(List<SimpleLine> list) {
		for (SimpleLine line : list) {
			if (line.isValid()) {
				saveSimpleLine(line);
			} else {
				removeSimpeLine(line);
				removeLineDetail(line.mlineId);
			}
		}
		
		// Everything built from the source is reset, the short-name list and the per-group counts
		// too, so each call counts the whole source afresh.
		mSimpleLineShortNames.clear();
		mSimpleLineCount.clear();
		mSimpleLineGroupNames.clear();
		mSimpleNameGroupLines.clear();
		mSimpleIndexGroupLines.clear();
		mAllSimpleLine.clear();
		
		// The source is a LinkedHashMap, so lines come out in first-insertion order, and an id
		// saved again keeps its original position.
		mAllSimpleLine.addAll(mSimpleLinesSource.values());
		
		// 将所有源数据进行组织
		 for(int i = 0;i < mAllSimpleLine.size();i ++) {
			 SimpleLine simpleLine = mAllSimpleLine.get(i);
			 // Groups appear in the order their category is first met. The same list object goes
			 // into the name map and the index list, so index i of mSimpleIndexGroupLines belongs
			 // to name i of mSimpleLineGroupNames.
			 if (!mSimpleNameGroupLines.containsKey(simpleLine.mCategory)) {
				 List list2 = new ArrayList();
				 mSimpleNameGroupLines.put(simpleLine.mCategory, list2);
				 mSimpleIndexGroupLines.add(list2);
				 mSimpleLineGroupNames.add(simpleLine.mCategory);
			 }
			 List list2 = mSimpleNameGroupLines.get(simpleLine.mCategory);
			 list2.add(simpleLine);
		 }
		 
		 //按照首字母对List进行排序
		 for (int i = 0; i < mSimpleLineGroupNames.size(); i++) {
			 List list = mSimpleNameGroupLines.get(mSimpleLineGroupNames.get(i));
			 // Sorts in place, so mSimpleIndexGroupLines sees the order too; mAllSimpleLine keeps
			 // source order.
			 Collections.sort(list, mLineComparator);
		 }
		 
		 //统计每个分组下的所有线路的简单名称个数
		 for(int i = 0;i < mAllSimpleLine.size();i ++) {
			 SimpleLine simpleLine = mAllSimpleLine.get(i);
			 String currentGroupName = simpleLine.mCategory;
			 // One short-name list is checked for all groups, so a short name counts only in the
			 // first group where it appears. Lines "1(A-B)" and "1(B-A)" add 1, not 2, and a group
			 // whose short names all appeared earlier gets no entry in the count map.
			 if (!mSimpleLineShortNames.contains(getShortName(simpleLine.getLinename()))) {
				 mSimpleLineShortNames.add(getShortName(simpleLine.getLinename()));
				 int count = 0;
				 if(mSimpleLineCount.get(currentGroupName) != null ) {
					 count = mSimpleLineCount.get(currentGroupName);
				 }
				 mSimpleLineCount.put(currentGroupName, ++count) ;
			 }
		 }
		 
		 // 测试统计数量为0的分组
		 Utils.saveCrashInfo2File("test--------------");
		 // Logs every group's count, and writes any group whose count is zero to the crash file.
		 for (String key : mSimpleLineCount.keySet()) {
			 if (mSimpleLineCount.get(key) == 0) {
				 Utils.saveCrashInfo2File("NextBusSaveService121" + key + "为0");
			 }
			 Log.d("NexBusSaveService", "key= "+ key + " and value= " + mSimpleLineCount.get(key));
		 } 
	}
	
	/**
	 * Returns the text before the first '(': "13(A-B)" gives "13". A name with no '(' makes
	 * indexOf return -1, and substring then throws.
	 */
	private String getShortName(String lineName) {
		return lineName.substring(0, lineName.indexOf("("));
	}
	
	private void removeLineDetail(String lineId) {
		mDetailLinesSource.remove(lineId);
	}
	
	private void removeSimpeLine(SimpleLine line) {
		mSimpleLinesSource.remove(line.mlineId);
	}

	// 注：同一个id，后存进来的覆盖以前的
	private void saveSimpleLine(SimpleLine line) {
		mSimpleLinesSource.put(line.mlineId, line);
	}

	
	public List<String> getAllLineGroup() {
		// Returns the live list, which each saveSimpleLines call clears and refills; the same
		// holds for the next three getters.
		return mSimpleLineGroupNames;
	}
	
	public HashMap<String, Integer> getAllLineCount() {
		return mSimpleLineCount;
	}
	
	public List<List<SimpleLine>> getAllSimpleLines1() {
		return mSimpleIndexGroupLines;
	}
	
	public List<SimpleLine> getAllSimpleLine2() {
		return mAllSimpleLine;
	}
	
	/**
	 * Detail lines keyed by line id; in this class entries are only removed, when their simple
	 * line arrives invalid.
	 */
	private LinkedHashMap<String, DetailLine> mDetailLinesSource = new LinkedHashMap<String, DetailLine>(); // id, 详细线路
	private LinkedHashMap<String, SimpleLine> mSimpleLinesSource = new LinkedHashMap<String, SimpleLine>();
	 //存放分组名字
	private List<String> mSimpleLineGroupNames = new ArrayList<String>();
	//存放所有线路简单名称（不包括运营时间）
	private List<String> mSimpleLineShortNames = new ArrayList<String>();
	
	 //存放各组所有线路简单名称（不包括运营时间）的数量
    private HashMap<String, Integer> mSimpleLineCount = new HashMap<String, Integer>();
	//key: 分组名称  value: key下面各行
	private LinkedHashMap<String, List<SimpleLine>> mSimpleNameGroupLines = new LinkedHashMap<String, List<SimpleLine>>();
	private List<List<SimpleLine>> mSimpleIndexGroupLines = new ArrayList<List<SimpleLine>>();
	//所有线路放在这里
    private List<SimpleLine> mAllSimpleLine = new ArrayList<SimpleLine>();

    
    
    
    
    /**
     * Case-insensitive string order of the full line names, so "10(...)" sorts before "2(...)"
     * because '1' precedes '2'.
     */
    private Comparator<SimpleLine> mLineComparator = new Comparator<SimpleLine>() {

		@Override
		public int compare(SimpleLine o1, SimpleLine o2) {
			return ((o1.mLinename).compareToIgnoreCase((o2.mLinename)));
		}
    	
    };

}
