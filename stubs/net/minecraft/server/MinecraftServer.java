// Stand-in for Minecraft's server.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer {
    private final Path worldFolder;
    private final List<ServerLevel> levels = new ArrayList<>();
    private final GameRules gameRules = new GameRules();

    public MinecraftServer(Path worldFolder) {
        this.worldFolder = worldFolder;
    }

    public Path getWorldPath(LevelResource resource) {
        // The resource is ignored here; Minecraft resolves the resource's subfolder.
        return worldFolder;
    }

    public List<ServerLevel> getAllLevels() {
        return levels;
    }

    public GameRules getGameRules() {
        return gameRules;
    }
}
