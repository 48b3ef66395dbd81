// Stand-in for xUtils 2's FileNameGenerator.
package com.lidroid.xutils.cache;

public interface FileNameGenerator {

	String generate(String key);
}
