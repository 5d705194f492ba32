// Stand-in for Minecraft's level.
package net.minecraft.world.level;

import net.minecraft.resources.ResourceKey;

/**
 * Concrete here; Minecraft's Level is abstract.
 */
public class Level {
    private final ResourceKey<Level> dimension;
    private final GameRules gameRules;

    public Level(ResourceKey<Level> dimension, GameRules gameRules) {
        this.dimension = dimension;
        this.gameRules = gameRules;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public GameRules getGameRules() {
        return gameRules;
    }
}
