/*
 * Parses bracketed, comma-separated text such as "[a,b]" into string lists, either one list or two
 * lists filled alternately as pairs. Only text between the first '[' and the first ']' is used,
 * and items are not trimmed.
 */
package com.pay.parser.list;

import java.util.List;

public class ListParser {
    public static void parseList(String strInput, List listOutput) {
        int nIndexStart = strInput.indexOf("[");
        int nIndexEnd = strInput.indexOf("]");
        // The list is cleared before validation, so malformed input leaves it empty. String.split
        // drops trailing empty items, so "[a,]" gives just a.
        listOutput.clear();
        if ((nIndexStart == -1) || (nIndexEnd == -1) || (nIndexEnd <= nIndexStart))
            return;
        strInput = strInput.substring(nIndexStart + 1, nIndexEnd);
        if (strInput.length() == 0)
            return;
        String[] aryString = strInput.split(",");
        for (String str : aryString)
            listOutput.add(str);
    }

    public static void parseListPairs(String strInput, List listOutput1,
                                      List listOutput2) {
        int nIndexStart = strInput.indexOf("[");
        int nIndexEnd = strInput.indexOf("]");
        if ((nIndexStart == -1) || (nIndexEnd == -1) || (nIndexEnd <= nIndexStart))
            return;
        strInput = strInput.substring(nIndexStart + 1, nIndexEnd);
        if (strInput.length() == 0) {
            listOutput1.clear();
            listOutput2.clear();
            return;
        }
        String[] aryString = strInput.split(",");
        int nCount = aryString.length;
        // Unlike parseList, malformed input, "[,]" or an odd item count returns with both lists
        // untouched.
        if ((nCount <= 0) || (nCount % 2 != 0))
            return;
        listOutput1.clear();
        listOutput2.clear();
        // Even-indexed items go to the first list and odd ones to the second: "[k1,v1,k2,v2]"
        // gives [k1,k2] and [v1,v2].
        for (int i = 0; i < nCount / 2; i++) {
            String str1 = "";
            String str2 = "";
            str1 = aryString[(i * 2)];
            str2 = aryString[(i * 2 + 1)];
            listOutput1.add(str1);
            listOutput2.add(str2);
        }
    }
}
