/*
 * PageException subtype for failed validation, passing its status code as the code.
 */
package com.garroto.hippo.nav.exception;

public final class ValidatedFailedException extends PageException {
  public ValidatedFailedException(
      String message,
      int statusCode,
      String url) {
    super(message, statusCode, url);
  }
}
