/*
 * Static helpers that turn server JSON objects into the app's entity objects, plus the image-size
 * pickers those parsers share. Most parse methods create the entity first and copy fields with opt
 * getters, so missing keys fall back to empty strings, zero or false, and a null input still
 * yields an entity with default fields. parseWeatherInfo, parsePlayerMilkBottleInfo,
 * parseEpisodeInfo, parseCoverInfo, parseEpisodeList and parseResourceListItem return null
 * instead. Image maps keyed by numeric size go through parsePicUrlForWidth, which asks
 * findClosestSize for the size nearest the screen long side divided by a density, or through
 * parseSmallPicUrl for the smallest size. parsePost calls parseCircleUserInfo and calls itself for
 * a parent post, and parseCoverInfo feeds parseEpisodeList, which parses each item with
 * parseEpisodeInfo and links neighbours.
 */
package com.tencent.fifteen.publicLib.utils;

import android.text.TextUtils;

import com.tencent.fifteen.murphy.entity.CoverInfo;
import com.tencent.fifteen.murphy.entity.EpisodeInfo;
import com.tencent.fifteen.murphy.entity.MilkBottleInfo;
import com.tencent.fifteen.murphy.entity.PostInfo;
import com.tencent.fifteen.murphy.entity.SinglePicture;
import com.tencent.fifteen.murphy.entity.UserCenterListItem;
import com.tencent.fifteen.murphy.entity.WeatherInfo;
import com.tencent.fifteen.murphy.entity.cheerModule.MilkRefuelingDarenItem;
import com.tencent.fifteen.murphy.entity.community.CircleUserInfo;
import com.tencent.fifteen.murphy.entity.community.CursorPO;
import com.tencent.fifteen.murphy.entity.community.EventInfo;
import com.tencent.fifteen.murphy.entity.community.ShareInfo;
import com.tencent.fifteen.murphy.entity.community.StarInfo;
import com.tencent.fifteen.murphy.entity.dailyRank.ResourceListItem;
import com.tencent.fifteen.murphy.entity.member.MemberPackageItem;
import com.tencent.fifteen.murphy.entity.member.MemberPrivilegeItem;
import com.tencent.fifteen.murphy.entity.message.MyMessageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json解析通用逻辑
 *
 */
public class ParserUtil {
    private static final String TAG = "ParserUtil";
    /**
     * 按屏幕长边与density的比值，选取尺寸最接近的图片地址
     *
     * @param dataJsonObject 以尺寸为key的图片地址
     * @param density        屏幕长边的除数
     * @return 图片地址
     */
    public static String parsePicUrlForWidth(final JSONObject dataJsonObject, double density) {
        // Returns null for a null map; otherwise each usable key is collected as an Integer
        // candidate size.
        String picUrl = null;
        if (dataJsonObject == null) {
            return picUrl;
        }

        ArrayList<Integer> list = new ArrayList<Integer>();
        Iterator<?> key = dataJsonObject.keys();
        Object val;
        while (key.hasNext()) {
            val = key.next();
            // Keys that ImageUtils.isEmpty reports as empty are skipped; any other key must parse
            // as an int, or Integer.parseInt throws NumberFormatException out of this method.
            if (!ImageUtils.isEmpty(val.toString())) {
                list.add(Integer.parseInt(val.toString()));
            }
        }

        // Example: keys 300 and 480 with density 4.5 on a 1920-pixel long side give a target of
        // about 426.7, so 480 wins and its URL is returned.
        Integer rightSize = findClosestSize(list, density);
        // With no usable keys or a non-positive density there is no size, and the method returns
        // null.
        if (rightSize != null) {
            picUrl = dataJsonObject.optString(rightSize.toString());
        }
        return picUrl;
    }


