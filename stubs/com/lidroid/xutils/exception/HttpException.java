/*
 * Stand-in for xUtils 2's HttpException, which no registry serves: a failed request, with the HTTP
 * status when the server answered one.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	public HttpException(int exceptionCode, String message) {
		super(exceptionCode + " " + message);
	}

	public HttpException(Throwable cause) {
		super(cause.toString(), cause);
	}
}
