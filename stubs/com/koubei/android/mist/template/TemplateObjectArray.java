// Stand-in for a parsed template array (elements as in TemplateObject).
package com.koubei.android.mist.template;

import java.util.ArrayList;

public class TemplateObjectArray extends ArrayList<Object> implements TemplateElement {
}
