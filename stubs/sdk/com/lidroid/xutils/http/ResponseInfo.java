// Stand-in for xUtils 2's ResponseInfo.
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

	public T result;
}
