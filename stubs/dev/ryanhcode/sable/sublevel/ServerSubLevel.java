// Stand-in for the sub-level library's server sub-level.
package dev.ryanhcode.sable.sublevel;

public class ServerSubLevel extends SubLevel {
    public ServerSubLevel(String id) {
        super(id);
    }
}
