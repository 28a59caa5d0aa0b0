package com.garroto.hippo.launcher.init;

/**
 * One named launch step. Subclasses put their work in execute(), doExecute() or runTask(); callers
 * run a step with execute() or run(), and a chain built with next() with start().
 */
public abstract class InitTask implements Runnable {

    private final String name;
    private InitTask nextTask;

    public InitTask(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Puts task after this one and returns task, so a.next(b).next(c) runs a, b, c.
     */
    public InitTask next(InitTask task) {
        this.nextTask = task;
        return task;
    }

    /**
     * Runs this step on the calling thread, then the steps chained after it.
     */
    public void start() {
        execute();
        if (nextTask != null) {
            nextTask.start();
        }
    }

    @Override
    public void run() {
        execute();
    }

    public void execute() {
        doExecute();
    }

    public void doExecute() {
        runTask();
    }

    public void runTask() {
    }

    @Override
    public String toString() {
        return name;
    }
}
