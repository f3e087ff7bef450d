/*
 * Holds the server endpoint URLs the client calls, each built once at class load by appending a
 * fixed path to the base address from getBaseUrl(). Static initialization runs in textual order:
 * the static block fills the final fields, the cached* fields then copy them, and initFields runs
 * last through the initialized field. Most getters return the cached copy rather than the final
 * field. Several URLs are templates with %s and %d specifiers that the caller must fill. In debug
 * builds initFields records each non-final, non-empty String field by name in fieldValues.
 */
package com.tencent.fifteen.cgi;

import android.text.TextUtils;

import com.tencent.fifteen.util.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;

/**
 * The class has no instance fields, so the object from getInstance() carries no state.
 */
public class CgiUrls
{
	/**
	 * Assigned from firstVideoListUrl in the static block, so getDefaultVideoListUrl and
	 * getVideoListUrl return equal strings.
	 */
	private static final String defaultVideoListUrl;
	
    /**
     * These are blank finals: Java requires each to be assigned exactly once in the static block,
     * so a new final URL field must be assigned there or the class will not compile.
     */
    public static final String indexUrl;
    
    public static final String reviewUrl;
    
    public static final String videoUrl;
    
    public static final String commUrl;
    
    public static final String postListUrl;
    
    public static final String postRepliesByLzUrl;
    
    public static final String postRepliesUrl;
    
    public static final String postContextUrl;
    
    public static final String upCommentUrl;
    
    public static final String publishCommentUrl;
    
    public static final String publishPostUrl;
    
    public static final String headlineUrl;
    
    public static final String voteInfoUrl;
    
    public static final String doVoteUrl;
    
    public static final String cpayTokenUrl;
    
    public static final String guidUrl;
    
    public static final String splashUrl;
    
    public static final String memberInfoUrl;
    
    public static final String topicUrl;
    
    public static final String milkSeasonUrl;
    
    public static final String milkStarInfoUrl;
    
    public static final String adviceUrl;
    
    public static final String memberProfileUrl;
    
    public static final String messagesUrl;
    
    public static final String profileUrl;
    
    public static final String canBuyUrl;
    public final static String veraUrl;
    
    public final static String resourceUrl;
    
    private static final String firstVideoListUrl;
    
    /**
     * Unlike its neighbours this field is not final, so it can be reassigned, but
     * getMessagesNumUrl keeps returning the copy taken into cachedMessagesNumUrl at load time.
     */
    public static String messagesNumUrl;
    
    public static final String wxLoginUrl;
    public static final String wxLogoutUrl;
    
    public static final String qqLoginUrl;
    public static final String qqLogoutUrl;
    
    public static final String consumeTicketUrl;
	
	public static final String getTicketUrl;
	
	public static final String shareCallbackUrl;
	
	public static final String milkCollectUrl;
	
	public static final String setDanmuUrl;
	
	public static final String milkGuardsUrl;
	
	public static final String dailyRankUrl;
	
	public static final String thunderUrl;
	
	public static final String milkAddUrl;
	
	public static final String wxLoginEntryUrl;
	
	public static final String wxLogoutEntryUrl;
	
	public static final String qqLoginEntryUrl;
	
	public static final String qqLogoutEntryUrl;
	
    private static final String emptyUrl;

