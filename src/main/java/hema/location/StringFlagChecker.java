/*
 * Declares one abstract check that takes a flag string and a sampling result.
 */
package hema.location;

public abstract class StringFlagChecker {
    public abstract boolean check(String flag, boolean sampleResult);
}
