package hema.location;

/**
 * View Factory
 */
public interface ViewFactory2 {
    /**
     * 创建view
     *
     * @return DataView
     */
    DataView createView();
}
