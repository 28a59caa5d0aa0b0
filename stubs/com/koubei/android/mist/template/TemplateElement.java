// Stand-in for a node of a parsed template layout (an object or an array).
package com.koubei.android.mist.template;

public interface TemplateElement {

    boolean isEmpty();
}
