// Stand-in for the network gateway's response cache naming. The stand-in gateway keeps no cache;
// a block name is still derived from the API key so callers can name the block to drop.
package mtopsdk.mtop.cache;

public class CacheManagerImpl {
    private final Object cache;

    public CacheManagerImpl(Object cache) {
        this.cache = cache;
    }

    public String getBlockName(String apiKey) {
        return apiKey == null ? "" : apiKey;
    }
}
