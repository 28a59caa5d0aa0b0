/*
 * Holds an enabled flag paired with an option value, set through the constructor or directly.
 */
package hema.location;

import com.taobao.android.dinamicx.ar;

public class LayoutOption {

    public LayoutOption(boolean value, ar.a_2 option) {
        enabled = value;
        this.option = option;
    }

    public LayoutOption() {
    }

    public boolean enabled;

    public ar.a_2 option;
}
