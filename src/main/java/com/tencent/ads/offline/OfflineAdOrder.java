/*
 * Keeps the serializable list of offline ad items and selects from it in four ways: today's ads by
 * id, one ad by oid, one ad by weighted random draw, and removal of expired ads. The String-id
 * lookups compare oids as text, while getOrderByOid compares them as longs. When the weighted draw
 * cannot pick a real ad, it returns a placeholder item with oid 1 that reports to OfflineManager's
 * R90 URL.
 */
package com.tencent.ads.offline;

import android.text.TextUtils;

import com.tencent.ads.data.AdItem;
import com.tencent.ads.data.ReportItem;
import com.tencent.ads.utility.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class OfflineAdOrder  implements Serializable{
    private static final long serialVersionUID = -3130922367838395273L;
    ArrayList<AdItem> adItems = new ArrayList<AdItem>(4);
    /**
     * 
     * @param orderIds 今天离线广告的ids
     * @return 今天广告次数段内的离线广告集合
     */
    public ArrayList getTodayOrders(ArrayList orderIds) {
        // Always returns a list, empty when either input is empty, so callers need no null check.
        ArrayList<AdItem> today_orders = new ArrayList<AdItem>();
        if (Utils.isEmpty(adItems) || Utils.isEmpty(orderIds)) {
            return today_orders;
        }
        for (AdItem item : adItems) {
            // orderIds holds string ids, so the numeric oid is turned into text before contains;
            // the item must also report itself as today's.
            if (orderIds.contains(String.valueOf(item.getOid())) && item.isToday()) {
                today_orders.add(item);
            }
        }
        return today_orders;
    }

    /**
     * 获取id相同的离线广告
     */
    public AdItem getOrder(String oid, ArrayList adItems) {
        if (TextUtils.isEmpty(oid) || Utils.isEmpty(adItems)) {
            return null;
        }
        // Searches the list passed in, not the adItems field; the first item whose oid text equals
        // oid wins.
        for (Iterator iterator = adItems.iterator(); iterator.hasNext();) {
            AdItem adItem = (AdItem) iterator.next();
            if (oid.equals(String.valueOf(adItem.getOid()))) {
                return adItem;
            }
        }
        return null;
    }

    /**
     * 获取今天首次播放可随机投放的广告
     */
    public AdItem getOrder(int random, int RND_MAX, ArrayList<AdItem> adItems) {
        // 参数判断
        boolean param_ok = random >= 0 && adItems != null && RND_MAX >= adItems.size();
        if (!param_ok) {
            return null;
        }
        // 计算总权重
        int weights = 0;
        // Null items add nothing to the total weight.
        for (Iterator iterator = adItems.iterator(); iterator.hasNext();) {
            AdItem adItem = (AdItem) iterator.next();
            if (adItem != null) {
                weights += adItem.getWeight();
            }
        }
        // 随机数判断
        if (RND_MAX < weights) {
            return null;
        }
        // An empty list passes the checks above with zero weight and yields the placeholder item.
        if (adItems.size() == 0) {
            AdItem adItem = new AdItem();
            adItem.setOid(1);
            adItem.setInnerReport(new ReportItem(OfflineManager.getR90Url(), 0));
            return adItem;
        }
        // 裁剪范围
        random %= RND_MAX;
        for (AdItem adItem : adItems) {
            random -= adItem.getWeight();
            if (random < 0) {
                // The chosen item's ping state is reset before it is handed out.
                adItem.resetPingState();
                return adItem;
            }
        }
        // 异常时的默认值
        AdItem adItem = new AdItem();
        adItem.setOid(1);
        adItem.setInnerReport(new ReportItem(OfflineManager.getR90Url(), 0));
        return adItem;
    }
    /**
     * 根据oid获取在"离线广告次数段内的"离线广告
     */
    AdItem getOrderByOid(long oid){
        if (Utils.isEmpty(adItems)) {
            return null;
        }
        // Null entries are skipped; the first item with an equal oid is returned.
        for (Iterator iterator = adItems.iterator(); iterator.hasNext();) {
            AdItem adItem = (AdItem) iterator.next();
            if (adItem != null && adItem.getOid() == oid) {
                return adItem;
            }
        }
        return null;
    }
    /**
     * 移除过期的离线广告
     */
    void removeExpired() {
        if (Utils.isEmpty(adItems))
            return;
        // Removes through the iterator so the list can shrink during the walk; null entries are
        // dropped along with expired ones.
        for (Iterator iterator = adItems.iterator(); iterator.hasNext();) {
            AdItem adItem = (AdItem) iterator.next();
            if (adItem == null || adItem.isExpaired()) {
                iterator.remove();
            }
        }
    }

    @Override
    public String toString() {
        return adItems == null ? "adItems is NULL" : adItems.toString();
    }
}
