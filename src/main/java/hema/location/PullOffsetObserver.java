package hema.location;

/**
 * Pull-offset listeners of the home page.
 */
public final class PullOffsetObserver {
    private PullOffsetObserver() {
    }

    /**
     * Hears each settled pull offset together with the one before it.
     */
    public abstract static class Callback extends PageScrollListener {
        private int lastOffset;

        public void onOffsetChanged(int oldPosition, int offset) {
        }

        @Override
        public void onOffsetSettled(int offset) {
            int old = lastOffset;
            lastOffset = offset;
            onOffsetChanged(old, offset);
        }
    }
}
