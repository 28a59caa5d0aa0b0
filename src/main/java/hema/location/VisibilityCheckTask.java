/*
 * Wraps a target so CartRecommendTarget.runVisibilityCheck can be posted as a Runnable; each run
 * checks the same captured target.
 */
package hema.location;

public final class VisibilityCheckTask implements Runnable {
    private final CartRecommendTarget source;

    private VisibilityCheckTask(final CartRecommendTarget source) {
        this.source = source;
    }

    public static Runnable create(CartRecommendTarget target) {
        return new VisibilityCheckTask(target);
    }

    @Override
    public void run() {
        CartRecommendTarget.runVisibilityCheck(source);
    }
}
