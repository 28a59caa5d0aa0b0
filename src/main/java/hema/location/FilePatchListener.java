/*
 * Lets a named file be loaded, with a Completion to call.
 */
package hema.location;

import java.io.File;

public interface FilePatchListener {

    interface Completion {
        void onComplete();
    }

    void load(String name, File file, Completion completion);
}
