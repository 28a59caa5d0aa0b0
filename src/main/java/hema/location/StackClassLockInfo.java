/*
 * Lock info identified by class name alone. equals and hashCode ignore the lock hash, so two
 * instances with the same class name but different hashes are equal. The one-argument constructor
 * stores Integer.MAX_VALUE as the hash.
 */
package hema.location;

import java.util.Objects;

public class StackClassLockInfo extends StackLockInfo {
    public StackClassLockInfo(String className) {
        super(className, Integer.MAX_VALUE);
    }

    public StackClassLockInfo(String className, int lockHash) {
        super(className, lockHash);
    }

    @Override
    public String toString() {
        return "StackClassLockInfo{" +
                "className='" + className + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // Comparing getClass means a plain StackLockInfo never equals this subclass.
        if (o == null || getClass() != o.getClass())
            return false;
        StackClassLockInfo info = (StackClassLockInfo) o;
        return Objects.equals(className, info.className);
    }

    @Override
    public int hashCode() {
        if (className != null) {
            return className.hashCode();
        }
        return 0;
    }
}
