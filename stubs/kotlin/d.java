// Stand-in for the obfuscated name kotlin.d: a lazily computed value (kotlin.Lazy in the real stdlib).
package kotlin;

public interface d<T> extends Lazy<T> {
}