    /**
     * This block runs before the field initializers below it, so each final is set before the
     * cached* copies read it; a cached* declaration placed above this block would copy null.
     */
    static 
    {
    	// With fifteen.server set to S this gives S/client/index?, ending in ? so only a query
    	// string needs appending.
    	indexUrl = getBaseUrl() + "/client/index?";
    	reviewUrl = getBaseUrl() + "/client/review?";
    	videoUrl = getBaseUrl() + "/client/video?";
    	commUrl = getBaseUrl() + "/client/comm?";
    	// A format template: for example String.format(postListUrl, "abc") would give
    	// S/client/postList?direct=1&cursor=abc.
    	postListUrl = getBaseUrl() + "/client/postList?direct=1&cursor=%s";
    	// Six specifiers in order: starid and lzcommentid (%s), flip, limit and direct (%d, which
    	// needs integer arguments under String.format), then cursor (%s).
    	postRepliesByLzUrl = getBaseUrl() + "/client/postR/postTimelineReplies?starid=%s&lzcommentid=%s&flip=%d&limit=%d&direct=%d&cursor=%s";
    	postRepliesUrl = getBaseUrl() + "/client/postR/postTimelineReplies?starid=%s&postid=%s&flip=%d&limit=%d&direct=%d&cursor=%s";
    	// Seven specifiers: starid, rootid and commentid (%s), flip, limit and direct (%d), then
    	// cursor (%s).
    	postContextUrl = getBaseUrl() + "/client/postR/postContext?starid=%s&rootid=%s&commentid=%s&flip=%d&limit=%d&direct=%d&cursor=%s";
    	upCommentUrl = getBaseUrl() + "/client/postW/UpComment?";
    	publishCommentUrl = getBaseUrl() + "/client/postW/publishComment";
    	publishPostUrl = getBaseUrl() + "/client/postW/publishPost";
    	headlineUrl = getBaseUrl() + "/client/commheadline?day=%s&ps=%s";
    	voteInfoUrl = getBaseUrl() + "/client/commvote/voteinfo?eventid=%s&voteid=%s";
    	doVoteUrl = getBaseUrl() + "/client/commvote/dovote";
    	// login_type is %d, so it needs an integer; this URL has no cached copy, and
    	// getCpayTokenUrl returns the final field itself.
    	cpayTokenUrl = getBaseUrl() + "/client/AndroidPay/GetCpayToken?goodId=%s&login_type=%d";
    	guidUrl = getBaseUrl() + "/client/guid/andguid";
    	splashUrl = getBaseUrl() + "/client/sys/splash";
    	memberInfoUrl = getBaseUrl() + "/client/member/memberinfo?";
    	topicUrl = getBaseUrl() + "/client/topic?";
    	milkSeasonUrl = getBaseUrl() + "/client/milk/season";
    	milkStarInfoUrl = getBaseUrl() + "/client/milk/starinfo";
    	adviceUrl = getBaseUrl() + "/client/sys/advice";
    	memberProfileUrl = getBaseUrl() + "/client/member/info";
    	messagesUrl = getBaseUrl() + "/client/messages?cursor=%s&limit=%d&type=%d";
    	// Must stay before the next line, which reads it: Java rejects reading a blank final
    	// before it is definitely assigned.
    	firstVideoListUrl = getBaseUrl()+"/client/videoList?page=1";
    	defaultVideoListUrl = firstVideoListUrl;
    	messagesNumUrl = getBaseUrl()+"/client/messages/num";
    	// Each login or logout URL is stored, then copied into its *EntryUrl alias on the
    	// following line, so each alias must come after the assignment it reads.
    	wxLoginUrl = getBaseUrl()+"/client/login/wxlogin?";
    	wxLoginEntryUrl = wxLoginUrl;
    	wxLogoutUrl = getBaseUrl()+"/client/login/wxlogout?";
    	wxLogoutEntryUrl = wxLogoutUrl;
    	qqLoginUrl = getBaseUrl()+"/client/login/qqlogin?";
    	qqLoginEntryUrl = qqLoginUrl;
    	qqLogoutUrl = getBaseUrl()+"/client/login/qqlogout?";
    	qqLogoutEntryUrl = qqLogoutUrl;
    	
    	consumeTicketUrl = getBaseUrl() + "/client/taste/consumeticket";
    	getTicketUrl = getBaseUrl() + "/client/taste/getticket";
    	shareCallbackUrl = getBaseUrl() + "/client/taste/sharecallback";
    	milkCollectUrl = getBaseUrl() + "/client/milk/collect";
    	profileUrl = getBaseUrl() + "/client/profile";
    	setDanmuUrl =  getBaseUrl() + "/client/setDanmu";
    	canBuyUrl = getBaseUrl() + "/client/member/canbuy";
    	veraUrl = getBaseUrl() + "/client/sys/vera";
    	resourceUrl = getBaseUrl() + "/client/resource";
        
    	// All three specifiers are %s, so starid, limit and yesterday may be passed as any
    	// objects, which are formatted through toString().
    	milkGuardsUrl = getBaseUrl() + "/client/milk/guards?starid=%s&limit=%s&yesterday=%s";
    	dailyRankUrl = getBaseUrl() + "/client/milk/dailyrank?yesterday=%s";
    	thunderUrl = getBaseUrl() + "/client/milk/thunder";
    	milkAddUrl = getBaseUrl() + "/client/milk/add";

    	emptyUrl = null;
    }
    
    /**
     * These copies are not final, so initFields includes them in the debug map, while the public
     * finals they copy are skipped.
     */
    private static String cachedIndexUrl = indexUrl;
    private static String cachedReviewUrl = reviewUrl;
    private static String cachedVideoUrl = videoUrl;
    private static String cachedCommUrl = commUrl;
    private static String cachedPostListUrl = postListUrl;
    private static String cachedPostRepliesByLzUrl = postRepliesByLzUrl;
    private static String cachedPostRepliesUrl = postRepliesUrl;
    private static String cachedPostContextUrl = postContextUrl;
    private static String cachedUpCommentUrl = upCommentUrl;
    /**
     * The report URL has its own host, read from the setting "fifteen.server" like getBaseUrl(); the push
     * host is a fixed literal.
     */
    private static String cachedReportUrl = System.getProperty("fifteen.server", "http://stats.example") + "/client/report?";
    private static String cachedPublishPostUrl = publishPostUrl;
    private static String cachedPublishCommentUrl = publishCommentUrl;
    private static String cachedHeadlineUrl = headlineUrl;
    private static String cachedVoteInfoUrl = voteInfoUrl;
    private static String cachedDoVoteUrl = doVoteUrl;
    private static String cachedSplashUrl = splashUrl;
    private static String cachedMemberInfoUrl = memberInfoUrl;
    private static String cachedPushHost = "notify.example";
    private static String cachedTopicUrl = topicUrl;
    
