/*
 * Keeps bus line data in memory as an eagerly created singleton: simple lines and detail lines,
 * each keyed by line id, plus grouped views built from the simple lines. saveSimpleLines merges a
 * batch into the simple map, drops invalid lines from both maps, then rebuilds the group names,
 * the sorted per-group lists, the flat list and the short-name counts that the getters return.
 * getDetailLine checks a cached detail against the stored simple line's version, so simple lines
 * saved with a newer version make older details read as null until saveDetailLines replaces them.
 */
package com.draronia.nextbus.realtime;

import com.draronia.nextbus.modle.DetailLine;
import com.draronia.nextbus.modle.SimpleLine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class NextBusSaveService {
  private static NextBusSaveService mINSTANCE = new NextBusSaveService();
  /**
   * Private, so the one object in mINSTANCE is the only instance.
   */
  private NextBusSaveService() {
  }
  
  public static NextBusSaveService getInstance() {
	  return mINSTANCE;
  }


	public boolean isHasSimpleLinesData() {
		return mSimpleLinesSource.size() > 0;
	}

	
	public void saveSimpleLines(List<SimpleLine> list) {
		// A valid line replaces any entry with the same id; an invalid line removes its simple
		// entry and its cached detail, so a later getDetailLine for that id returns null.
		for (SimpleLine line : list) {
			if (line.isValid()) {
				saveSimpleLine(line);
			} else {
				removeSimpeLine(line);
				removeLineDetail(line.mlineId);
			}
		}
		
		// Everything built from the source is reset, the short-name list and counts too, so each
		// call counts the whole source afresh.
		mSimpleLineShortNames.clear();
		mSimpleLineCount.clear();
		mSimpleLineGroupNames.clear();
		mSimpleNameGroupLines.clear();
		mSimpleIndexGroupLines.clear();
		mAllSimpleLine.clear();
		
		// LinkedHashMap values come in first-insertion order, and an id saved again keeps its old
		// position.
		mAllSimpleLine.addAll(mSimpleLinesSource.values());
		
		// 将所有源数据进行组织
		 for(int i = 0;i < mAllSimpleLine.size();i ++) {
			 SimpleLine simpleLine = mAllSimpleLine.get(i);
			 // Each new category gets one list, shared by the name map and the index list, so
			 // position i in mSimpleIndexGroupLines belongs to name i in mSimpleLineGroupNames.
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
			 List groupList = mSimpleNameGroupLines.get(mSimpleLineGroupNames.get(i));
			 // Sorting the shared list in place also orders mSimpleIndexGroupLines; mAllSimpleLine
			 // keeps source order.
			 Collections.sort(groupList, mLineComparator);
		 }
		 
		 //统计每个分组下的所有线路的简单名称个数
		 for(int i = 0;i < mAllSimpleLine.size();i ++) {
			 SimpleLine simpleLine = mAllSimpleLine.get(i);
			 String currentGroupName = simpleLine.mCategory;
			 // One short-name list spans all groups, so a short name counts only in the first
			 // group where it is met. "5(A-B)" and "5(B-A)" add 1, and a group whose short names
			 // all came earlier has no count entry.
			 if (!mSimpleLineShortNames.contains(getShortName(simpleLine.getLinename()))) {
				 mSimpleLineShortNames.add(getShortName(simpleLine.getLinename()));
				 int count = 0;
				 if(mSimpleLineCount.get(currentGroupName) != null ) {
					 count = mSimpleLineCount.get(currentGroupName);
				 }
				 mSimpleLineCount.put(currentGroupName, ++count) ;
			 }
		 }
	}
	
	private String getShortName(String lineName) {
		// Text before the first '(': "5(A-B)" gives "5". With no '(' indexOf is -1 and substring
		// throws.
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
		// Returns a live collection that each saveSimpleLines call clears and refills; the next
		// three getters behave the same way.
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

	// 简单线路版本比缓存的详细线路新时，缓存失效，返回null
	public DetailLine getDetailLine(String lineId) {
		DetailLine detailLine = mDetailLinesSource.get(lineId);
		if (detailLine != null) {
			SimpleLine simpleLine = mSimpleLinesSource.get(lineId);
			// A detail with no simple line stored is kept. Equal versions keep
			// the cache; simple version 3 over detail version 2 returns null.
			if (simpleLine != null && simpleLine.mVersion > detailLine.mVersion) {
				detailLine = null;
			}
		}
		return detailLine;
	}

	/**
	 * A null list is ignored; a detail whose id is already cached replaces the old one.
	 */
	public void saveDetailLines(List<DetailLine> list) {
		if (list != null) {
			for (DetailLine line : list) {
				mDetailLinesSource.put(line.mlineId, line);
			}
		}
	}
	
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
	 * Case-insensitive order of full line names; "10(...)" comes before "2(...)" since '1'
	 * precedes '2'.
	 */
	private Comparator<SimpleLine> mLineComparator = new Comparator<SimpleLine>() {

		@Override
		public int compare(SimpleLine o1, SimpleLine o2) {
			return ((o1.mLinename).compareToIgnoreCase((o2.mLinename)));
		}
   	
   };

}
