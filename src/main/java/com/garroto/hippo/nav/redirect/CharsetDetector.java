/*
 * Guesses whether a percent-encoded string was encoded as GBK or UTF-8 by decoding it both ways
 * and asking a GBK encoder whether it can encode each result. Empty input, malformed escapes or
 * neither result passing all give UTF-8.
 */
package com.garroto.hippo.nav.redirect;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.regex.Pattern;

public class CharsetDetector {

	/**
	 * Fully percent-escaped input is plain ASCII and always matches; only raw characters from
	 * U+00C0 to U+00DF or above U+00EF make it fail.
	 */
	private static final Pattern validBytePattern = Pattern.compile("^([\\x00-\\x7f]|[\\xe0-\\xef]|[\\x80-\\xbf])+$");

	private static HashSet<String> knownWords = new HashSet<String>();
	static {
		knownWords.add("\u93c8\u689d");
		knownWords.add("\u7477\u5a84");
		knownWords.add("\u59a4\u5a9e");
		knownWords.add("\u6d5c\u53c9\u9f0e");
		knownWords.add("\u87f9");
	}

	public static String detectCharset(String input) {
		try {
			if (TextUtils.isEmpty(input)) {
			  return "UTF-8";
			}

			// Malformed escapes such as a trailing "%" throw IllegalArgumentException, caught
			// below.
			String gbkString = URLDecoder.decode(input, "GBK");
			String utfString = URLDecoder.decode(input, "UTF-8");

			boolean gbkCanEncode = Charset.forName("GBK").newEncoder().canEncode(gbkString);
			boolean utf8CanEncode = Charset.forName("GBK").newEncoder().canEncode(utfString);

			if (gbkCanEncode && utf8CanEncode) {
				// 如果都可以解码
				if (validBytePattern.matcher(input).matches()) {
					// 字符都落在 utf8 字节范围内时按 utf8 处理，已知词除外
					if (knownWords.contains(gbkString)) {
						return "GBK";
					}

					return "UTF-8";
				} else {
					return "GBK";
				}
			} else if (gbkCanEncode) {
				// 只有gbk可以解码
				return "GBK";
			} else if (utf8CanEncode) {
				// 只有utf8可以解码
				return "UTF-8";
			}
		} catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
    }

		return "UTF-8";
	}

}
