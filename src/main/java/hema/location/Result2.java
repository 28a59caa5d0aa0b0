/*
 * Pairs an int code with an optional value of type T and an extra int.
 */
package hema.location;

public class Result2<T> {

    public int code;

    public int extra;

    public T value;

    public Result2(int code) {
        this.code = code;
    }

    public Result2(int code, T value) {
        this.code = code;
        this.value = value;
    }
}
