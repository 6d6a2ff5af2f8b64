/*
 * Lists the selectable languages, each with a code string, and finds a constant by its code.
 */
package com.obrinex.robot.multilang;

import android.text.TextUtils;

public enum Language {
	ZH_CN(""),

	ZH_TW(""),

	EN(""),

	DE(""),

	ES(""),

	FR(""),

	IT(""),

	JA(""),

	KO(""),
	
	PT(""),
	
	MS(""),
	
	RU(""),

	TH(""),

	HE("");

	private String lang;
	
	private Language(String lang) {
		this.lang = lang;
	}
	
	public static Language[] allLang() {
		return Language.values();
	}
	
	/**
	 * Returns null for empty input or when no constant's code equals the lowercased input, so
	 * callers pick a fallback, as init does with EN.
	 */
	public static Language enumFromLang(String lang) {
		if(TextUtils.isEmpty(lang)) {
			return null;
		}
		String newLang = lang.toLowerCase();
		for (Language language : Language.values()) {
			if(language.getLang().equals(newLang)) {
				return language;
			}
		}
		return null;
	}

	public String getLang() {
		return lang;
	}
}