    /**
     * 选取与屏幕长边/density最接近的尺寸
     *
     * @param availableList
     * @return
     */
    public static Integer findClosestSize(ArrayList<Integer> availableList, double density) {
        // The negated comparison also rejects NaN, since NaN > 0 is false.
        if (ImageUtils.isEmpty(availableList) || !(density > 0)) {
            return null;
        }
        Integer rightSize = null;
        // The target width is the screen long side divided by density, so a density of 1 targets
        // the full long side.
        double deffReal = DeviceInfoUtils.getScreenLongSide() / density;
        // Linear scan seeded with the first entry; a later size replaces it only when strictly
        // closer, so on a tie the earlier-listed size is kept. Example: target 400 with sizes 350
        // and 450 keeps 350.
        rightSize = availableList.get(0);
        for (int i = 1; i < availableList.size(); i++) {
            if (Math.abs(deffReal - availableList.get(i)) < Math.abs(deffReal
                    - rightSize)) {
                rightSize = availableList.get(i);
            }
        }
        return rightSize;
    }

    /**
     * 获取各模块的小图（size最小的图片）
     *
     * @param dataJsonObject
     * @return
     */
    public static String parseSmallPicUrl(final JSONObject dataJsonObject) {
        LogUtil2.debug(TAG, "parseSmallPicUrl dataJsonObject:" + dataJsonObject);
        String picUrl = null;
        if (dataJsonObject != null) {
            Iterator<?> key = dataJsonObject.keys();
            // min stays 0 until the first key sets it, and after that only smaller keys replace
            // it. Example: keys 120, 60 and 240 end with min 60.
            int k, min = 0;
            while (key.hasNext()) {
                // Every key must be numeric, or parseInt throws NumberFormatException.
                k = Integer.parseInt(key.next().toString());
                if (min == 0) {
                    min = k;
                }

                if (min > k) {
                    min = k;
                }
            }
            // With no keys, min remains 0 and the lookup is for key "0", for which optString
            // returns an empty string when it is absent.
            picUrl = dataJsonObject.optString(min + "");
        }

        return picUrl;
    }

    /**
     * Copies six string fields from keys with opt getters; a null input still yields a new item
     * whose fields keep their defaults.
     */
    public static UserCenterListItem parseUserCenterListItem(JSONObject dataJsonObject) {
        LogUtil2.debug(TAG, "parserUserCenterListItem obj:" + dataJsonObject);
        UserCenterListItem centerListItem = new UserCenterListItem();
        if (dataJsonObject != null) {
            centerListItem.setBadge(dataJsonObject.optString("icon"));
            centerListItem.setTitle(dataJsonObject.optString("modid"));
            centerListItem.setSubtitle(dataJsonObject.optString("subtitle"));
            centerListItem.setIconUrl(dataJsonObject.optString("tips"));
            centerListItem.setActionUrl(dataJsonObject.optString("title"));
            centerListItem.setExtra(dataJsonObject.optString("url"));
        }
        return centerListItem;
    }

    /**
     * Both jumpUrl and url are filled from the same url key. The picture is the smallest size in
     * the pic map via parseSmallPicUrl, which receives null when pic is absent or not an object
     * and then returns null.
     */
    public static StarInfo parseStarInfo (JSONObject dataJsonObject) {
        LogUtil2.debug(TAG, "parserStarInfo obj:" + dataJsonObject);
        StarInfo info = new StarInfo();
        if (dataJsonObject != null) {
            info.setStarId(dataJsonObject.optString("starid"));
            info.setName(dataJsonObject.optString("name"));
            info.setPicUrl(ParserUtil.parseSmallPicUrl(dataJsonObject.optJSONObject("pic")));
            info.setJumpUrl(dataJsonObject.optString("url"));
            info.setPopularity(dataJsonObject.optString("popularity"));
            info.setAge(dataJsonObject.optString("age"));
            info.setMilk(dataJsonObject.optInt("milk"));
            info.setTag(dataJsonObject.optString("tag"));
            info.setUrl(dataJsonObject.optString("url"));
            info.setAgeNum(dataJsonObject.optInt("ageNum"));
        }
        return info;
    }

