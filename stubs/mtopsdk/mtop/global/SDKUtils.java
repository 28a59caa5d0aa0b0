// Stand-in for the network gateway's server-corrected clock. With no server here there is no
// offset, so the corrected time is the device time.
package mtopsdk.mtop.global;

public class SDKUtils {
    public static long getCorrectionTimeMillis() {
        return System.currentTimeMillis();
    }
}
