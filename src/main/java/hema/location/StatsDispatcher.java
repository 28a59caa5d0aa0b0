/*
 * Passes one window of frame statistics from FrameRateMonitor to registered StatsCallback
 * listeners. reportStats holds its arguments in a callback and hands it to the inherited dispatch,
 * and the callback calls onReport on each listener it is given with the same values.
 */
package hema.location;

/**
 * Report Page Fps
 *
 */
public class StatsDispatcher extends ListenerRegistry<StatsDispatcher.StatsCallback>
{
    public interface StatsCallback
    {
        /**
         * frames and windowDuration describe one window of about one second, in ms. The minor and
         * medium values are counts plus their total ms, while frozenFrame is a count only.
         */
        void onReport(
                PageInfo2 pageInfo,
                int scene,
                int frames,
                int windowDuration,
                int minorJank,
                int minorJankTotalMs,
                int mediumJank,
                int mediumJankTotalMs,
                int frozenFrame);
    }

    public void reportStats(
            final PageInfo2 pageInfo,
            final int scene,
            final int frameCount,
            final int windowDurationMs,
            final int minorJankCount,
            final int minorJankTotalMs,
            final int mediumJankCount,
            final int mediumJankTotalMs,
            final int frozenFrameCount)
    {
        dispatch(new Callback<StatsCallback>()
        {
            @Override
            public void accept(StatsCallback callback)
            {
                callback.onReport(pageInfo, scene, frameCount, windowDurationMs, minorJankCount, minorJankTotalMs, mediumJankCount, mediumJankTotalMs, frozenFrameCount);
            }
        });
    }

}
