/*
 * Persists small values in two private SharedPreferences files through paired static add/get
 * methods. The SANBOX file holds account fields such as the user id, token, role, nickname, avatar
 * URL and the im* fields. SANBOX2 holds cache timestamps, strings under the DICT_ keys, tip flags,
 * location, share and ad data, and per-user counters. Every method opens its file by name again,
 * and each setter writes one key and calls commit(), so the value is on disk when it returns.
 * addLoginUser fills most SANBOX keys in one commit, and the single-key getters then read those
 * values back. A getter returns a fixed default for a key never written, and the defaults differ
 * from key to key.
 */
package com.zalrozo.app.zstyle.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalrozo.app.model.ModelUser;

public class SharedPreferenceUtils {

	/**
	 * File name for account data. addLoginUser opens the same file by its literal name and
	 * ThreePartBindUtils.WXBind by this constant, so key names must stay in step with theirs.
	 */
	public static final String SANBOX = "SanBox";
	/**
	 * File name for caches, flags and per-user counters. No method in this class writes the same
	 * key to both files.
	 */
	public static final String SANBOX2 = "SanBox2";
	/**
	 * Key for the int user id. addLoginUser writes the same literal key, and the NUM_RELEASEE keys
	 * embed the id value rather than this key.
	 */
	public static final String USER_ID = "userId";
	public static final String ROLE = "role";
	public static final String EXPERT = "expert";
	public static final String TOKEN = "token";
	public static final String IMUNAME = "imuname";
	public static final String IMPWD = "impwd";
	public static final String IMAPPKEY = "imAppKey";
	public static final String HEADIMGURL = "headimgurl";
	public static final String AD = "ad";
	public static final String NICKNAME = "nickname";
	public static final String TIME = "time";
	public static final String MOBILE = "mobile";
	/**
	 * Boolean key in SANBOX. Besides addIsBind, ThreePartBindUtils.WXBind sets it to true before
	 * it sends its request.
	 */
	public static final String ISBIND = "isBind";
	/**
	 * The long timestamps under CACHETIME_ keys share their numeric suffixes with the DICT_ string
	 * keys below. Both sets live in SANBOX2 and read as 0 or null until first written.
	 */
	public static final String CACHETIME_102 = "cachetime_102";
	public static final String CACHETIME_105 = "cachetime_105";
	public static final String CACHETIME_113 = "cachetime_113";
	public static final String CACHETIME_112 = "cachetime_112";
	public static final String CACHETIME_111 = "cachetime_111";
	public static final String DICT_102 = "dict102";
	public static final String DICT_105 = "dict105";
	public static final String DICT_113 = "dict113";
	public static final String DICT_112 = "dict112";
	public static final String DICT_111 = "dict111";
	public static final String CACHETIME_RELEASE = "cachetime_release";
	public static final String CACHETIME_SHARE = "cachetime_share";
	public static final String Current_Location = "currentLocation";
	public static final String HOMETIP = "homeTip";
	public static final String VIDEOTIP = "videoTip";
	public static final String ORGANTIP = "organTip";
	public static final String CourseTIP = "courseTip";
	/**
	 * Prefix only: a per-user key is this string followed by the user id, as built in
	 * addNum_Release and getNum_Release.
	 */
	public static final String NUM_RELEASEE = "num_release";
	public static final String SHARE_INFO = "share_info";
	public static final String SH = "sh";