    /**
     * Picks the pic map entry nearest to one 4.5th of the screen long side through
     * parsePicUrlForWidth. milk is kept as a string here, while parseStarInfo reads it as an int.
     */
    public static MilkRefuelingDarenItem parseMilkDarenInfo (JSONObject dataJsonObject) {
        LogUtil2.debug(TAG, "parserMilkDarenInfo obj:" + dataJsonObject);
        MilkRefuelingDarenItem info = new MilkRefuelingDarenItem();
        if (dataJsonObject != null) {
            info.setMilkId(dataJsonObject.optString("milkid"));
            info.setName(dataJsonObject.optString("name"));
            info.setPicUrl(ParserUtil.parsePicUrlForWidth(dataJsonObject.optJSONObject("pic"), 4.5d));
            info.setJumpUrl(dataJsonObject.optString("url"));
            info.setMilk(dataJsonObject.optString("milk"));
        }
        return info;
    }
    /**
     * Maps three string keys onto the privilege item; absent keys become empty strings.
     */
    public static MemberPrivilegeItem parseMemberPrivilegeInfo (JSONObject dataJsonObject) {
        LogUtil2.debug(TAG, "parserMemberPrivilegeInfo obj:" + dataJsonObject);
        MemberPrivilegeItem info = new MemberPrivilegeItem();
        if (dataJsonObject != null) {
            info.setIcon(dataJsonObject.optString("image"));
            info.setDescription(dataJsonObject.optString("subtitle"));
            info.setName(dataJsonObject.optString("title"));
        }
        return info;
    }
    /**
     * Fields come from opt getters, so a missing isDiscount gives false and missing prices give 0.
     */
    public static MemberPackageItem parseMemberPackageItemInfo (JSONObject dataJsonObject) {
        LogUtil2.debug(TAG, "parserMemberPackageItemInfo obj:" + dataJsonObject);
        MemberPackageItem info = new MemberPackageItem();
        if (dataJsonObject != null) {
            info.setIconUrl(dataJsonObject.optString("canBuy"));
            info.setDescription(dataJsonObject.optString("goodId"));
            info.setTitle(dataJsonObject.optString("goodName"));
            info.setEnabled(dataJsonObject.optBoolean("isDiscount"));
            info.setDuration(dataJsonObject.optInt("nowPrice"));
            info.setPrice(dataJsonObject.optInt("originalPrice"));
            info.setDetailUrl(dataJsonObject.optString("midasAppId"));
        }
        return info;
    }

    /**
     * time is read as a long, counts and types as ints, and every other key as a string; missing
     * numeric keys give 0.
     */
    public static MyMessageItem parseMyMessageInfo (JSONObject dataJsonObject) {
        LogUtil2.debug(TAG, "parserMyMessageInfo obj:" + dataJsonObject);
        MyMessageItem info = new MyMessageItem();
        if (dataJsonObject != null) {
            info.setId(dataJsonObject.optString("id"));
            info.setRoot(dataJsonObject.optString("root"));
            info.setUserId(dataJsonObject.optString("userid"));
            info.setParent(dataJsonObject.optString("parent"));
            info.setTime(dataJsonObject.optLong("time"));
            info.setTimeDesc(dataJsonObject.optString("timedesc"));
            info.setContent(dataJsonObject.optString("content"));
            info.setType(dataJsonObject.optString("type"));
            info.setTipsType(dataJsonObject.optInt("tipstype"));
            info.setPublicType(dataJsonObject.optInt("publictype"));
            info.setUp(dataJsonObject.optInt("up"));
            info.setUpUserCount(dataJsonObject.optInt("upusercnt"));
            info.setUpUser(dataJsonObject.optString("upuser"));
            info.setRepNum(dataJsonObject.optString("repnum"));
            info.setIsDeleted(dataJsonObject.optString("isdeleted"));
            info.setUserName(dataJsonObject.optString("username"));
            info.setParentContent(dataJsonObject.optString("parentcontent"));
            info.setParentTitle(dataJsonObject.optString("parenttitle"));
            info.setGroupName(dataJsonObject.optString("groupname"));
            info.setTitle(dataJsonObject.optString("title"));
            info.setStarId(dataJsonObject.optString("starid"));
            info.setUrl(dataJsonObject.optString("url"));

        }
        return info;
    }

