// Stand-in for Minecraft's world folder parts.
package net.minecraft.world.level.storage;

public enum LevelResource {
    ROOT
}
