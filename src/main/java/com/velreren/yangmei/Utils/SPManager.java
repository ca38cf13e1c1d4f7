/*
 * Keeps the logged-in user's profile, session, balance and a few app flags in one private
 * SharedPreferences file. newInstance creates the single instance, and every static accessor reads
 * its prefs or writes through its shared editor, so newInstance must run first or any call throws
 * a NullPointerException. Each write commits at once, and getters return a fixed default when a
 * key is absent.
 */
package com.velreren.yangmei.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.velreren.yangmei.BeanBody.Body.UserBody;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SPManager {

	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	/**
	 * Volatile so the double-checked lock in newInstance publishes a fully built instance.
	 */
	private static volatile SPManager spManager = null;
	
	private SPManager(Context context) {
		prefs = context.getSharedPreferences("ymty", Context.MODE_PRIVATE);
		editor = prefs.edit();
	}
	
	/**
	 * Only the first call builds the instance; contexts passed in later calls are ignored.
	 */
	public static void newInstance(Context context) {
		if (spManager == null) {
			synchronized (SPManager.class) {
				if (spManager == null) {
					spManager = new SPManager(context);
				}
			}
		}
	}
	
	/**
	 * commit writes synchronously, so each setString is a blocking disk write.
	 */
	private static void EditCommit() {
		spManager.editor.commit();
	}
	
	private static String getString(String key, String defValue) {
		return spManager.prefs.getString(key, defValue);
	}

	private static void setString(String key, String value) {
		spManager.editor.putString(key, value);
		EditCommit();
	}
	
	/**
	 * Overwrites the profile, session, money and course-limit keys with fixed values (uid becomes
	 * "0", money "0.00"); the first, splash, news, version and room-password keys are left as they
	 * are.
	 */
	public static void clearUser() {
		saveSession("");
		setString("uid", "0");
		setString("nick", "");
		setString("sex", "1");
		setString("head", "");
		setString("tags", "");
		setString("type", "1");
		setString("tel", "");
		setString("age", "0");
		setString("jifen", "0");
		setString("ym", "0");
		saveMoney("0.00");
		setString("type_id_limit", "");
		setString("type_str_limit", "");
	}
	
	public static void saveSession(String session) {
		setString("session", session);
	}
	
	public static String getSession() {
		return getString("session", "");
	}
	
	public static void saveUserInfo(UserBody userBody) {
		setString("uid", userBody.myid);
		setString("nick", userBody.nick);
		setString("sex", userBody.sex);
		setString("head", userBody.avatar);
		setString("tags", userBody.tags);
		setString("type", userBody.type);
		setString("tel", userBody.tel);
		setString("age", userBody.age);
		// Blank points or ym counts are stored as "0", so these two keys get "0" rather than empty
		// text.
		setString("jifen", TextUtils.isEmpty(userBody.jifen) ? "0" : userBody.jifen);
		setString("ym", TextUtils.isEmpty(userBody.ym_count) ? "0" : userBody.ym_count);
	}
	
	public static void saveYm(String ym) {
		setString("ym", ym);
	}
	
	public static void saveUserType(String type) {
		setString("type", type);
	}
	
	public static String getUserId() {
		return getString("uid", "");
	}
	
	public static String getUserNick() {
		return getString("nick", "");
	}
	
	public static String getUserType() {
		return getString("type", "1");
	}	
	
	public static List<String> getUserTags() {
		List<String> tagList = new ArrayList<String>();
		String tagStr = getString("tags", "");
		if (!TextUtils.isEmpty(tagStr)) {
			// The stored text is expected to end with one separator: the last character is cut
			// before splitting on spaces, so "a b " gives [a, b], while a non-empty string without
			// that trailing space loses its final character.
			String[] tags = tagStr.substring(0, tagStr.length() - 1).split(" ");
			Collections.addAll(tagList, tags);
		}
		return tagList;
	}
	
	public static String getUserHead() {
		return getString("head", "");
	}	
	
	public static String getUserJiFen() {
		return getString("jifen", "0");
	}
	
	public static String getUserYm() {
		return getString("ym", "0");
	}
	
	public static String getUserSex() {
		return getString("sex", "1");
	}
	
	public static void saveUserTel(String tel) {
		setString("tel", tel);
	}
	
	public static String getUserTel() {
		return getString("tel", "");
	}
	
	public static String getUserAge() {
		return getString("age", "");
	}
	
	public static void saveMoney(String money) {
		setString("money", money);
	}
	
	public static String getMoney() {
		return getString("money", "0.00");
	}
	
	public static void saveFirst() {
		setString("first", "1");
	}
	
	public static String getFirst() {
		return getString("first", "0");
	}
	
	public static void saveTechPwd(String roomId, String pwd) {
		// The room id itself is the key, so these entries sit beside the fixed keys in the same
		// file.
		setString(roomId, pwd);
	}
	
	public static String getTechPwd(String roomId) {
		return getString(roomId, "");
	}
	
	public static void saveSplash(String img) {
		setString("splash", img);
	}
	
	public static String getSplash() {
		return getString("splash", "");
	}
	
	public static void saveNewMsg(boolean has) {
		setString("news", has ? "1" : "0");
	}
	
	public static boolean getNewMsg() {
		// True only for "1"; an absent key reads as "" and gives false.
		return getString("news", "").equals("1");
	}
	
	public static void saveVersion(String version) {
		setString("version", version);
	}
	
	public static String getVersion(Context context) {
		// When no version has been saved, falls back to whatever AppUtils.getVerName returns for
		// the context.
		return getString("version", AppUtils.getVerName(context));
	}
	
	public static void saveCourseLimit(String idLimit, String strLimit) {
		setString("type_id_limit", idLimit);
		setString("type_str_limit", strLimit);
	}
	
	public static ArrayList<String> getCourseIdLimit() {
		// Splits on "-" and drops empty pieces, so "3-7-" yields [3, 7] and an absent key yields
		// an empty list.
		String[] names = getString("type_id_limit", "").split("-");
		ArrayList<String> arrayList = new ArrayList<String>();
		for (String n : names) {
			if (!TextUtils.isEmpty(n)) {
				arrayList.add(n);
			}
		}
		return arrayList;
	}
	
	public static ArrayList<String> getCourseStrLimit() {
		String[] names = getString("type_str_limit", "").split("-");
		ArrayList<String> arrayList = new ArrayList<String>();
		for (String n : names) {
			if (!TextUtils.isEmpty(n)) {
				arrayList.add(n);
			}
		}
		return arrayList;
	}
}
