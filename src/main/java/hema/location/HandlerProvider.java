/*
 * Supplies a Handler; BarrierConfig falls back to HandlerThreadProvider when none is configured.
 */
package hema.location;

import android.os.Handler;

public interface HandlerProvider {

    Handler getHandler();
}
