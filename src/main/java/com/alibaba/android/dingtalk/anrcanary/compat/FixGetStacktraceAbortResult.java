/*
 * Carries the outcome of ANRCanaryCompat's fix attempt: a Type plus an optional message and
 * throwable. Type codes follow a sign rule: negative codes (SUCCESS, NEED_NOT_FIX) mean success,
 * positive ones mean failure, and REPEAT at zero is neither.
 */
package com.alibaba.android.dingtalk.anrcanary.compat;

public class FixGetStacktraceAbortResult {

  public enum Type {
    REPEAT(0),
    /**
     * 失败，fallback
     */
    FALLBACK(1),
    /**
     * 失败，load so 失败
     */
    LOAD_FAIL(2),
    /**
     * 失败，执行异常
     */
    EXE_FAIL(3),
    /**
     * 失败，打开 lib 失败
     */
    OPEN_LIB_FAIL(4),
    /**
     * 失败，查找符号失败
     */
    FIND_SYM_FAIL(5),
    /**
     * 失败，未知
     */
    UNKNOWN(6),
    /**
     * 标记 Fallback 失败
     */
    MARK_FALLBACK_FAIL(7),
    /**
     * 清空 Fallback 标记失败
     */
    CLEAR_FALLBACK_MARK_FAIL(8),
    /**
     * 成功
     */
    SUCCESS(-1),
    /**
     * 无需调整
     */
    NEED_NOT_FIX(-2);

    private final int mErrorCode;

    Type(int errorCode) {
      this.mErrorCode = errorCode;
    }

    public boolean isSuccess() {
      // Judged by sign, so NEED_NOT_FIX also counts as success, and REPEAT (0) counts as neither
      // success nor failure.
      return this.mErrorCode < 0;
    }

    public boolean isFail() {
      return this.mErrorCode > 0;
    }

    public int getErrorCode() {
      return mErrorCode;
    }
  }

  /**
   * Abort 结果的类型
   */
  private Type mType;
  /**
   * 详细信息
   */
  private String mMessage;
  /**
   * 异常
   */
  private Throwable mThrowable;

  public FixGetStacktraceAbortResult(Type type) {
    // Defaults to an empty message and a null throwable.
    this(type, "");
  }

  public FixGetStacktraceAbortResult(Type type, String message) {
    this(type, message, null);
  }

  public FixGetStacktraceAbortResult(Type type, String message, Throwable throwable) {
    this.mType = type;
    this.mMessage = message;
    this.mThrowable = throwable;
  }

  public Type getType() {
    return mType;
  }

  @Override
  public String toString() {
    return "FixGetStacktraceAbortResult{" +
        "mType=" + mType +
        ", mMessage='" + mMessage + '\'' +
        ", mThrowable=" + mThrowable +
        '}';
  }
}