    /**
     * Logs under its own tag rather than TAG. type is read as an int, and the start time comes
     * from the key startime.
     */
    public static EventInfo parseEventInfo (JSONObject dataJsonObject) {
        LogUtil2.debug("parserEventInfo", "parserEventInfo obj:" + dataJsonObject);
        EventInfo info = new EventInfo();
        if (dataJsonObject != null) {
            info.setEventId(dataJsonObject.optString("eventid"));
            info.setType(dataJsonObject.optInt("type"));
            info.setStartTime(dataJsonObject.optString("startime"));
            info.setEndTime(dataJsonObject.optString("endtime"));
            info.setJumpUrl(dataJsonObject.optString("url"));
            info.setTitle(dataJsonObject.optString("title"));
            info.setContent(dataJsonObject.optString("content"));
        }
        return info;
    }

    /**
     * 解析天气信息
     * 
     * @param dataJsonObject
     * @return
     */
    public static WeatherInfo parseWeatherInfo(JSONObject dataJsonObject)
    {
        LogUtil2.debug(TAG,"parseWeatherInfo dataObject:" + dataJsonObject);
        // Unlike most parsers here, this returns null for null input. Each present key is read as
        // a string and parsed with Integer.parseInt, so a non-numeric value throws
        // NumberFormatException; an absent key leaves its setter uncalled.
        WeatherInfo weatherInfo = null;
        if (dataJsonObject != null)
        {
            weatherInfo = new WeatherInfo();
            if (dataJsonObject.has("maxtemp"))
            {
                weatherInfo.setMaxTemp(Integer.parseInt(dataJsonObject.optString("maxtemp")));
            }
            
            if (dataJsonObject.has("mintemp"))
            {
                weatherInfo.setMinTemp(Integer.parseInt(dataJsonObject.optString("mintemp")));
            }
            
            if (dataJsonObject.has("wtype"))
            {
                weatherInfo.setWeatherType(Integer.parseInt(dataJsonObject.optString("wtype")));
            }
            
        }
        return weatherInfo;
    }
    
    /**
     * 解析角色牛奶瓶信息
     * 
     * @param dataJsonObject
     * @return
     */
    public static MilkBottleInfo parsePlayerMilkBottleInfo(JSONObject dataJsonObject)
    {
        LogUtil2.debug(TAG,"paserPlayerMilkBottleInfo:" + dataJsonObject);
        MilkBottleInfo milkInfo = null;
        if (dataJsonObject != null)
        {
            // Every value lives under the nested milk object; without it the method returns null.
            JSONObject milkJsonObject = dataJsonObject.optJSONObject("milk");
            
            if (milkJsonObject != null)
            {
                milkInfo = new MilkBottleInfo();
                // A missing isclose defaults to "1", so the bottle counts as closed unless the
                // server sends another value.
                milkInfo.setClosed("1".equals(milkJsonObject.optString("isclose","1")));
                // Missing m and base default to "0"; a non-numeric value makes Integer.valueOf
                // throw NumberFormatException.
                milkInfo.setMilkValue(Integer.valueOf(milkJsonObject.optString("m","0")).intValue());
                milkInfo.setBaseValue(Integer.valueOf(milkJsonObject.optString("base","0")).intValue());
                milkInfo.setJumpUrl(milkJsonObject.optString("url"));
                
                JSONObject picJsonOb = milkJsonObject.optJSONObject("pic");
                if (picJsonOb != null)
                {
                    // Density 1 picks the size nearest the full screen long side; the same rule
                    // applies to pic_player and pic_down below.
                    milkInfo.setPicUrl(ParserUtil.parsePicUrlForWidth(picJsonOb,1));
                }
                
                JSONObject picPlayerJsonOb = milkJsonObject.optJSONObject("pic_player");
                if (picPlayerJsonOb != null)
                {
                    milkInfo.setPlayerPicUrl(ParserUtil.parsePicUrlForWidth(picPlayerJsonOb,1));
                }
                
                JSONObject picDownJsonOb = milkJsonObject.optJSONObject("pic_down");
                if (picDownJsonOb != null)
                {
                    milkInfo.setDownPicUrl(ParserUtil.parsePicUrlForWidth(picDownJsonOb,1));
                }
                
                // num follows the same string-to-int rule as m and base.
                milkInfo.setNum(Integer.valueOf(milkJsonObject.optString("num","0")).intValue());
            }
            
            
        }
        return milkInfo;
    }

