package hema.location;

/** The key under which a page's KMP event bridge is kept (one bridge per page and token). */
public final class KmpModuleToken {
    private KmpModuleToken() {
    }
}
