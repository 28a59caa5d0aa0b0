package hema.location;

import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

/**
 * An expression function of the app's DinamicX templates, registered with a presenter's engine
 * under its id (HMDXPresenter.registerDataParser).
 */
public abstract class DataParser extends DXAbsDinamicDataParser {
}