    /**
     * 解析帖子
     * @param dataJsonObject
     * @return
     */
    public static PostInfo parsePost(JSONObject dataJsonObject) {
        LogUtil2.debug(TAG, "parserPost:" + dataJsonObject);
        PostInfo info = new PostInfo();
        // A JSONException from the strict getters below is caught at the end, so a malformed
        // picture entry stops parsing and the partly filled post is returned.
        try {
            if (dataJsonObject != null) {

                info.setStarId(dataJsonObject.optString("starid"));
                info.setTargetId(dataJsonObject.optString("targetid"));
                // postid wins when it is non-empty; otherwise the id key supplies the post id.
                if(!TextUtils.isEmpty(dataJsonObject.optString("postid"))){
                    info.setPostId(dataJsonObject.optString("postid"));
                } else {
                    info.setPostId(dataJsonObject.optString("id"));
                }
                info.setReplyNum(dataJsonObject.optInt("orireplynum"));
                // A non-empty custom value overrides title.
                if (!TextUtils.isEmpty(dataJsonObject.optString("custom"))) {
                    info.setTitle(dataJsonObject.optString("custom"));
                } else {
                    info.setTitle(dataJsonObject.optString("title"));
                }
                info.setReplyUser(dataJsonObject.optString("replyuser"));
                info.setReplyUserId(dataJsonObject.optString("replyuserid"));
                info.setParent(dataJsonObject.optString("parent"));
                info.setRoot(dataJsonObject.optString("root"));
                info.setTime(dataJsonObject.optString("time"));
                info.setRank(dataJsonObject.optString("rank"));
                info.setTimeDifference(dataJsonObject.optString("timeDifference"));
                // The video URL is taken from the content key.
                info.setVideoUrl(dataJsonObject.optString("content"));
                info.setHotScale(dataJsonObject.optInt("hotscale"));
                info.setUp(dataJsonObject.optInt("up"));
                info.setRep(dataJsonObject.optInt("rep"));
                info.setPublicType(dataJsonObject.optInt("publictype"));
                JSONArray jsonPictures = dataJsonObject
                        .optJSONArray("picture");
                ArrayList<SinglePicture> picUrls;
                // A missing picture array leaves the post's picture list unset rather than empty.
                if (jsonPictures != null) {
                    picUrls = new ArrayList<SinglePicture>();
                    for (int j = 0; j < jsonPictures.length(); j++) {

                        // getJSONObject throws JSONException if an entry is not an object, which
                        // ends the parse through the catch below.
                        JSONObject jsonObject = jsonPictures.getJSONObject(j);
                        SinglePicture singlePicture = new SinglePicture();
                        JSONObject jsonPictureUrl = jsonObject
                                .optJSONObject("url");
                        // An entry without a url object is still added as an empty SinglePicture,
                        // so list positions stay aligned with the array.
                        if (jsonPictureUrl != null) {
                            Iterator<String> mIt = jsonPictureUrl.keys();
                            HashMap<Integer, String> pictureUrls = new HashMap<Integer, String>();
                            int k;
                            // maxSize starts at 0, so the largest numeric key becomes the big
                            // size. Example: keys 120, 480 and 960 give small 120 and big 960.
                            int maxSize = 0;
                            // The small size starts above any real key, so the smallest present
                            // size key becomes the small one.
                            int mintSize = Integer.MAX_VALUE;
                            while (mIt.hasNext()) {
                                String key = mIt.next();
                                if (!TextUtils.isEmpty(key)) {
                                    // Integer.valueOf throws NumberFormatException on a
                                    // non-numeric key, and the JSONException catch does not handle
                                    // that.
                                    k = Integer.valueOf(key);
                                    if (k > maxSize) {
                                        maxSize = k;
                                    }
                                    if (mintSize > k) {
                                        mintSize = k;
                                    }
                                }
                            }

                            // getString throws JSONException if the chosen key is missing, for
                            // example when no key was present and mintSize is still
                            // Integer.MAX_VALUE.
                            singlePicture.setSmallUrl(jsonPictureUrl.getString(String.valueOf(mintSize)));
                            singlePicture
                                    .setBigUrl(jsonPictureUrl.getString(String.valueOf(maxSize)));
                        }
                        picUrls.add(singlePicture);
                    }
                    info.setPictures(picUrls);
                }

                JSONObject jsonUserInfo = dataJsonObject
                        .optJSONObject("userinfo");
                // parseCircleUserInfo always returns an object, so a post without userinfo gets a
                // user with default fields.
                info.setUserInfo(ParserUtil.parseCircleUserInfo(jsonUserInfo));
                JSONObject jsonParentInfo = dataJsonObject
                        .optJSONObject("parentinfo");
                info.setJumpUrl(dataJsonObject.optString("url"));
                // A parent post is parsed recursively with the same rules, so nested parentinfo
                // chains are followed to any depth.
                if (jsonParentInfo != null) {
                    info.setParentInfo(parsePost(jsonParentInfo));
                }
            }
        } catch (JSONException err) {
            err.printStackTrace();
        }

        return info;
    }
    /**
     * 通用用户信息
     *
     * @param userInfo
     * @return
     */
    public static CircleUserInfo parseCircleUserInfo(JSONObject userInfo) {
        // Returns a non-null user even for null input. viptype is read as a boolean, and
        // thirdlogin, hwvip and upnum are read as ints.
        CircleUserInfo circleUser = new CircleUserInfo();
        if (userInfo != null) {
            circleUser.setUserId(userInfo.optString("userid"));
            circleUser.setUidex(userInfo.optString("uidex"));
            circleUser.setNick(userInfo.optString("nick"));
            circleUser.setHead(userInfo.optString("head"));
            circleUser.setGender(userInfo.optString("gender"));
            circleUser.setVip(userInfo.optBoolean("viptype"));
            circleUser.setMediaId(userInfo.optString("mediaid"));
            circleUser.setRegion(userInfo.optString("region"));
            circleUser.setThirdLogin(userInfo.optInt("thirdlogin"));
            circleUser.setHwVip(userInfo.optInt("hwvip"));
            circleUser.setHwLevel(userInfo.optString("hwlevel"));
            circleUser.setCommentedNum(userInfo.optString("commentednum"));
            circleUser.setCommentNum(userInfo.optString("commentnum"));
            circleUser.setUpNum(userInfo.optInt("upnum"));
        }
        return circleUser;
    }

