/*
 * Identifies a lock by class name and hash code as a value object; equals and hashCode use both
 * fields, so instances work as map or set keys.
 */
package hema.location;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalk.anrcanary.base.utils.CanaryUtils;

public class StackLockInfo {

    protected final String className;
    private final int lockHash;

    public StackLockInfo(@NonNull Object lockObject) {
        this.className = CanaryUtils.getClassNameSafe(lockObject);
        this.lockHash = CanaryUtils.hashCodeSafe(lockObject);
    }

    /**
     * The given name is stored in className as is, so equality compares it against class names
     * from the other constructor.
     */
    public StackLockInfo(String threadName, int lockHash) {
        this.className = threadName;
        this.lockHash = lockHash;
    }

    public String getClassName() {
        return className;
    }

    public int getLockHash() {
        return lockHash;
    }

    public boolean isValid() {
        // Needs a non-empty name and a strictly positive hash, so a hash of 0 or below makes the
        // info invalid.
        return !TextUtils.isEmpty(className) && lockHash > 0;
    }

    @Override
    public String toString() {
        return "StackLockInfo{" +
                "hashCode=" + lockHash +
                ", className='" + className + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object target) {
        if (this == target) return true;
        // The exact class is compared, so a subclass instance never equals a base instance even
        // with the same fields.
        if (target == null || getClass() != target.getClass()) return false;
        StackLockInfo that = (StackLockInfo) target;
        if (lockHash != that.lockHash) return false;
        return className != null ? className.equals(that.className) : that.className == null;
    }

    @Override
    public int hashCode() {
        int result = lockHash;
        result = 31 * result + (className != null ? className.hashCode() : 0);
        return result;
    }
}
