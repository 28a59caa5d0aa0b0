/*
 * Wraps a target so CartRecommendTarget.dismissTarget can be posted as a Runnable; each run
 * dismisses the same captured target.
 */
package hema.location;

public final class DismissTargetTask implements Runnable {
    private final CartRecommendTarget source;

    private DismissTargetTask(final CartRecommendTarget target) {
        this.source = target;
    }

    public static Runnable create(CartRecommendTarget target) {
        return new DismissTargetTask(target);
    }

    @Override
    public void run() {
        CartRecommendTarget.dismissTarget(source);
    }
}
