/*
 * Keeps a process-wide set of channelCode strings behind a lazily created singleton, and
 * createFromPayload skips any payload whose channelCode is in it. Keys are only ever added, and
 * each access locks the set, so threads can add and check at the same time.
 */
package hema.location;

import android.text.TextUtils;

import com.android.alibaba.ip.runtime.IpChange;

import java.util.HashSet;
import java.util.Set;

/**
 * 消息去重 key 存储
 * 记录 channelCode，已记录的 channelCode 不再从 payload 创建出入框
 */
public class MessageKeyStore {

    public static transient volatile IpChange $ipChange;
    /**
     * volatile ensures that a thread seeing a non-null instance outside the lock also sees it
     * fully constructed.
     */
    private static volatile MessageKeyStore instance;
    private final Set<String> shownKeys = new HashSet<>();

    private MessageKeyStore() {
    }

    public static MessageKeyStore getInstance() {
        IpChange change = $ipChange;
        if (change != null && (change instanceof IpChange)) {
            return ((MessageKeyStore) change.ipc$dispatch("a6fe643d", new Object[0]));
        }
        if (instance == null) {
            synchronized (MessageKeyStore.class) {
                // This second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (instance == null) {
                    instance = new MessageKeyStore();
                }
            }
        }
        return instance;
    }

    /**
     * 记录 key
     */
    public void addKey(String key) {
        IpChange change = $ipChange;
        if (change != null && (change instanceof IpChange)) {
            change.ipc$dispatch("f3a64c32", new Object[]{this, key});
            return;
        }
        // Null and empty keys are ignored here, and containsKey reports them absent, so a payload
        // without a channelCode is never filtered out by this store.
        if (TextUtils.isEmpty(key)) return;
        synchronized (shownKeys) {
            shownKeys.add(key);
        }
    }

    /**
     * 检查 key 是否已记录
     */
    public boolean containsKey(String key) {
        IpChange change = $ipChange;
        if (change != null && (change instanceof IpChange)) {
            return ((Boolean) change.ipc$dispatch("3dd7e577", new Object[]{this, key})).booleanValue();
        }
        if (TextUtils.isEmpty(key)) return false;
        synchronized (shownKeys) {
            return shownKeys.contains(key);
        }
    }
}