    public static ShareInfo parseShare(JSONObject jsonObject) {
        LogUtil2.debug(TAG, "parserShare:" + jsonObject);
        ShareInfo shareInfo = new ShareInfo();
        if (jsonObject != null) {
            // header takes priority over pic; when neither key exists, the picture URL is not set.
            if (jsonObject.has("header")) {
                shareInfo.setPicUrl(jsonObject.optString("header"));
            } else if (jsonObject.has("pic")) {
                shareInfo.setPicUrl(jsonObject.optString("pic"));
            }
            shareInfo.setSubtitle(jsonObject.optString("subtitle"));
            shareInfo.setTitle(jsonObject.optString("title"));
            shareInfo.setUrl(jsonObject.optString("url"));
        }
        return shareInfo;
    }

    /**
     * next is kept as a string, and hasnext defaults to false when absent.
     */
    public static CursorPO parseCursor(JSONObject jsonObject) {
        LogUtil2.debug(TAG, "parserCursor:" + jsonObject);
        CursorPO shareInfo = new CursorPO();
        if (jsonObject != null) {
            shareInfo.setNext(jsonObject.optString("next"));
            shareInfo.setHasNext(jsonObject.optBoolean("hasnext"));
        }
        return shareInfo;
    }

    /**
     * 解析单集
     *
     * @param dataJsonObject
     * @return
     * @throws org.json.JSONException
     */
    public static EpisodeInfo parseEpisodeInfo(JSONObject dataJsonObject,
                                               String coverId) throws JSONException {
        // Only keys that are present are copied, so absent ones leave the entity's defaults;
        // coverId is set every time the input is non-null.
        LogUtil2.debug(TAG, "parseEpisodeInfo:" + dataJsonObject);
        EpisodeInfo episodeInfo = null;
        if (dataJsonObject != null) {
            episodeInfo = new EpisodeInfo();

            if (dataJsonObject.has("vid")) {
                episodeInfo.setVid(dataJsonObject.optString("vid"));
            }

            if (dataJsonObject.has("title")) {
                episodeInfo.setTitle(dataJsonObject.optString("title"));
            }

            if (dataJsonObject.has("topicid")) {
                episodeInfo.setTopicId(dataJsonObject.optString("topicid"));
            }

            if (dataJsonObject.has("day")) {
                episodeInfo.setDay(dataJsonObject.optString("day"));
            }

            if (dataJsonObject.has("pic")) {
                // getJSONObject throws JSONException when pic exists but is not an object, and the
                // exception leaves this method. The URL chosen is the size nearest the screen long
                // side divided by 2.7.
                episodeInfo.setPicUrl(ParserUtil.parsePicUrlForWidth(
                        dataJsonObject.getJSONObject("pic"), 2.7));
            }

            // Danmu flags are true only for the int value 1. Any other value gives false,
            // including a non-numeric one that optInt turns into 0.
            if (dataJsonObject.has("danmu_opened")) {
                episodeInfo.setDanmuOpened(dataJsonObject
                        .optInt("danmu_opened") == 1);
            }
            if (dataJsonObject.has("subtitle")) {
                episodeInfo.setSubtitle(dataJsonObject.optString("subtitle"));
            }
            if (dataJsonObject.has("danmu_key")) {
                episodeInfo.setDanmuKey(dataJsonObject.optString("danmu_key"));
            }
            if (dataJsonObject.has("danmu_display")) {
                episodeInfo.setDanmuDisplay(dataJsonObject
                        .optInt("danmu_display") == 1);
            }
            episodeInfo.setCoverId(coverId);
        }
        return episodeInfo;
    }

