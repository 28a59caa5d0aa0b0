/*
 * Immutable pair of source and target keys recorded for one edge while a graph is built; toString
 * shows both keys for logging.
 */
package hema.location;

class DagEdge<KEY> {
    private final KEY mFromKey;
    private final KEY mToKey;

    public DagEdge(KEY fromKey, KEY toKey) {
        this.mFromKey = fromKey;
        this.mToKey = toKey;
    }

    public KEY getFromKey() {
        return mFromKey;
    }

    public KEY getToKey() {
        return mToKey;
    }

    @Override
    public String toString() {
        return "DagEdge{" +
                "mFromKey=" + mFromKey +
                ", mToKey=" + mToKey +
                '}';
    }
}
