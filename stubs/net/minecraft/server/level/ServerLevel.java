// Stand-in for Minecraft's server level.
package net.minecraft.server.level;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final Set<ChunkPos> forcedChunks = new HashSet<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, server.getGameRules());
        this.server = server;
        server.getAllLevels().add(this);
    }

    public MinecraftServer getServer() {
        return server;
    }

    public boolean setChunkForced(int x, int z, boolean forced) {
        // Only the position is recorded here; Minecraft also adds or removes a chunk-loading
        // ticket.
        return forced ? forcedChunks.add(new ChunkPos(x, z)) : forcedChunks.remove(new ChunkPos(x, z));
    }

    public Set<ChunkPos> getForcedChunks() {
        return forcedChunks;
    }
}