    /**
     * Overwrites any earlier value. Passing null for s removes the key, so getSH falls back to its
     * null default.
     */
    public static void addSH(Context context, String s){
        SharedPreferences share = context.getSharedPreferences(SANBOX2,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = share.edit();
        edit.putString(SH, s);
        edit.commit();
    }

    /**
     * Returns null when nothing was stored, unlike getAD and most SANBOX string getters, which
     * fall back to an empty string.
     */
    public static String getSH(Context context){
        SharedPreferences share = context.getSharedPreferences(SANBOX2,
                Context.MODE_PRIVATE);
        String s = share.getString(SH, null);
        return s;
    }

    /**
     * commit() reports success as a boolean that is discarded here, so a failed write is not
     * reported to the caller.
     */
    public static void addShareInfo(Context context, String shareInfoStr) {
        SharedPreferences share = context.getSharedPreferences(SANBOX2,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = share.edit();
        edit.putString(SHARE_INFO, shareInfoStr);
        edit.commit();
    }

    /**
     * Returns null when no share info was stored or when null was last passed to addShareInfo.
     */
    public static String getShareInfo(Context context) {
        SharedPreferences share = context.getSharedPreferences(SANBOX2,
                Context.MODE_PRIVATE);
        String shareInfoStr = share.getString(SHARE_INFO, null);
        return shareInfoStr;
    }

    /**
     * nowTime is stored exactly as given. This class does not check its unit or range.
     */
    public static void addCacheTime_Share(Context context, long nowTime) {
        SharedPreferences share = context.getSharedPreferences(SANBOX2,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = share.edit();
        edit.putLong(CACHETIME_SHARE, nowTime);
        edit.commit();
    }

    public static void addCacheTime_Release(Context context, long nowTime) {
        SharedPreferences share = context.getSharedPreferences(SANBOX2,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = share.edit();
        edit.putLong(CACHETIME_RELEASE, nowTime);
        edit.commit();
    }

    /**
     * Returns 0 when CACHETIME_SHARE was never written, which is smaller than any positive time
     * stored later.
     */
    public static long getCacheTime_Share(Context context) {
        SharedPreferences share = context.getSharedPreferences(SANBOX2,
                Context.MODE_PRIVATE);
        long cacheTime = share.getLong(CACHETIME_SHARE, 0);
        return cacheTime;
    }

    /**
     * Same default as getCacheTime_Share: 0 until addCacheTime_Release runs.
     */
    public static long getCacheTime_Release(Context context) {
        SharedPreferences share = context.getSharedPreferences(SANBOX2,
                Context.MODE_PRIVATE);
        long cacheTime = share.getLong(CACHETIME_RELEASE, 0);
        return cacheTime;
    }

    /**
     * isFirst is a boxed Boolean, so passing null throws NullPointerException when putBoolean
     * unboxes it, before anything is committed.
     */
    public static void addHomeTip(Context context, Boolean isFirst) {
        SharedPreferences share = context.getSharedPreferences(SANBOX2,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = share.edit();
        edit.putBoolean(HOMETIP, isFirst);
        edit.commit();
    }

    /**
     * Reads false until addHomeTip stores a value. The result comes from a primitive, so it is
     * never null.
     */
    public static Boolean getHomeTip(Context context) {
        SharedPreferences share = context.getSharedPreferences(SANBOX2,
                Context.MODE_PRIVATE);
        Boolean isFirst = share.getBoolean(HOMETIP, false);
        return isFirst;
    }

    /**
     * Same pattern as addHomeTip under VIDEOTIP, and a null argument fails the same way.
     */
    public static void addVideoTip(Context context, Boolean isFirst) {
        SharedPreferences share = context.getSharedPreferences(SANBOX2,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = share.edit();
        edit.putBoolean(VIDEOTIP, isFirst);
        edit.commit();
    }

    public static Boolean getVideoTip(Context context) {
        SharedPreferences share = context.getSharedPreferences(SANBOX2,
                Context.MODE_PRIVATE);
        Boolean isFirst = share.getBoolean(VIDEOTIP, false);
        return isFirst;
    }

    /**
     * Same pattern under ORGANTIP. Each tip key is independent, so setting one leaves the others
     * at their stored value or false.
     */
    public static void addOrganTip(Context context, Boolean isFirst) {
        SharedPreferences share = context.getSharedPreferences(SANBOX2,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = share.edit();
        edit.putBoolean(ORGANTIP, isFirst);
        edit.commit();
    }

    public static Boolean getOrganTip(Context context) {
        SharedPreferences share = context.getSharedPreferences(SANBOX2,
                Context.MODE_PRIVATE);
        Boolean isFirst = share.getBoolean(ORGANTIP, false);
        return isFirst;
    }

    /**
     * Same pattern under the CourseTIP key, which is spelled "courseTip".
     */
    public static void addCourseTip(Context context, Boolean isFirst) {
        SharedPreferences share = context.getSharedPreferences(SANBOX2,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = share.edit();
        edit.putBoolean(CourseTIP, isFirst);
        edit.commit();
    }

    public static Boolean getCourseTip(Context context) {
        SharedPreferences share = context.getSharedPreferences(SANBOX2,
                Context.MODE_PRIVATE);
        Boolean isFirst = share.getBoolean(CourseTIP, false);
        return isFirst;
    }

    /**
     * The location is kept as one string whose format is left to the caller. A null value removes
     * the key.
     */
    public static void addCurrentLocation(Context context, String location){
        SharedPreferences share = context.getSharedPreferences(SANBOX2,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = share.edit();
        edit.putString(Current_Location, location);
        edit.commit();
    }

    /**
     * Returns null when no location was saved.
     */
    public static String getCurrentLocation(Context context){
        SharedPreferences share = context.getSharedPreferences(SANBOX2,
                Context.MODE_PRIVATE);
        String location = share.getString(Current_Location, null);
        return location;
    }

	/**
	 * Each DICT_ setter replaces the whole stored string, with no merge with the earlier value.
	 */
	public static void addDICT_111(Context context, String dict_111) {
		SharedPreferences share = context.getSharedPreferences(SANBOX2,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = share.edit();
		edit.putString(DICT_111, dict_111);
		edit.commit();
	}

	/**
	 * Returns null until addDICT_111 has run, so callers must check for null before parsing.
	 */
	public static String getDICT_111(Context context) {
		SharedPreferences share = context.getSharedPreferences(SANBOX2,
				Context.MODE_PRIVATE);
		String dict_111 = share.getString(DICT_111, null);
		return dict_111;
	}

	public static void addDICT_112(Context context, String dict_112) {
		SharedPreferences share = context.getSharedPreferences(SANBOX2,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = share.edit();
		edit.putString(DICT_112, dict_112);
		edit.commit();
	}

	public static String getDICT_112(Context context) {
		SharedPreferences share = context.getSharedPreferences(SANBOX2,
				Context.MODE_PRIVATE);
		String dict_112 = share.getString(DICT_112, null);
		return dict_112;
	}

	public static void addDICT_113(Context context, String dict_113) {
		SharedPreferences share = context.getSharedPreferences(SANBOX2,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = share.edit();
		edit.putString(DICT_113, dict_113);
		edit.commit();
	}

	public static String getDICT_113(Context context) {
		SharedPreferences share = context.getSharedPreferences(SANBOX2,
				Context.MODE_PRIVATE);
		String dict_113 = share.getString(DICT_113, null);
		return dict_113;
	}

	/**
	 * Same store and behaviour as the other DICT_ setters; only the key differs.
	 */
	public static void addDICT_105(Context context, String dict105) {
		SharedPreferences share = context.getSharedPreferences(SANBOX2,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = share.edit();
		edit.putString(DICT_105, dict105);
		edit.commit();
	}

	public static String getDICT_105(Context context) {
		SharedPreferences share = context.getSharedPreferences(SANBOX2,
				Context.MODE_PRIVATE);
		String dict105 = share.getString(DICT_105, null);
		return dict105;
	}

	public static void addDICT_102(Context context, String dict_102) {
		SharedPreferences share = context.getSharedPreferences(SANBOX2,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = share.edit();
		edit.putString(DICT_102, dict_102);
		edit.commit();
	}

	public static String getDICT_102(Context context) {
		SharedPreferences share = context.getSharedPreferences(SANBOX2,
				Context.MODE_PRIVATE);
		String dict_102 = share.getString(DICT_102, null);
		return dict_102;
	}

	/**
	 * Committed separately from addDICT_111, so either value can be present without the other.
	 */
	public static void addCacheTime_111(Context context, long nowTime) {
		SharedPreferences share = context.getSharedPreferences(SANBOX2,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = share.edit();
		edit.putLong(CACHETIME_111, nowTime);
		edit.commit();
	}

	/**
	 * Returns 0 when never written. This is the same default used by every CACHETIME_ getter here.
	 */
	public static long getCacheTime_111(Context context) {
		SharedPreferences share = context.getSharedPreferences(SANBOX2,
				Context.MODE_PRIVATE);
		long cacheTime = share.getLong(CACHETIME_111, 0);
		return cacheTime;
	}

	public static void addCacheTime_112(Context context, long nowTime) {
		SharedPreferences share = context.getSharedPreferences(SANBOX2,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = share.edit();
		edit.putLong(CACHETIME_112, nowTime);
		edit.commit();
	}

	public static long getCacheTime_112(Context context) {
		SharedPreferences share = context.getSharedPreferences(SANBOX2,
				Context.MODE_PRIVATE);
		long cacheTime = share.getLong(CACHETIME_112, 0);
		return cacheTime;
	}

	public static void addCacheTime_113(Context context, long nowTime) {
		SharedPreferences share = context.getSharedPreferences(SANBOX2,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = share.edit();
		edit.putLong(CACHETIME_113, nowTime);
		edit.commit();
	}

	public static long getCacheTime_113(Context context) {
		SharedPreferences share = context.getSharedPreferences(SANBOX2,
				Context.MODE_PRIVATE);
		long cacheTime = share.getLong(CACHETIME_113, 0);
		return cacheTime;
	}

	public static void addCacheTime_105(Context context, long cachetime_105) {
		SharedPreferences share = context.getSharedPreferences(SANBOX2,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = share.edit();
		edit.putLong(CACHETIME_105, cachetime_105);
		edit.commit();
	}

	public static long getCacheTime_105(Context context) {
		SharedPreferences share = context.getSharedPreferences(SANBOX2,
				Context.MODE_PRIVATE);
		long cacheTime = share.getLong(CACHETIME_105, 0);
		return cacheTime;
	}

	public static void addCacheTime_102(Context context, long cachetime_102) {
		SharedPreferences share = context.getSharedPreferences(SANBOX2,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = share.edit();
		edit.putLong(CACHETIME_102, cachetime_102);
		edit.commit();
	}

	public static long getCacheTime_102(Context context) {
		SharedPreferences share = context.getSharedPreferences(SANBOX2,
				Context.MODE_PRIVATE);
		long cacheTime = share.getLong(CACHETIME_102, 0);
		return cacheTime;
	}

	/**
	 * Written to SANBOX, the account file, not to SANBOX2 like the other flags.
	 */
	public static void addIsBind(Context context, boolean isBind) {
		SharedPreferences share = context.getSharedPreferences(SANBOX,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = share.edit();
		edit.putBoolean(ISBIND, isBind);
		edit.commit();
	}

	/**
	 * Reads the key that WXBind sets to true. Returns false when the key was never set.
	 */
	public static boolean getIsBind(Context context) {
		SharedPreferences share = context.getSharedPreferences(SANBOX,
				Context.MODE_PRIVATE);
		Boolean isBind = share.getBoolean(ISBIND, false);
		return isBind;
	}

	public static void addMobile(Context context, String mobile) {
		SharedPreferences share = context.getSharedPreferences(SANBOX,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = share.edit();
		edit.putString(MOBILE, mobile);
		edit.commit();
	}

	/**
	 * Returns an empty string, not null, when no mobile was stored. addLoginUser also writes this
	 * key.
	 */
	public static String getMobile(Context context) {
		SharedPreferences share = context.getSharedPreferences(SANBOX,
				Context.MODE_PRIVATE);
		String mobile = share.getString(MOBILE, "");
		return mobile;
	}

	/**
	 * time is unboxed for putLong, so a null Long throws NullPointerException before anything is
	 * written.
	 */
	public static void addTime(Context context, Long time) {
		SharedPreferences share = context.getSharedPreferences(SANBOX2,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = share.edit();
		edit.putLong(TIME, time);
		edit.commit();
	}

	/**
	 * Returns 0 wrapped in a Long when unset, so the result is never null.
	 */
	public static Long getTime(Context context) {
		SharedPreferences share = context.getSharedPreferences(SANBOX2,
				Context.MODE_PRIVATE);
		Long time = share.getLong(TIME, 0);
		return time;
	}

	public static void addAD(Context context, String ads) {
		SharedPreferences share = context.getSharedPreferences(SANBOX2,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = share.edit();
		edit.putString(AD, ads);
		edit.commit();
	}

	/**
	 * Unlike the other SANBOX2 string getters, this one defaults to an empty string.
	 */
	public static String getAD(Context context) {
		SharedPreferences share = context.getSharedPreferences(SANBOX2,
				Context.MODE_PRIVATE);
		String ad = share.getString(AD, "");
		return ad;
	}

	/**
	 * addLoginUser writes the same literal key, so whichever of the two runs last wins.
	 */
	public static void addHeadimgurl(Context context, String headimgurl) {
		SharedPreferences share = context.getSharedPreferences(SANBOX,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = share.edit();
		edit.putString(HEADIMGURL, headimgurl);
		edit.commit();
	}

	public static String getHeadimgurl(Context context) {
		SharedPreferences share = context.getSharedPreferences(SANBOX,
				Context.MODE_PRIVATE);
		String headimgurl = share.getString(HEADIMGURL, "");
		return headimgurl;
	}

	/**
	 * addLoginUser writes imAppKey, impwd and imuname in one commit. The separate setters here
	 * change one at a time.
	 */
	public static void addImAppKey(Context context, String imAppKey) {
		SharedPreferences share = context.getSharedPreferences(SANBOX,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = share.edit();
		edit.putString(IMAPPKEY, imAppKey);
		edit.commit();
	}

	/**
	 * Returns an empty string when unset, as getImpwd and getImuname do.
	 */
	public static String getImAppKey(Context context) {
		SharedPreferences share = context.getSharedPreferences(SANBOX,
				Context.MODE_PRIVATE);
		String imAppKey = share.getString(IMAPPKEY, "");
		return imAppKey;
	}

	public static void addImpwd(Context context, String impwd) {
		SharedPreferences share = context.getSharedPreferences(SANBOX,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = share.edit();
		edit.putString(IMPWD, impwd);
		edit.commit();
	}

	public static String getImpwd(Context context) {
		SharedPreferences share = context.getSharedPreferences(SANBOX,
				Context.MODE_PRIVATE);
		String impwd = share.getString(IMPWD, "");
		return impwd;
	}

	public static void addImuname(Context context, String imuname) {
		SharedPreferences share = context.getSharedPreferences(SANBOX,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = share.edit();
		edit.putString(IMUNAME, imuname);
		edit.commit();
	}

	public static String getImuname(Context context) {
		SharedPreferences share = context.getSharedPreferences(SANBOX,
				Context.MODE_PRIVATE);
		String imuname = share.getString(IMUNAME, "");
		return imuname;
	}

	/**
	 * addLoginUser writes the same key, so a later login replaces a token set here.
	 */
	public static void addToken(Context context, String token) {
		SharedPreferences share = context.getSharedPreferences(SANBOX,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = share.edit();
		edit.putString(TOKEN, token);
		edit.commit();
	}

	/**
	 * Returns an empty string when no token was stored, so callers test for emptiness rather than
	 * null.
	 */
	public static String getToken(Context context) {
		SharedPreferences share = context.getSharedPreferences(SANBOX,
				Context.MODE_PRIVATE);
		String token = share.getString(TOKEN, "");
		return token;
	}

	/**
	 * Stores the value as given, while addLoginUser stores a mapped label. The same key can
	 * therefore hold either form.
	 */
	public static void addExpert(Context context, String expert) {
		SharedPreferences share = context.getSharedPreferences(SANBOX,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = share.edit();
		edit.putString(EXPERT, expert);
		edit.commit();
	}

	public static String getExpert(Context context) {
		SharedPreferences share = context.getSharedPreferences(SANBOX,
				Context.MODE_PRIVATE);
		String expert = share.getString(EXPERT, "");
		return expert;
	}

	public static void addRole(Context context, String role) {
		SharedPreferences share = context.getSharedPreferences(SANBOX,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = share.edit();
		edit.putString(ROLE, role);
		edit.commit();
	}

	/**
	 * null default, unlike getExpert and getToken. addLoginUser does not write this key, so it
	 * keeps whatever addRole last stored.
	 */
	public static String getRole(Context context) {
		SharedPreferences share = context.getSharedPreferences(SANBOX,
				Context.MODE_PRIVATE);
		String role = share.getString(ROLE, null);
		return role;
	}

	/**
	 * A null userId throws NullPointerException when putInt unboxes it.
	 */
	public static void addUserId(Context context, Integer userId) {
		SharedPreferences share = context.getSharedPreferences(SANBOX,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = share.edit();
		edit.putInt(USER_ID, userId);
		edit.commit();
	}

	/**
	 * Returns 0 when no id was stored.
	 */
	public static Integer getUserId(Context context) {
		SharedPreferences share = context.getSharedPreferences(SANBOX,
				Context.MODE_PRIVATE);
		Integer userId = share.getInt(USER_ID, 0);
		return userId;
	}

	/**
	 * The key is NUM_RELEASEE plus the id: userId 42 gives "num_release42", and a null userId
	 * gives "num_releasenull". A null num throws when unboxed.
	 */
	public static void addNum_Release(Context context, Integer userId, Integer num){
		SharedPreferences share = context.getSharedPreferences(SANBOX2,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = share.edit();
		edit.putInt(NUM_RELEASEE + userId, num);
		edit.commit();
	}

	/**
	 * 按用户保存的计数，默认值为2
	 * */
	public static Integer getNum_Release(Context context, Integer userId){
		// Reads the same composite key as addNum_Release, so both must be called with the same
		// userId to meet.
		SharedPreferences share = context.getSharedPreferences(SANBOX2,
				Context.MODE_PRIVATE);
		Integer num = share.getInt(NUM_RELEASEE + userId, 2);
		return num;
	}

	public static void addNickName(Context context, String nickName) {
		SharedPreferences share = context.getSharedPreferences(SANBOX,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = share.edit();
		edit.putString(NICKNAME, nickName);
		edit.commit();
	}

	/**
	 * null default, while most other SANBOX string getters default to an empty string.
	 */
	public static String getNickName(Context context) {
		SharedPreferences share = context.getSharedPreferences(SANBOX,
				Context.MODE_PRIVATE);
		String nickName = share.getString(NICKNAME, null);
		return nickName;
	}

	/** The user a login answered with, and the login state (both login screens). */
	public static void addLoginUser(Context context, ModelUser user) {
		// Opens "SanBox", the same file named by SANBOX, so the single-key getters in this class
		// read what is written here.
		SharedPreferences sharedPreferences
				= context.getSharedPreferences("SanBox",
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// No getter in this class reads sex, intro, loginTime, top or isLogin.
		editor.putString("sex", user.getSex());
		editor.putString("nickname", user.getNickname());
		editor.putString("mobile", user.getMobile());
		editor.putString("headimgurl", user.getHeadimgurl());
		editor.putString("intro", user.getIntro());
		// Stored as registration and the hub store it: "0" as 普通, "1" as 达人.
		String expert = user.getExpert();
		// Any other value is stored unchanged. A null expert matches neither literal, so the key
		// is removed and getExpert returns an empty string.
		editor.putString("expert", "0".equals(expert) ? "普通" : "1".equals(expert) ? "达人" : expert);
		editor.putString("token", user.getToken());
		editor.putString("loginTime", user.getLoginTime());
		editor.putInt("top", user.getTop());
		editor.putInt("userId", user.getId());
		editor.putString("imuname", user.getImuname());
		editor.putString("impwd", user.getImpwd());
		editor.putString("imAppKey", user.getImAppKey());
		// isLogin goes into the same commit as the fields above, so it is written together with
		// them.
		editor.putBoolean("isLogin", true);
		editor.commit();
	}

}
