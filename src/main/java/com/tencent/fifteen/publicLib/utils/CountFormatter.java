/*
 * Formats counts into short Chinese units. isEmptyOrNull also treats the text "null", in any
 * letter case, as empty.
 */
package com.tencent.fifteen.publicLib.utils;

import java.text.DecimalFormat;

public class CountFormatter
{
	protected static DecimalFormat decimalFormat = new DecimalFormat("#0.0");
	
	public static boolean isEmptyOrNull(String str){
		if(str == null || "".equals(str) || "NULL".equals(str.toUpperCase())) {
			return true;
		} else {
			return false;
		}
	}
	
	public static String formatCount(long source)
	{
		if (source == 0){
			return "0";
		}
		StringBuffer build = new StringBuffer();
		if (source/10000 >0){
			// From 100,000,000 up, the count is shown in 亿, with one truncated decimal taken from
			// the 万 part. Below that it is shown in 万, with the thousands digit as the decimal.
			// For example, 123456 gives 12.3万, 150000000 gives 1.5亿 and 100500 gives 10万, because
			// a zero decimal is left out. Values under 10000, including negatives, print as-is.
			if (source/10000/10000 >0){
				long wan = (source/10000)%10000;
				build.append(source/10000/10000);
				if (wan/1000>0)
					build.append(".").append(wan/1000);
				build.append("亿");
			}
			else{
				build.append((source/10000)%10000);
				long qian = (source%10000)/1000;
				if (qian>0)
					build.append(".").append(qian);
				build.append("万");
			}
		}
		else
			build.append(source);
		return build.toString();
	}

}
