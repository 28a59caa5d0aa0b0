/*
 * Builds a Uri in a fixed order: scheme first, then authority through the returned setter, then
 * optional path and query parameters, each call returning the builder for chaining.
 */
package com.garroto.hippo.nav;

import android.net.Uri;

public class NavUriBuilder {

  public Uri.Builder builder;

  private NavUriBuilder() {
    builder = new Uri.Builder();
  }

  public static AuthoritySetter scheme(String scheme) {
    final NavUriBuilder uriBuilder = new NavUriBuilder();
    uriBuilder.builder.scheme(scheme);
    return new AuthoritySetter() {
      @Override
      public NavUriBuilder setAuthority(String authority) {
        uriBuilder.builder.authority(authority);
        return uriBuilder;
      }
    };
  }

  public interface AuthoritySetter {
    NavUriBuilder setAuthority(String authority);
  }

  public NavUriBuilder setPath(String path) {
    builder.path(path);
    return this;
  }

  public NavUriBuilder addQueryParam(String key, String value) {
    builder.appendQueryParameter(key, value);
    return this;
  }

  /**
   * The long is written in decimal, so 42 becomes "42".
   */
  public NavUriBuilder addLongQueryParam(String key, long value) {
    builder.appendQueryParameter(key, String.valueOf(value));
    return this;
  }

  public Uri build() {
    return builder.build();
  }
}
