package hema.location;

/** The long ids DinamicX v3 registers views, parsers and events under, made from their names. */
public final class DxKeys {

    private DxKeys() {
    }

    /** A 64-bit FNV-1a hash of the name; the same name always gives the same id. */
    public static long hash(String name) {
        long h = 0xcbf29ce484222325L;
        if (name != null) {
            for (int i = 0; i < name.length(); i++) {
                h ^= name.charAt(i);
                h *= 0x100000001b3L;
            }
        }
        return h;
    }
}
