// Stand-in for the sub-level library's region storage, in plain text.
package dev.ryanhcode.sable.sublevel.storage.serialization;

import dev.ryanhcode.sable.sublevel.storage.holding.SubLevelHoldingChunk;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.storage.LevelResource;

public class SubLevelStorage {
    private final Path folder;

    public SubLevelStorage(ServerLevel level) {
        this.folder = DimensionType.getStorageFolder(level.dimension(),
                level.getServer().getWorldPath(LevelResource.ROOT)).resolve("sublevels");
    }

    public SubLevelHoldingChunk attemptLoadHoldingChunk(ChunkPos pos) {
        Path file = folder.resolve("r." + Math.floorDiv(pos.x, 32) + "." + Math.floorDiv(pos.z, 32) + ".slvlr");
        List<String> slot = List.of("" + Math.floorMod(pos.x, 32), "" + Math.floorMod(pos.z, 32));
        if (!Files.isRegularFile(file)) return null;
        try {
            for (String line : Files.readAllLines(file)) {
                List<String> words = List.of(line.trim().split("\\s+"));
                if (words.size() > 1 && words.subList(0, 2).equals(slot)) return new SubLevelHoldingChunk(words.subList(2, words.size()));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return null;
    }
}