    private static String cachedMilkSeasonUrl = milkSeasonUrl;
    
    private static String cachedStarInfoUrl = milkStarInfoUrl;
    
    private static String cachedAdviceUrl = adviceUrl;
    
    private static String cachedProfileUrl = profileUrl;
    
    private static String cachedMemberProfileUrl = memberProfileUrl;
    
    private static String cachedMessagesUrl = messagesUrl;
    
    private static String cachedVideoListUrl = firstVideoListUrl;
    
    private static String cachedDefaultVideoListUrl = defaultVideoListUrl;
    
    private static String cachedMessagesNumUrl = messagesNumUrl;
    
    private static String cachedGuidUrl = guidUrl;
    
    private static String cachedConsumeTicketUrl = consumeTicketUrl;
    
    private static String cachedGetTicketUrl = getTicketUrl;
    
    private static String cachedShareCallbackUrl = shareCallbackUrl;
    
    private static String cachedMilkCollectUrl = milkCollectUrl;
    
    private static String cachedSetDanmuUrl = setDanmuUrl;
    
    private static String cachedVeraUrl = veraUrl;
    
    private static String cachedResourceUrl = resourceUrl;
    
    private static String cachedMilkGuardsUrl = milkGuardsUrl;
    
    private static String cachedDailyRankUrl = dailyRankUrl;
    
    private static String cachedThunderUrl = thunderUrl;
    
    private static String cachedMilkAddUrl = milkAddUrl;

    /**
     * Must stay declared above initialized: its null initializer runs before initFields, so the
     * instance that initFields creates in debug builds is not overwritten afterwards.
     */
    private static CgiUrls instance = null;
    
    /**
     * Maps field names to values. It is filled only when Logger.isDebug() is true and stays null
     * otherwise.
     */
    private static HashMap<String, String> fieldValues = null;
    
    /**
     * This is called while the class is still initializing, so it must not read any static field
     * of this class; such a field may still be null then. The setting "fifteen.server" points the app at
     * another server; the URLs here are built from it once, when this class loads.
     */
    public static final String getBaseUrl()
    {
        return System.getProperty("fifteen.server", "http://api.example");
    }
    
    /**
     * No getter formats or appends anything, so templated URLs come back with their specifiers
     * intact.
     */
    public static String getIndexUrl() {
        return cachedIndexUrl;
    }

    public static String getReviewUrl() {
        return cachedReviewUrl;
    }
    
    public static String getVideoUrl() {
    	return cachedVideoUrl ;
    }
    
    public static String getCommUrl() {
    	return cachedCommUrl ;
    }

    public static String getPostListUrl() {
        return cachedPostListUrl;
    }
    
    public static String getPostRepliesByLzUrl() {
        return cachedPostRepliesByLzUrl;
    }
    
    public static String getPostRepliesUrl() {
        return cachedPostRepliesUrl;
    }
    
    public static String getPostContextUrl() {
        return cachedPostContextUrl;
    }
    
    public static String getUpCommentUrl() {
        return cachedUpCommentUrl;
    }
    
    public static String getReportUrl() {
        return cachedReportUrl;
    }
    
    public static String getPublishPostUrl() {
        return cachedPublishPostUrl;
    }
    
    public static String getPublishCommentUrl() {
        return cachedPublishCommentUrl;
    }
    
    public static String getHeadlineUrl() {
    	return cachedHeadlineUrl;
    }
    
    public static String getVoteInfoUrl() {
    	return cachedVoteInfoUrl;
    }

    public static String getDoVoteUrl() {
        return cachedDoVoteUrl;
    }
    
    public static String getCpayTokenUrl() {
        return cpayTokenUrl;
    }
    
    public static String getSplashUrl() {
        return cachedSplashUrl;
    }
    
    public static String getMemberInfoUrl() {
        return cachedMemberInfoUrl;
    }
    
    public static String getTopicUrl() {
    	return cachedTopicUrl;
    }
    
    public static String getMilkSeasonUrl() {
        return cachedMilkSeasonUrl;
    }
    
