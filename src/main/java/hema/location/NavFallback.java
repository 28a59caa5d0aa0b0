package hema.location;

/**
 * Told when a page can't be opened (type -1: missing arguments, -2: no target) and when a URL is
 * rewritten.
 */
public interface NavFallback {

    void onPageException(int type, String url);

    void onUrlRewrite(String oldUrl, String newUrl, String pattern);

    default void report(int type, String url) {
        onPageException(type, url);
    }

    default void record(String oldUrl, String newUrl, String pattern) {
        onUrlRewrite(oldUrl, newUrl, pattern);
    }
}
