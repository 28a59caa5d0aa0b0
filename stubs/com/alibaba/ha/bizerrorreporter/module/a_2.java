// Stand-in for the business-error reporter's report under its obfuscated name, as callers spell
// it; the same report as BizErrorModule.
package com.alibaba.ha.bizerrorreporter.module;

public class a_2 extends BizErrorModule {
}
