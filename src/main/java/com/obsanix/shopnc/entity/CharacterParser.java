/*
 * Converts Chinese strings to toneless lower-case pinyin for A-Z sorting. One shared instance is
 * built when the class loads, with an output format that is set in the constructor and never
 * changed afterwards; getSelling reads that format for every character.
 */
package com.obsanix.shopnc.entity;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Turns Chinese text into its pinyin, for the A-Z lists of car brands and cities. The work is
 * done by pinyin4j.
 */
public class CharacterParser {

	private static CharacterParser characterParser = new CharacterParser();

	private HanyuPinyinOutputFormat format;

	public static CharacterParser getInstance() {
		return characterParser;
	}

	private CharacterParser() {
		format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// WITH_V writes ü as v, so 绿 gives "lv" instead of a non-ASCII letter.
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * Gives the lower-case pinyin of each Chinese character, without tones, and keeps every other
	 * character as it is: "奥迪A4" gives "aodiA4". A character with several readings takes the
	 * first one.
	 */
	public String getSelling(String chs) {
		// A null chs throws NullPointerException at length(), and an empty one gives "".
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < chs.length(); i++) {
			char c = chs.charAt(i);
			String[] pinyin = null;
			try {
				// pinyin4j returns null for a char that is not a Chinese character, which sends it
				// to the else branch unchanged.
				pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				// Thrown only for an invalid format combination; after the stack trace, pinyin is
				// still null and the char is kept as it is.
				e.printStackTrace();
			}
			if (pinyin != null && pinyin.length > 0) {
				buffer.append(pinyin[0]);
			} else {
				buffer.append(c);
			}
		}
		return buffer.toString();
	}
}
