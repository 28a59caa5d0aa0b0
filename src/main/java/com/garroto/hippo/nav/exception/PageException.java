/*
 * Exception that carries a numeric code and the related url alongside its message.
 */
package com.garroto.hippo.nav.exception;

public class PageException extends Exception {
  public final int code;
  public final String url;

  public PageException(String message, int code, String url) {
    super(message);
    this.code = code;
    this.url = url;
  }
}
