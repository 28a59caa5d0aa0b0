package hema.location;

/** Hears the SKU chosen in a SKU selector. */
public interface SkuSelectListener {
}
