package hema.location;

import com.taobao.android.ultron.common.model.IDMComponent;

import java.util.ArrayList;
import java.util.List;

/** The components of one trade popup: its header, body and footer rows. */
public class PopupDataSource {
    private List<IDMComponent> header = new ArrayList<>();
    private List<IDMComponent> body = new ArrayList<>();
    private List<IDMComponent> footer = new ArrayList<>();

    public void setHeader(List<IDMComponent> header) {
        this.header = header == null ? new ArrayList<IDMComponent>() : header;
    }

    public void setBody(List<IDMComponent> body) {
        this.body = body == null ? new ArrayList<IDMComponent>() : body;
    }

    public void setFooter(List<IDMComponent> footer) {
        this.footer = footer == null ? new ArrayList<IDMComponent>() : footer;
    }

    /** The popup's body rows (the list itself, so a row added to it shows). */
    public List<IDMComponent> getComponents() {
        return body;
    }

    /** Every row of the popup, header first, then body, then footer. */
    public List<IDMComponent> d() {
        List<IDMComponent> all = new ArrayList<>(header);
        all.addAll(body);
        all.addAll(footer);
        return all;
    }

    private List<com.taobao.android.ultron.common.model.a_2> templates = new java.util.ArrayList<>();

    /** The templates the popup's components are drawn with. */
    public List<com.taobao.android.ultron.common.model.a_2> getTemplates() {
        return templates;
    }

    public void setTemplates(List<com.taobao.android.ultron.common.model.a_2> templates) {
        this.templates = templates == null ? new java.util.ArrayList<>() : templates;
    }
}
