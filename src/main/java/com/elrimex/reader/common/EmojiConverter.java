/*
 * Converts emoji between three forms: raw characters in text, "[ej=hex]" tokens, and HTML img tags
 * that name one PNG per emoji. A single shared instance is built on first use by Builder, which
 * reads the asset emoji4unicode.xml into convertMap. The static helpers fetch that instance and
 * call the instance convert, which walks the input's code points and tries pairs before single
 * code points. getLenght uses both directions to cut text to a display width.
 */
package com.elrimex.reader.common;

import android.content.Context;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class EmojiConverter {
	/**
	 * Keys are code-point lists read from the XML, and convert only looks up lists of one or two.
	 * List equality is by content, so a freshly built ArrayList finds its entry.
	 */
	private Map<List<Integer>, String> convertMap;

	private static EmojiConverter converter = null;

	/**
	 * HEXSTRING turns raw emoji into tokens. EMOJI turns tokens back into characters. URL turns
	 * tokens into img tags and drops everything else.
	 */
	public static enum RturnType {
		HEXSTRING, EMOJI, URL
	}

	private EmojiConverter() {
	}

	/**
	 * The instance is built on the first call only; later calls return it and do not use their
	 * context. If the asset cannot be read, the instance still exists with whatever entries were
	 * parsed before the failure.
	 */
	public static EmojiConverter newInstance(Context _context) {
		if (converter == null) {
			converter = new Builder().from(Type.UNICODE).to(Type.UNICODE)
					.build(_context);
		}
		return converter;
	}

	public static String String2EMoji(String _input, Context _context) {
		return convert(0, 0, null, _input, RturnType.EMOJI, _context);
	}

	public static String EMoji2String(String _input, Context _context) {
		return convert(0, 0, null, _input, RturnType.HEXSTRING, _context);
	}

	public static String convert(int width, int height, String imgpath,
			String _input, Context _context) {
		return convert(width, height, imgpath, _input, RturnType.URL, _context);
	}

	public static String convert(int _width, int _height, String _imgpath,
			String _input, RturnType _type, Context _context) {
		newInstance(_context);
		String _str = "";
		return converter.convert(_width, _height, _imgpath, _input, _type, _str);
	}

	public String convert(int width, int height, String imgpath, String input,
			RturnType _type, String _str) {
		int[] codePoints;
		StringBuilder result = new StringBuilder();
		// In HEXSTRING mode the code points come from the raw characters of input. In the other
		// modes they come only from the [ej=...] tokens, so surrounding text never enters the
		// loop.
		if (_type == RturnType.HEXSTRING) {

			codePoints = unicode2CodePointArray(input);
		} else {
			codePoints = hexKey2CodePointArray(input);
		}
		for (int i = 0; i < codePoints.length; i++) {
			// A pair is tried before a single code point, so a two-code-point emoji is not split
			// into two lookups. The pair is also taken when the second code point is 65039 even if
			// the map lacks it; its value is then rebuilt from the two code points.
			if ((i + 1) < codePoints.length) {
				List<Integer> key2 = new ArrayList<Integer>();
				key2.add(codePoints[i]);
				key2.add(codePoints[i + 1]);
				if (convertMap.containsKey(key2)
						|| 65039 == codePoints[i + 1]) {
					// hexCode is lowercase hex without padding. For example, code points 0x1F1E8
					// and 0x1F1F3 give "1f1e8-1f1f3".
					String hexCode = "" + Integer.toHexString(codePoints[i])
							+ "-" + Integer.toHexString(codePoints[i + 1]);
					String value = convertMap.get(key2);
					if (value != null || 65039 == codePoints[i + 1]) {
						if (value == null) {
							StringBuilder toBuilder = new StringBuilder();
							toBuilder.append(Character.toChars(codePoints[i]));
							toBuilder.append(Character
									.toChars(codePoints[i + 1]));
							value = toBuilder.toString();
						}
						if (_type == RturnType.HEXSTRING) {
							// In the replacement string the backslash escapes "=", so each
							// occurrence of value becomes a plain "[ej=1f1e8-1f1f3]"-style token.
							// All occurrences are replaced at once, so later repeats of the same
							// emoji find nothing left to change.
							input = input
									.replaceAll(Pattern.quote(value), "[ej\\=" + hexCode
											+ "]");
						} else if (_type == RturnType.EMOJI) {
							input = input.replaceAll("\\[ej\\=" + hexCode
									+ "\\]", Matcher.quoteReplacement(value));
						} else if (_type == RturnType.URL) {
							// Each matched emoji becomes one img tag whose src is imgpath followed
							// by hexCode and ".png". Width and height are written as pixel values.
							result.append("<img width=\"" + width
									+ "px\" height=\"" + height
									+ "px\" style=\"vertical-align: bottom;\" src=\""
									+ imgpath);
							result.append(hexCode);
							result.append(".png\"/>");
						}

					}
					// Steps over the second code point as well, so the loop's own increment lands
					// after the pair.
					i += 1;
					continue;
				}
			}

			// A single code point is looked up only when no pair matched. An unmapped code point
			// leaves input unchanged and adds nothing to the URL result.
			List<Integer> key1 = new ArrayList<Integer>();
			key1.add(codePoints[i]);
			if (convertMap.containsKey(key1)) {
				String hexCode = Integer.toHexString(codePoints[i]);
				Integer.parseInt(hexCode, 16);
				String value = convertMap.get(key1);
				if (value != null) {
					if (_type == RturnType.HEXSTRING) {
						input = input.replaceAll(value, "[ej\\=" + hexCode
								+ "]");
					} else if (_type == RturnType.EMOJI) {
						input = input.replaceAll("\\[ej\\=" + hexCode + "\\]",
								value);
					} else if (_type == RturnType.URL) {
						result.append("<img width=\"" + width
								+ "px\" height=\"" + height
								+ "px\" style=\"vertical-align: bottom;\" src=\""
								+ imgpath);
						result.append(hexCode);
						result.append(".png\"/>");
					}

				}
			}
		}
		// URL mode returns only the collected tags; the other modes return the rewritten input.
		if (_type == RturnType.URL) {
			return result.toString();
		}
		return input;

	}

	/**
	 * 按长度截取表情字符串，每个表情及每个中文算2个byte，英文算1个byte
	 * 
	 * @param str
	 * @return
	 */
	public static String getLenght(String str, int size, Context _context) {

		// The text is first turned into raw emoji so each one counts as a single code point.
		// Tokens that did not convert and "[/...]" tags of one to eight characters are then
		// removed before counting.
		String strNew = String2EMoji(str, _context);
		strNew = strNew
				.replaceAll(
						"\\[\\/.{1,8}?\\]|\\[ej\\=(([a-zA-Z0-9]{4}-[a-zA-Z0-9]{4})|([a-zA-Z0-9]{4,5}))\\]",
						"");
		char[] ach = strNew.toCharArray();
		// size is a width in half units: code points 0 to 255 cost 1 and all others cost 2. For
		// size 3 the budget is 6. "abc中文" spends 1, 1, 1 and 2, then stops because "文" would drive
		// it to -1, giving "abc中". A code point that brings the budget exactly to 0 is kept.
		int sqiteCount = size * 2;
		StringBuilder toBuilder = new StringBuilder();
		int i = 0;
		int cp;
		for (int len = ach.length; i < len; i += Character.charCount(cp)) {
			cp = Character.codePointAt(ach, i);
			char[] cr = Character.toChars(cp);
			if (cp >= 0 && cp <= 255) {// 英文
				sqiteCount--;// 算1
			} else {// 其他算2
				sqiteCount = sqiteCount - 2;
			}
			if (sqiteCount == 0) {// 刚好用完时
				toBuilder.append(cr);
				break;
			} else if (sqiteCount < 0) {
				break;
			} else {
				toBuilder.append(cr);
			}

		}
		// An empty cut, from empty text or a size of 0 or less, yields "......". Otherwise the cut
		// text is turned back into tokens.
		if (toBuilder == null || toBuilder.length() == 0) {
			return "......";
		} else {
			return EMoji2String(toBuilder.toString(), _context);
		}

	}

	/**
	 * Walks by code point, so a surrogate pair becomes one int. The array is sized by
	 * codePointCount first, so j ends exactly at its length.
	 */
	private int[] unicode2CodePointArray(String str) {
		char[] ach = str.toCharArray();
		int len = ach.length;
		int[] acp = new int[Character.codePointCount(ach, 0, len)];
		int j = 0;
		for (int i = 0; i < len; j++) {
			int cp = Character.codePointAt(ach, i);
			acp[j] = cp;
			i += Character.charCount(cp);
		}
		return acp;
	}

	/**
	 * Tokens have 4 or 5 characters, or 1 to 5 and 4 joined by "-". A group that isn't valid hex
	 * throws inside the try, and the method then returns an empty array even if earlier tokens
	 * parsed.
	 */
	private int[] hexKey2CodePointArray(String _str) {
		int[] key = {};
		List<Integer> resultInt = new ArrayList<Integer>();
		Pattern pattern = Pattern
				.compile("\\[ej\\=(([a-zA-Z0-9]{1,5}-[a-zA-Z0-9]{4})|([a-zA-Z0-9]{4,5}))\\]");
		Matcher matcher = pattern.matcher(_str);
		try {
			while (matcher.find()) {
				// For a pair token, group 1 splits on "-" into two code points; a single token
				// gives one.
				String[] hexEmoji = matcher.group(1).split("-");
				for (String s : hexEmoji) {
					resultInt.add(Integer.parseInt(s, 16));
				}
			}
			key = new int[resultInt.size()];
			for (int i = 0; i < key.length; i++) {
				key[i] = resultInt.get(i).intValue();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return key;
	}

	public static class Builder {
		/**
		 * Only digits and uppercase A-F survive, leaving the hex digits of one code point.
		 */
		private static final String TRIM_PATTERN = "[^0-9A-F]*";
		private Type from;
		private Type to;

		/**
		 * コンストラクタ
		 */
		public Builder() {
		}

		public Builder from(Type type) {
			this.from = type;
			return this;
		}

		public Builder to(Type type) {
			this.to = type;
			return this;
		}

		public EmojiConverter build(Context _context) {
			EmojiConverter converter = new EmojiConverter();
			this.readMap(converter, _context);
			return converter;
		}

		public void readMap(EmojiConverter converter, Context _context) {
			Map<List<Integer>, String> result = new HashMap<List<Integer>, String>();
			// The map is attached before parsing, so entries added before an exception stay
			// usable. Any exception ends the parse for the rest of the file and is only printed.
			converter.convertMap = result;
			try {
				XmlPullParserFactory factory = XmlPullParserFactory
						.newInstance();
				InputStream inputStream = _context.getResources().getAssets()
						.open("emoji4unicode.xml");
				XmlPullParser parser = factory.newPullParser();
				parser.setInput(inputStream, "UTF-8");
				int eventType = parser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					String nodeName = parser.getName();
					switch (eventType) {
					case XmlPullParser.START_TAG: {
						if ("e".equals(nodeName)) {
							// Only the last attribute of each "e" element is read, and the element
							// is used only when that attribute is named "unicode".
							String from = parser.getAttributeValue(parser
									.getAttributeCount() - 1);
							String type = parser.getAttributeName(parser
									.getAttributeCount() - 1);
							if ("unicode".equals(type)) {
								// The same attribute text feeds both the key and the value, so
								// each value spells out its own key's code points.
								String to = from;
								List<Integer> fromCodePoints = new ArrayList<Integer>();
								// A value longer than six characters is read as several code
								// points joined by "+". Each part is trimmed and parsed as hex.
								if (from.length() > 6) {// 2个以上的长度
									String[] froms = from.split("\\+");
									for (String s : froms) {
										s = s
												.replaceAll(TRIM_PATTERN, "");
										fromCodePoints.add(Integer.parseInt(s,
												16));
									}

								} else {
									from = from.replaceAll(TRIM_PATTERN, "");
									fromCodePoints
											.add(Integer.parseInt(from, 16));
								}
								StringBuilder toBuilder = new StringBuilder();
								if (to.length() > 6) {// 2个以上的长度
									String[] tos = to.split("\\+");
									for (String s : tos) {
										s = s.replaceAll(TRIM_PATTERN, "");
										int toCodePoint = Integer.parseInt(s,
												16);
										toBuilder.append(Character
												.toChars(toCodePoint));
									}

								} else {
									to = to.replaceAll(TRIM_PATTERN, "");
									int toCodePoint = Integer
											.parseInt(to, 16);
									toBuilder.append(Character
											.toChars(toCodePoint));
								}

								result.put(fromCodePoints, toBuilder.toString());
							}
						}
						break;
					}
					default:
						break;
					}
					eventType = parser.next();
				}
				inputStream.close();

			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}

	}

	public static enum Type {
		/**
		 * Unicode型
		 */
		UNICODE,
		SOFTBANK
	}

}
