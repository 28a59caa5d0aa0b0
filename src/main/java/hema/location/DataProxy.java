package hema.location;

/**
 * The data proxy HMDXPresenter registers with its DinamicX engine; the app gives it no members of
 * its own, so the engine keeps it and reads nothing from it.
 */
public class DataProxy {
}
