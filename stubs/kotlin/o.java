// Stand-in for the obfuscated name kotlin.o: the one "no value" object (kotlin.Unit in the real stdlib),
// which callers read as o.a.
package kotlin;

public final class o {
    public static final o a = new o();

    private o() {
    }

    @Override
    public String toString() {
        return Unit.INSTANCE.toString();
    }
}
