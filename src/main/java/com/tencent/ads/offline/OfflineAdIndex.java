/*
 * Holds a serializable list of OfflineManager.Index entries and finds one of them by its lcount
 * value.
 */
package com.tencent.ads.offline;

import com.tencent.ads.utility.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class OfflineAdIndex  implements Serializable{
    private static final long serialVersionUID = -5094989147701466677L;
    /**
     * Raw list that is expected to hold OfflineManager.Index objects; getIndex casts each element,
     * so an element of any other type throws ClassCastException.
     */
    ArrayList indexes;
    public OfflineAdIndex(){
        indexes = new ArrayList();
    }
    /**
     * 通过lcount获取索引
     */
    OfflineManager.Index getIndex(int lcount){
        if(Utils.isEmpty(indexes)){
            return null;
        }
        // Linear scan that returns the first non-null entry whose lcount matches; it returns null
        // when nothing matches or the list is empty.
        for (Iterator iterator = indexes.iterator(); iterator.hasNext();) {
            OfflineManager.Index index = (OfflineManager.Index) iterator.next();
            if(index!=null&&index.lcount==lcount){
                return index;
            }
        }
        return null;
    }
    
    @Override
    public String toString() {
        return indexes.toString();
    }
}
