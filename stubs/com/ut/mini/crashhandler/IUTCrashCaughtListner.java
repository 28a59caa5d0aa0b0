// Stand-in for the analytics SDK's crash hook (spelt as the SDK spells it).
package com.ut.mini.crashhandler;

public interface IUTCrashCaughtListner {
}
