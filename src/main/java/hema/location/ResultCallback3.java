/*
 * Callback carrying an int code with either a text message or a typed result.
 */
package hema.location;

public interface ResultCallback3<T> {
    void onMessage(int i, String str);

    void onResult(int i, T t);
}
