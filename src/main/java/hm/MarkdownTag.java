package hm;

/** A custom tag "&lt;name&gt;text&lt;/name&gt;" or "&lt;name/&gt;" of a text, with the range its text takes in the rendered block. */
public class MarkdownTag {

    private final String name;
    final int start;
    final int end;

    MarkdownTag(String name, int start, int end) {
        this.name = name;
        this.start = start;
        this.end = end;
    }

    public String getName() {
        return name;
    }
}
