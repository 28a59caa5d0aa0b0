/*
 * Identifies a template by group and name, with a joined key, a replaceable alias, an optional
 * version and the holder of the parsed template.
 */
package hema.location;

public class TemplateKey {

    public String group;

    public String name;

    private String joinedKey;

    private String alias;

    public String version;

    public TemplateHolder template;

    public TemplateKey(String group, String name) {
        this.group = group;
        this.name = name;
        // Computed once here, so later changes to the public group or name fields do not update
        // it; group "a" and name "b" give "a_b".
        this.joinedKey = group + "_" + name;
        // The alias starts equal to the joined key until setAlias replaces it.
        this.alias = joinedKey;
    }

    public String getGroup() {
        return group;
    }

    public String getName() {
        return name;
    }

    public void setTemplate(TemplateHolder template) {
        this.template = template;
    }

    public TemplateHolder getTemplate() {
        return template;
    }

    public String getJoinedKey() {
        return joinedKey;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
