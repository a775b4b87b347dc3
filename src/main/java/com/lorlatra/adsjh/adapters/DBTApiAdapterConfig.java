/*
 * Maps a platform id to a DBT interface type through a fixed table that getDbtApiIds searches.
 */
package com.lorlatra.adsjh.adapters;

/**
 * DBT接口业务配置
 */
public class DBTApiAdapterConfig {

	// 每项为 {平台id, DBT接口类型}
	public static final int[][] DBT_API_IDS = {
			{501, 2}, {502, 4}, {503, 5}, {504, 6}, {505, 7}, {506, 8}, {507, 9},
			{508, 10}, {509, 11}, {510, 12}, {511, 13}, {512, 14}, {513, 15}, {514, 16},
			{515, 17}, {516, 18}, {517, 1}, {518, 3}, {519, 19}, {520, 20}, {521, 21},
			{522, 22}, {523, 23}, {524, 24}, {525, 25}, {526, 26}, {527, 27}, {528, 28},
			{529, 29}, {530, 30},
	};



	/**
	 * A linear scan that returns the first matching row itself: 517 gives {517, 1}, and an unknown
	 * id gives null.
	 */
	public static int[] getDbtApiIds(int platId) {
		for (int[] ids : DBT_API_IDS) {
			if (ids[0] == platId)
				return ids;
		}
		return null;
	}
}