    /**
     * 解析分集列表
     *
     * @param dataJsonArray
     * @param coverId       所属集id
     * @param episodeInfo   当前观看的分集信息
     * @return
     * @throws org.json.JSONException
     */
    public static ArrayList<EpisodeInfo> parseEpisodeList(
            JSONArray dataJsonArray, String coverId, EpisodeInfo episodeInfo)
            throws JSONException {
        // tmpEpisodeInfo holds the previously added episode so each new one can be linked as its
        // next episode.
        EpisodeInfo tmpEpisodeInfo = null;
        ArrayList<EpisodeInfo> episodeList = null;
        // A null or empty array returns null rather than an empty list.
        if (dataJsonArray != null && dataJsonArray.length() > 0) {
            episodeList = new ArrayList<EpisodeInfo>();
            int size = dataJsonArray.length();
            for (int i = 0; i < size; i++) {
                // JSONException from getJSONObject or parseEpisodeInfo propagates to the caller;
                // for a non-null object parseEpisodeInfo never returns null, so the list matches
                // the array in order.
                EpisodeInfo info = parseEpisodeInfo(
                        dataJsonArray.getJSONObject(i), coverId);
                if (info != null) {
                    if (i != size - 1) { // 是否有下一集
                        info.setHasNext(true);
                    } else {
                        info.setHasNext(false);
                    }
                    // When the episode being watched has the same vid as the previous item, it is
                    // given this item as its next. Example: with vids A, B and C and current B,
                    // current's next becomes C; if current is C, nothing on it changes.
                    if (tmpEpisodeInfo != null) {
                        tmpEpisodeInfo.setNextEpisode(info);
                        if (episodeInfo != null
                                && episodeInfo.getVid().equals(tmpEpisodeInfo.getVid())) {
                            episodeInfo.setHasNext(true);
                            episodeInfo.setNextEpisode(info);
                        }
                    }
                    tmpEpisodeInfo = info;
                    episodeList.add(info);
                }

            }
        }
        return episodeList;
    }

