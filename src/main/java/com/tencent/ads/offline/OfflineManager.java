/*
 * Static state for offline ads: a per-round play counter and an r90Url field, plus the Index type
 * parsed from string parameters.
 */
package com.tencent.ads.offline;

import android.text.TextUtils;

import com.tencent.ads.utility.AdUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 离线(CPD)广告:按播放轮次(lcount)记录播放次数,提供离线索引项和R90上报地址。
 */
public class OfflineManager {

	private static String r90Url = null;
	/**
	 * Maps the round number lcount to its play count, guarded by the class lock in addPlayRound.
	 */
	private static final Map<Integer, Integer> playRounds = new HashMap<Integer, Integer>();

	/** R90上报地址(离线索引中的 r90),未取得时为null */
	public static String getR90Url() {
		return r90Url;
	}

	/** 记录第 lcount 轮的离线广告又播放了一次 */
	public static synchronized void addPlayRound(int lcount) {
		Integer count = playRounds.get(lcount);
		// The first call for a round stores 1; for example, calling addPlayRound(3) twice leaves 3
		// mapped to 2.
		playRounds.put(lcount, count == null ? 1 : count + 1);
	}

	/**
	 * 离线广告索引的一项:第 lcount 轮可投放 sum 次,orders 为可投放的订单id(逗号分隔)。
	 */
	public static class Index implements Serializable {
		private static final long serialVersionUID = 1L;

		public int lcount;
		public int sum;
		public String adType;
		public ArrayList<String> orders = new ArrayList<String>();

		/** lcount 不是数字时返回null */
		public static Index fromParams(String sum, String lcount, String adType, String orders) {
			// isNumeric accepts digits only, so "-1" is rejected; a digit string beyond int range
			// still makes parseInt throw.
			if (!AdUtil.isNumeric(lcount)) {
				return null;
			}
			Index index = new Index();
			index.lcount = Integer.parseInt(lcount);
			index.sum = AdUtil.isNumeric(sum) ? Integer.parseInt(sum) : 0;
			index.adType = adType;
			if (!TextUtils.isEmpty(orders)) {
				// Empty pieces are skipped and the rest are trimmed; for example, "12, 34,,56"
				// gives [12, 34, 56].
				for (String order : orders.split(",")) {
					if (!TextUtils.isEmpty(order)) {
						index.orders.add(order.trim());
					}
				}
			}
			return index;
		}

		@Override
		public String toString() {
			return "Index[lcount=" + lcount + ", sum=" + sum + ", adType=" + adType + ", orders=" + orders + "]";
		}
	}
}
