/*
 * Describes a graph node: one source key, its list of target keys, and extra data.
 */
package hema.location;

import java.util.List;

public interface DagNode<KEY, EXTRA> {
    KEY getFromKey();

    List<KEY> getToKeyList();

    EXTRA getExtra();
}
