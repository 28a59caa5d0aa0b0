package hema.location;

/** Told of each image the memory cache takes in. */
public interface CacheListener {

    void onCacheUpdate(com.taobao.phenix.cache.memory.h cacheEntry);
}
