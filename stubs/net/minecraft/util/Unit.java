// Stand-in for Minecraft's unit value.
package net.minecraft.util;

import com.mojang.serialization.Codec;

public enum Unit {
    INSTANCE;

    public static final Codec<Unit> CODEC = new Codec<>() {
    };
}
