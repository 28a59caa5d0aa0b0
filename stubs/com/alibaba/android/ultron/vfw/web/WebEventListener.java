// Stand-in for the Ultron web-component event listener: the type a page's web-event handler has.
package com.alibaba.android.ultron.vfw.web;

public interface WebEventListener {
}
