// Stand-in for the sub-level library's sub-level.
package dev.ryanhcode.sable.sublevel;

public class SubLevel {
    private final String id;

    public SubLevel(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
