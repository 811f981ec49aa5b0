/*
 * Fills {key} placeholders in a template string: chain put calls, then commit returns the result,
 * e.g. init("u/{id}").put("id", 7).commit() gives "u/7". Each put replaces every occurrence, and
 * an absent key leaves the text unchanged.
 */
package com.ic.bzbs.muangthai.util;

public final class Phrase {
	
	private String path;
	
	public Phrase(String mPath) {
		path = mPath;
	}
	
	public static Phrase init(String mPath) {
		return new Phrase(mPath);
	}
	
	public Phrase put(String key, String value) {
		String mKey = "{" + key + "}";
		
		path = path.replace(mKey, value);
		
		return this;
		
	}
	
	public Phrase put(String key, int value) {
		String mKey = "{" + key + "}";
		
		path = path.replace(mKey, String.valueOf(value));
		
		return this;
	}
	
	public Phrase put(String key, double value) {
		String mKey = "{" + key + "}";
		
		path = path.replace(mKey, String.valueOf(value));
		
		return this;
	}
	
	public Phrase put(String key, float value) {
		String mKey = "{" + key + "}";
		
		path = path.replace(mKey, String.valueOf(value));
		
		return this;
	}
	
	public String commit() {
		return path;
	}

}
