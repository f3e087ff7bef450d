/*
 * Describes one offline ad rule: a video duration range from min to max, and the ad duration and
 * ad count that apply to it. parseFromString builds a rule from 3 or 4 comma-separated numbers and
 * returns null for anything malformed or out of range. defaultRules supplies three fixed rules for
 * the ranges 0-10, 10-30 and 30 upward.
 */
package com.tencent.ads.offline;

import android.text.TextUtils;

import com.tencent.ads.utility.Utils;

import java.util.ArrayList;

/**
 * 存储离线媒体规则
 * 
 */
public class OfflineRule {
    /**
     * 规则字符串的最大字段数
     */
    private static final int FRAGMENT_SUM = 4;
    
    private int videoMinDura;
    /**
     * Defaults to Integer.MAX_VALUE, so a rule without a fourth field has no upper bound.
     */
    private int videoMaxDura = Integer.MAX_VALUE;
    private int adDura; // 广告时长
    private int adSum;  // 广告数
    public int getAdDura() {
        return adDura;
    }
    public int getAdSum(){
        return adSum;
    }
    public int getVideoMaxDura() {
        return videoMaxDura;
    }
    public int getVideoMinDura() {
        return videoMinDura;
    }
    public static OfflineRule parseFromString(String ruleString) {
        if (TextUtils.isEmpty(ruleString)) {
            return null;
        }
        // The field order in the string is ad duration, ad count, video minimum duration, then an
        // optional video maximum duration.
        String[] rules = ruleString.split(",");
        if (Utils.isEmpty(rules) || rules.length > FRAGMENT_SUM || rules.length < 3) {
            return null;
        }
        if (!Utils.isNumeric(rules[0])) {
            return null;
        }
        OfflineRule rule = new OfflineRule();
        rule.adDura = Integer.parseInt(rules[0]);
        // Each field is checked just before it is parsed, so parsing stops at the first bad or
        // negative field.
        if (rule.adDura < 0 ||  !Utils.isNumeric(rules[1])) {
            return null;
        }
        rule.adSum = Integer.parseInt(rules[1]);
        if (rule.adSum < 0 ||  !Utils.isNumeric(rules[2])) {
            return null;
        }
        rule.videoMinDura = Integer.parseInt(rules[2]);
        if (rule.videoMinDura < 0) {
            return null;
        }
        // Example: "15,1,0,10" gives adDura 15, adSum 1, videoMinDura 0 and videoMaxDura 10, while
        // "15,1,0" keeps the maximum at Integer.MAX_VALUE. Zero is allowed for the first three
        // fields, but a maximum of 0 is rejected.
        if (rules.length == FRAGMENT_SUM) {
            if (!Utils.isNumeric(rules[3])) {
                return null;
            }
            rule.videoMaxDura = Integer.parseInt(rules[3]);
            if (rule.videoMaxDura <= 0) {
                return null;
            }
        } 
        return rule;
    }
    public static ArrayList defaultRules() {
        ArrayList rules = new ArrayList(OfflineRule.FRAGMENT_SUM);
        OfflineRule rule = new OfflineRule();
        rule.videoMinDura = 0;
        rule.videoMaxDura = 10;
        rule.adSum = 1;
        rule.adDura = 15;
        rules.add(rule);
        rule = new OfflineRule();
        rule.videoMinDura = 10;
        rule.videoMaxDura = 30;
        rule.adSum = 2;
        rule.adDura = 30;
        rules.add(rule);
        // The third rule leaves videoMaxDura at its default, so it has no upper bound.
        rule = new OfflineRule();
        rule.videoMinDura = 30;
        rule.adSum = 4;
        rule.adDura = 60;
        rules.add(rule);
        return rules;
    }
    @Override
    public String toString() {
        // Prints min-max-adDura-adSum, which is a different order from the one parseFromString
        // reads.
        return videoMinDura + "-" + videoMaxDura + "-" + adDura + "-" + adSum;
    }
}
