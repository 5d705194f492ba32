// Stand-in for Minecraft's game rules.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public class GameRules {
    private static final Map<String, Supplier<?>> TYPES = new HashMap<>();
    private final Map<String, Object> rules = new HashMap<>();

    public static <T> Key<T> register(String name, Category category, Supplier<T> type) {
        // A repeated name silently replaces the earlier type here; Minecraft throws on a duplicate
        // registration.
        TYPES.put(name, type);
        return new Key<>(name);
    }

    public Object getRule(String name) {
        return TYPES.containsKey(name) ? rules.computeIfAbsent(name, n -> TYPES.get(n).get()) : null;
    }

    public boolean getBoolean(Key<BooleanValue> key) {
        return ((BooleanValue) getRule(key.name())).get();
    }

    public record Key<T>(String name) {
    }

    public enum Category {
        MISC
    }

    public static class BooleanValue {
        private final BiConsumer<MinecraftServer, BooleanValue> callback;
        private boolean value;

        private BooleanValue(boolean value, BiConsumer<MinecraftServer, BooleanValue> callback) {
            this.value = value;
            this.callback = callback;
        }

        public static Supplier<BooleanValue> create(boolean value, BiConsumer<MinecraftServer, BooleanValue> callback) {
            return () -> new BooleanValue(value, callback);
        }

        public boolean get() {
            return value;
        }

        // Like the game's /gamerule, this runs the callback on every set, also when the value stays.
        public void set(boolean value, MinecraftServer server) {
            this.value = value;
            callback.accept(server, this);
        }
    }
}
