// Stand-in for the network gateway instance's configuration; the app reads its ttid.
package mtopsdk.mtop.global;

public class MtopConfig {
    public volatile String ttid;
}