    public static String getPushHost() {
        return cachedPushHost;
    }

    public static String getStarInfoUrl() {
        return cachedStarInfoUrl;
    }
    
    public static String getAdviceUrl() {
        return cachedAdviceUrl;
    }
	
	public static String getProfileUrl() {
        return cachedProfileUrl;
    }
	
	public static String getMemberProfileUrl() {
        return cachedMemberProfileUrl;
    }
	
    public static String getVideoListUrl() {
        return cachedVideoListUrl;
    }
    
    public static String getDefaultVideoListUrl() {
    	return cachedDefaultVideoListUrl;
    }
	
	public static String getMessagesUrl() {
        return cachedMessagesUrl;
	}
	
	public static String getMessagesNumUrl()
	{
		return cachedMessagesNumUrl;
	}
    
    public static String getGuidUrl() {
        return cachedGuidUrl;
    }
    
    /**
     * The login and logout getters return the *EntryUrl aliases, which equal the base login URLs;
     * being final, they never appear in fieldValues.
     */
    public static String getWxLoginUrl() {
    	return wxLoginEntryUrl;
    }
    
    public static String getWxLogoutUrl() {
    	return wxLogoutEntryUrl;
    }
    
    public static String getQqLoginUrl() {
    	return qqLoginEntryUrl;
    }
    
    public static String getQqLogoutEntryUrl() {
    	return qqLogoutEntryUrl;
    }
    
    public static String getConsumeTicketUrl()
    {
    	return cachedConsumeTicketUrl;
    }
    
    public static String getShareCallbackUrl()
    {
    	return cachedShareCallbackUrl;
    }
    
    public static String getGetTicketUrl()
    {
    	return cachedGetTicketUrl;
    }
    
    public static String getMilkCollectUrl()
    {
    	return cachedMilkCollectUrl;
    }
    
    public static String getSetDanmuUrl()
    {
    	return cachedSetDanmuUrl;
    }
    
    public static String getVeraUrl()
    {
    	return cachedVeraUrl;
    }
    
    public static String getResourceUrl()
    {
    	return cachedResourceUrl;
    }
    
    public static String getMilkGuardsUrl()
    {
    	return cachedMilkGuardsUrl;
    }
    
    public static String getDailyRankUrl()
    {
    	return cachedDailyRankUrl;
    }
    
    public static String getThunderUrl()
    {
    	return cachedThunderUrl;
    }
    
    public static String getMilkAddUrl()
    {
    	return cachedMilkAddUrl;
    }
    
    /**
     * Declared after every field that initFields reads, so it runs last during class loading and
     * sees all cached* values set.
     */
    private static boolean initialized = initFields();
    
    /**
     * Creates the object on the first call and returns that same object afterwards; in debug
     * builds the first call happens inside initFields during class loading.
     */
    public static CgiUrls getInstance() {
        if (instance == null) {
            instance = new CgiUrls();
        }
        return instance;
    }
    
    /**
     * Does nothing in release builds; in debug builds it rebuilds fieldValues from scratch, for
     * example mapping "cachedIndexUrl" to S/client/index?.
     */
    private static boolean initFields() {
    	if (Logger.isDebug()) {
    		Class<?> cls = CgiUrls.class;
        	// getDeclaredFields includes private fields, which is why setAccessible is called
        	// before each read.
        	final Field[] fields = cls.getDeclaredFields();
        	if (fieldValues == null) {
        		fieldValues = new HashMap<String, String>();
        	}
        	fieldValues.clear();
        	for (Field field : fields) {
        		try {
        			final String name = field.getName();
        	        field.setAccessible(true);
        	        final int modifiers = field.getModifiers();
        	        if ((modifiers & Modifier.FINAL) == 0) {
        	        	final Class<?> type = field.getType();
        	        	// Together with the final check above, this leaves only messagesNumUrl and
        	        	// the cached* fields; instance, fieldValues and initialized fail the type
        	        	// test.
        	        	if (String.class.isAssignableFrom(type)) {
        	        		// For a static field Field.get ignores the object argument, but
        	        		// calling getInstance() here still creates the singleton as a side
        	        		// effect.
        	        		final String value = (String) field.get(CgiUrls.getInstance());
        	        		// TextUtils.isEmpty is true for both null and "", so unset or empty
        	        		// fields are left out of the map.
        	        		if (!TextUtils.isEmpty(value)) {
        	        			fieldValues.put(name, value);
        	        		}
        	        	}
        	        }
				} catch (Throwable tr) {
					// The catch sits inside the loop, so a failing field is logged under the tag
					// CgiPrefix and the remaining fields are still processed.
					Logger.error("CgiPrefix", tr);
				}
        	}
		}
    	// The result is always true; the initialized field only stores it.
    	return true;
    }
    
}
