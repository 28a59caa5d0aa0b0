package com.garroto.hippo.nav.redirect;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * With given pattern, it creates only one matcher 
 * and keeps using it to avoid redundant creation 
 */
public class PatternMatcher {
	
	private Matcher matcher;
	private Pattern pattern;
	
	public PatternMatcher(String regex) {
		pattern = Pattern.compile(regex);
		matcher = pattern.matcher("");
	}
	
	/**
	 * The single matcher is reused, so earlier match state is lost and every caller gets the same
	 * Matcher.
	 */
	public Matcher resetMatcher(CharSequence input) {
		return matcher.reset(input);
	}
}
