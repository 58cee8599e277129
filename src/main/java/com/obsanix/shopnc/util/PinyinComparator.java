/*
 * Orders SortModel items by comparing their sort-letter strings. Every "#" item sorts after all
 * others, and "#" items compare equal to one another.
 */
package com.obsanix.shopnc.util;

import com.obsanix.shopnc.entity.SortModel;

import java.util.Comparator;

/**
 * 根据首字母排序，"#"排在最后
 */
public class PinyinComparator implements Comparator<SortModel> {

	@Override
	public int compare(SortModel o1, SortModel o2) {
		if (o1.getSortLetters().equals("#") && o2.getSortLetters().equals("#")) {
			return 0;
		} else if (o2.getSortLetters().equals("#")) {
			return -1;
		} else if (o1.getSortLetters().equals("#")) {
			return 1;
		} else {
			return o1.getSortLetters().compareTo(o2.getSortLetters());
		}
	}

}
