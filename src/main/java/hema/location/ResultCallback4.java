/*
 * Reports an outcome as success or failure, each with an untyped result object.
 */
package hema.location;

/**
 * 处理回调
 */
public interface ResultCallback4 {
    void onSuccess(Object o);

    void onFailure(Object o);
}
