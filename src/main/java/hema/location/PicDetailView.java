/*
 * Receives either the loaded picture HTML or an empty state from the loader.
 */
package hema.location;

public interface PicDetailView {

    void setPicContent(String content);

    void setEmpty();

}
