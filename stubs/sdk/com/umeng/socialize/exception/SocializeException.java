// Stand-in for Umeng social's SocializeException (sign-in error type).
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {
}
