// Stand-in for the sub-level library's container lookup.
package dev.ryanhcode.sable.api.sublevel;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;

public abstract class SubLevelContainer {
    static final Map<ServerLevel, ServerSubLevelContainer> CONTAINERS = new HashMap<>();

    public static ServerSubLevelContainer getContainer(ServerLevel level) {
        return CONTAINERS.get(level);
    }
}
