// Stand-in for androidx.fragment.app.FragmentTransaction: a list of add/replace/remove/show/hide/attach/detach
// operations that its FragmentManager runs (posted on commit, at once on commitNow) and can run backwards
// when popped off the back stack.
package androidx.fragment.app;

import java.util.ArrayList;
import java.util.List;

public class FragmentTransaction {
    private static final int ADD = 1, REPLACE = 2, REMOVE = 3, HIDE = 4, SHOW = 5, DETACH = 6, ATTACH = 7;

    public static final int TRANSIT_NONE = 0;
    public static final int TRANSIT_FRAGMENT_OPEN = 4097;
    public static final int TRANSIT_FRAGMENT_CLOSE = 8194;
    public static final int TRANSIT_FRAGMENT_FADE = 4099;

    private static final class Op {
        final int cmd;
        final Fragment fragment;

        Op(int cmd, Fragment fragment) {
            this.cmd = cmd;
            this.fragment = fragment;
        }
    }

    private final FragmentManager manager;
    private final List<Op> ops = new ArrayList<>();
    /** The operations as run, with each replace expanded, so a pop can undo them. */
    private final List<Op> executed = new ArrayList<>();
    String backStackName;
    boolean addToBackStack;
    private boolean committed;

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    private FragmentTransaction op(int cmd, int containerId, Fragment fragment, String tag) {
        if (containerId != 0) {
            fragment.containerId = containerId;
            fragment.fragmentId = containerId;
        }
        if (tag != null) fragment.tag = tag;
        ops.add(new Op(cmd, fragment));
        return this;
    }

    public FragmentTransaction add(Fragment fragment, String tag) {
        return op(ADD, 0, fragment, tag);
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        return op(ADD, containerViewId, fragment, null);
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        return op(ADD, containerViewId, fragment, tag);
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        return op(REPLACE, containerViewId, fragment, null);
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment, String tag) {
        return op(REPLACE, containerViewId, fragment, tag);
    }

    public FragmentTransaction remove(Fragment fragment) {
        return op(REMOVE, 0, fragment, null);
    }

    public FragmentTransaction hide(Fragment fragment) {
        return op(HIDE, 0, fragment, null);
    }

    public FragmentTransaction show(Fragment fragment) {
        return op(SHOW, 0, fragment, null);
    }

    public FragmentTransaction detach(Fragment fragment) {
        return op(DETACH, 0, fragment, null);
    }

    public FragmentTransaction attach(Fragment fragment) {
        return op(ATTACH, 0, fragment, null);
    }

    public FragmentTransaction addToBackStack(String name) {
        addToBackStack = true;
        backStackName = name;
        return this;
    }

    public FragmentTransaction setCustomAnimations(int enter, int exit) {
        return this;
    }

    public FragmentTransaction setCustomAnimations(int enter, int exit, int popEnter, int popExit) {
        return this;
    }

    public FragmentTransaction setTransition(int transition) {
        return this;
    }

    public FragmentTransaction setReorderingAllowed(boolean reorderingAllowed) {
        return this;
    }

    public boolean isEmpty() {
        return ops.isEmpty();
    }

    public int commit() {
        checkNotCommitted();
        manager.enqueue(this);
        return addToBackStack ? manager.getBackStackEntryCount() : -1;
    }

    public int commitAllowingStateLoss() {
        return commit();
    }

    public void commitNow() {
        checkNotCommitted();
        manager.execute(this);
    }

    public void commitNowAllowingStateLoss() {
        commitNow();
    }

    private void checkNotCommitted() {
        if (committed) throw new IllegalStateException("commit already called");
        committed = true;
    }

    /** Runs the operations, or undoes those run before when popping. */
    void run(boolean pop) {
        boolean keep = addToBackStack;
        if (!pop) {
            for (Op op : ops) {
                if (op.cmd == REPLACE) {
                    for (Fragment old : new ArrayList<>(manager.added)) {
                        if (old != op.fragment && old.containerId == op.fragment.containerId) {
                            executed.add(new Op(REMOVE, old));
                            manager.removeFragment(old, keep);
                        }
                    }
                    executed.add(new Op(ADD, op.fragment));
                    manager.addFragment(op.fragment);
                } else {
                    executed.add(op);
                    apply(op.cmd, op.fragment, keep);
                }
            }
            return;
        }
        for (int i = executed.size() - 1; i >= 0; i--) {
            Op op = executed.get(i);
            int undo;
            switch (op.cmd) {
                case ADD: undo = REMOVE; break;
                case REMOVE: undo = ADD; break;
                case HIDE: undo = SHOW; break;
                case SHOW: undo = HIDE; break;
                case DETACH: undo = ATTACH; break;
                default: undo = DETACH; break;
            }
            apply(undo, op.fragment, false);
        }
    }

    private void apply(int cmd, Fragment fragment, boolean keep) {
        switch (cmd) {
            case ADD:
            case ATTACH:
                fragment.detached = false;
                manager.addFragment(fragment);
                break;
            case REMOVE:
                manager.removeFragment(fragment, keep);
                break;
            case DETACH:
                fragment.detached = true;
                manager.removeFragment(fragment, true);
                break;
            case HIDE:
                manager.showFragment(fragment, false);
                break;
            case SHOW:
                manager.showFragment(fragment, true);
                break;
            default:
                break;
        }
    }
}
