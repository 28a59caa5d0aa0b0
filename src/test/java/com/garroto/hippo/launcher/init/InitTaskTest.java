/*
 * Checks InitTask, the base of the launch steps, with plain JUnit. A step may override execute,
 * doExecute or runTask, and steps linked with next run once each, in link order, when start is
 * called on the head. LaunchTask must chain its registered tasks in registration order and return
 * null for an unknown name. Each step appends its name to the shared ran list, and the assertions
 * compare that list.
 */
package com.garroto.hippo.launcher.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The launch steps' base: each override form runs, and a chain runs in order. */
public class InitTaskTest {

    /**
     * JUnit makes a new test object for each test, so every test starts with an empty list.
     */
    private final List<String> ran = new ArrayList<>();

    /**
     * Step that overrides execute and records getName(), the name given to the constructor.
     */
    private InitTask executeStep(String name) {
        return new InitTask(name) {
            @Override
            public void execute() {
                ran.add(getName());
            }
        };
    }

    @Test
    public void chainRunsEachStepOnceInOrder() {
        InitTask head = executeStep("env");
        InitTask doExecuteStep = new InitTask("hub") {
            @Override
            public void doExecute() {
                ran.add("hub");
            }
        };
        InitTask runTaskStep = new InitTask("stack") {
            @Override
            public void runTask() {
                ran.add("stack");
            }
        };
        // next returns its argument, so the calls chain and the last call returns the tail step.
        assertSame(runTaskStep, head.next(doExecuteStep).next(runTaskStep));
        // start on the head runs env, hub and stack once each, in that order.
        head.start();
        assertEquals(List.of("env", "hub", "stack"), ran);

        ran.clear();
        // Called directly, run reaches doExecute and execute reaches runTask; neither follows the
        // link to the next step.
        doExecuteStep.run();
        runTaskStep.execute();
        assertEquals(List.of("hub", "stack"), ran);
    }

    @Test
    public void launchTaskChainsRegisteredStepsAndMissesUnknownNames() {
        LaunchTask manager = new LaunchTask() {
        };
        manager.registerTask("a", executeStep("a"));
        manager.registerTask("b", executeStep("b"));
        assertNull(manager.getTask("missing"));
        // With a null argument the chain is still built from every registered task: a, then b.
        manager.createLaunchTask(null).start();
        assertEquals(List.of("a", "b"), ran);
    }
}
