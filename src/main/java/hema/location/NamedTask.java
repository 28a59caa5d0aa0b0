/*
 * Abstract Runnable that carries a name set once in its constructor; subclasses supply run().
 */
package hema.location;

/**
 * 命名化任务封装：带名称的 Runnable
 */
public abstract class NamedTask implements Runnable {
    private String name;

    public NamedTask(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