    /**
     * 解析剧集信息
     *
     * @param dataJsonObject
     * @param episodeInfo
     * @return
     * @throws org.json.JSONException
     */
    public static CoverInfo parseCoverInfo(JSONObject dataJsonObject,
                                           EpisodeInfo episodeInfo) throws JSONException {
        // Returns null for null input; only keys that are present are copied.
        CoverInfo coverInfo = null;
        if (dataJsonObject != null) {
            coverInfo = new CoverInfo();
            if (dataJsonObject.has("cid")) {
                coverInfo.setCid(dataJsonObject.optString("cid"));
            }

            if (dataJsonObject.has("title")) {
                coverInfo.setTitle(dataJsonObject.optString("title"));
            }

            if (dataJsonObject.has("num")) {
                coverInfo.setNum(dataJsonObject.optInt("num"));
            }

            if (dataJsonObject.has("url")) {
                coverInfo.setJumpUrl(dataJsonObject.optString("url"));
            }

            if (dataJsonObject.has("cur")) {
                coverInfo.setCur(dataJsonObject.optString("cur"));
            }

            if (dataJsonObject.has("videolist")) {
                // The watched episode is passed on only when its cover id equals this cover's cid,
                // so its next-episode link is set only within the same cover; otherwise the list
                // is parsed with null. In both branches getJSONArray throws JSONException if
                // videolist is not an array.
                if (episodeInfo != null
                        && episodeInfo.getCoverId().equals(coverInfo.getCid())) {
                    ArrayList<EpisodeInfo> episodeInfoList = ParserUtil
                            .parseEpisodeList(
                                    dataJsonObject.getJSONArray("videolist"),
                                    coverInfo.getCid(), episodeInfo);
                    coverInfo.setEpisodeList(episodeInfoList);
                } else {
                    coverInfo.setEpisodeList(ParserUtil.parseEpisodeList(
                            dataJsonObject.getJSONArray("videolist"),
                            coverInfo.getCid(), null));
                }

            }
        }

        return coverInfo;
    }

    public static ResourceListItem parseResourceListItem (JSONObject info) {
        // Returns null for null input. Each missing array yields an empty list, so every list
        // setter receives a non-null list.
        if (info != null) {

            ResourceListItem resourceListItem = new ResourceListItem();
            resourceListItem.setStarid(info.optString("starid"));

            JSONArray mPicArray;
            JSONArray mResourceArray = info.optJSONArray("wordlist");
            JSONArray mFlowerWordArray = info.optJSONArray("wordlist_flower");
            JSONArray mThunderWordArray = info.optJSONArray("wordlist_thunder");
            JSONArray mRankWordArray = info.optJSONArray("wordlist_rank");
            mPicArray = info.optJSONArray("piclist");

            List<String> picString = new ArrayList<String>();
            List<String> workString = new ArrayList<String>();
            List<String> flowerWordString = new ArrayList<String>();
            List<String> thunderWordString = new ArrayList<String>();
            List<String> rankWorkString = new ArrayList<String>();

            // optString turns non-string elements into their string form and null elements into
            // empty strings.
            for (int j = 0; mPicArray != null && j < mPicArray.length(); j++) {
                picString.add(mPicArray.optString(j));
            }

            if (mResourceArray != null) {
                for (int j = 0; j < mResourceArray.length(); j++) {
                    workString.add(mResourceArray.optString(j));
                }
            }
            if (mFlowerWordArray != null) {
                for (int j = 0; j < mFlowerWordArray.length(); j++) {
                    flowerWordString.add(mFlowerWordArray.optString(j));
                }
            }
            if (mThunderWordArray != null) {
                for (int j = 0; j < mThunderWordArray.length(); j++) {
                    thunderWordString.add(mThunderWordArray.optString(j));
                }
            }
            if (mRankWordArray != null) {
                for (int j = 0; j < mRankWordArray.length(); j++) {
                    rankWorkString.add(mRankWordArray.optString(j));
                }
            }

            resourceListItem.setPiclist(picString);
            resourceListItem.setWordlist(workString);
            resourceListItem.setFlowerWordList(flowerWordString);
            resourceListItem.setThunderWordList(thunderWordString);
            resourceListItem.setRankWorkList(rankWorkString);
            resourceListItem.setZip(info.optString("zip"));
            return resourceListItem;
        }
        return null;
    }
}
