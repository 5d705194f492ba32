// Stand-in for Minecraft's dimension type.
package net.minecraft.world.level.dimension;

import java.nio.file.Path;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class DimensionType {
    public static Path getStorageFolder(ResourceKey<Level> dimension, Path worldFolder) {
        if (dimension.location().toString().equals("minecraft:overworld")) return worldFolder;
        // Minecraft keeps the nether and the end in DIM-1 and DIM1.
        return worldFolder.resolve("dimensions/" + dimension.location().namespace() + "/" + dimension.location().path());
    }
}
