/*
 * Describes the diagnosed cause of an ANR and derives its signature string once, at construction.
 * Four shared constants cover reasons that carry only a type. Other types add a thread, a key
 * element and a deadlock flag through Builder, and initAnrSignature turns these into a string that
 * starts with the Diag prefix.
 */
package com.alibaba.android.dingtalk.anrcanary.data;

public class DiagnosisANRReason {
    public static final String ANR_SIGNATURE_PREFIX = "Diag: ";
    public static final String SIGNATURE_DEAD_LOCK = "deadlock : ";

    /**
     * Shared instances with only a type set; their signatures are fixed when the class loads.
     */
    public static final DiagnosisANRReason REASON_EMPTY = new Builder()
            .type(DiagnosisANRType.EMPTY)
            .build();

    public static final DiagnosisANRReason REASON_UNKNOWN = new Builder()
            .type(DiagnosisANRType.UNKNOWN)
            .build();

    public static final DiagnosisANRReason REASON_NATIVE = new Builder()
            .type(DiagnosisANRType.NATIVE)
            .build();

    public static final DiagnosisANRReason REASON_DARK_INDUSTRY = new Builder()
            .type(DiagnosisANRType.DARK_INDUSTRY)
            .build();

    private final DiagnosisANRType type;
    private final String threadName;
    private final int threadId;
    private final String keyElement;
    private final boolean hasDeadLock;
    /**
     * Assigned only by initAnrSignature during construction; there is no setter.
     */
    private String anrSignature;

    private DiagnosisANRReason(Builder builder) {
        this.type = builder.type;
        this.threadName = builder.threadName;
        this.threadId = builder.threadId;
        this.keyElement = builder.keyElement;
        this.hasDeadLock = builder.hasDeadLock;

        initAnrSignature();
    }

    public DiagnosisANRType getType() {
        return type;
    }

    public String getThreadName() {
        return threadName;
    }

    public int getThreadId() {
        return threadId;
    }

    public String getAnrSignature() {
        return anrSignature;
    }

    /**
     * For EMPTY, UNKNOWN, NATIVE and DARK_INDUSTRY, the signature is the prefix plus the
     * lower-case type name; for example, NATIVE gives "Diag: native". Any other type appends the
     * deadlock marker when hasDeadLock is set, then keyElement; for example, keyElement Foo.bar
     * with a deadlock gives "Diag: deadlock : Foo.bar". A null type makes the switch throw
     * NullPointerException, and a null keyElement is appended as the text null.
     */
    private void initAnrSignature() {
        StringBuilder builder = new StringBuilder();
        builder.append(ANR_SIGNATURE_PREFIX);
        switch (type) {
            case EMPTY:
            case UNKNOWN:
            case NATIVE:
            case DARK_INDUSTRY:
                builder.append(this.type.name().toLowerCase());
                break;
            default:
                if (hasDeadLock) {
                    builder.append(SIGNATURE_DEAD_LOCK);
                }
                builder.append(this.keyElement);
                break;
        }
        anrSignature = builder.toString();
    }

    @Override
    public String toString() {
        return "DiagnosisANRReason{" +
                "type=" + type +
                ", threadName='" + threadName + '\'' +
                ", threadId=" + threadId +
                ", anrSignature='" + anrSignature + '\'' +
                ", keyElement='" + keyElement + '\'' +
                ", hasDeadLock=" + hasDeadLock +
                '}';
    }

    public static final class Builder {
        /**
         * With all defaults, new Builder().build() is an EMPTY reason with no thread and the
         * signature "Diag: empty".
         */
        private DiagnosisANRType type = DiagnosisANRType.EMPTY; // 设置默认值
        private String threadName = ""; // 设置默认值
        private int threadId = -1; // 设置默认值，-1表示没有有效的线程ID
        private String keyElement = ""; // 设置默认值
        private boolean hasDeadLock;

        public Builder() {
        }

        public Builder type(DiagnosisANRType type) {
            this.type = type;
            return this;
        }

        public Builder threadName(String threadName) {
            this.threadName = threadName;
            return this;
        }

        public Builder threadId(int threadId) {
            this.threadId = threadId;
            return this;
        }

        public Builder keyElement(String keyElement) {
            this.keyElement = keyElement;
            return this;
        }

        public Builder hasDeadLock(boolean hasDeadLock) {
            this.hasDeadLock = hasDeadLock;
            return this;
        }

        public DiagnosisANRReason build() {
            return new DiagnosisANRReason(this);
        }
    }
}
