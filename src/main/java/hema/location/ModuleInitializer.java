package hema.location;

/**
 * A module that starts itself once: the launcher's init tasks call init() on the providers
 * they look up (PushInitTask on IPushProvider).
 */
public interface ModuleInitializer {
    void init();
}
