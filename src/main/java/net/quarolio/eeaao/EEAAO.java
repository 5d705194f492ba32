/*
 * Keeps server sub-levels force-loaded while the game rule is on, and releases them when it is
 * turned off. On each server level load it attaches an observer that tickets sub-levels as they
 * are added. If the rule is on, it also tickets the sub-levels already present and starts a sweep
 * of holding storage. The rule's change callback does the same for every level with the new value.
 * Sweepers live in a shared per-dimension map, advance on each post-tick of their level, and are
 * dropped when finished or when the level unloads.
 */
package net.quarolio.eeaao;

import com.mojang.logging.LogUtils;

import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

import org.slf4j.Logger;

@Mod(EEAAO.MODID)
public class EEAAO {
    public static final String MODID = "eeaao";
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Holds one sweeper per dimension; a later put replaces any sweep still running for that
     * dimension, so toggling mid-sweep abandons the old queue.
     */
    private static final Map<ResourceKey<Level>, HoldingSubLevelSweeper> SWEEPERS = new ConcurrentHashMap<>();

    public EEAAO(IEventBus modEventBus, ModContainer modContainer) {
        modEventBus.addListener(this::onCommonSetup);
        NeoForge.EVENT_BUS.register(this);
        LOGGER.info("EEAAO: Initialized v{}", modContainer.getModInfo().getVersion());
    }

    private void onCommonSetup(final FMLCommonSetupEvent event) {
        // Registration is deferred through enqueueWork; until it runs the rule key stays null and
        // isEnabled falls back to the default.
        event.enqueueWork(EEAAOGameRules::register);
    }

    @SubscribeEvent
    public void onLevelLoad(LevelEvent.Load event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        
        ServerSubLevelContainer container = SubLevelContainer.getContainer(level);
        // Levels without a sub-level container get neither an observer nor a sweep.
        if (container == null) return;
        // The observer is attached even when the rule is off, because it checks the rule on every
        // add.
        container.addObserver(new ForceloadEverythingObserver(level, container));
        LOGGER.info("EEAAO: Watching sub-levels in {}", level.dimension().location());

        // When the rule is off at load, no tickets are released here; only onToggle removes them.
        if (isEnabled(level)) {
            applyToLoaded(level, container, true);
            startSweep(level, container, true);
        }
    }

    @SubscribeEvent
    public void onLevelUnload(LevelEvent.Unload event) {
        if (event.getLevel() instanceof ServerLevel level) {
            // Drops any unfinished sweep so it is not ticked against a level that is gone.
            SWEEPERS.remove(level.dimension());
        }
    }

    @SubscribeEvent
    public void onLevelTick(LevelTickEvent.Post event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        HoldingSubLevelSweeper sweeper = SWEEPERS.get(level.dimension());
        if (sweeper == null) return;

        sweeper.tick();
        // Removes the sweeper once its queue is drained.
        if (sweeper.isFinished()) SWEEPERS.remove(level.dimension());
    }

    private static void startSweep(ServerLevel level, ServerSubLevelContainer container, boolean forcing) {
        SWEEPERS.put(level.dimension(), new HoldingSubLevelSweeper(level, container, forcing));
    }

    public static boolean isEnabled(Level level) {
        // A null key means register() has not run yet, so the default is returned.
        if (EEAAOGameRules.RULE_FORCELOAD_ALL_SUBLEVELS == null) return EEAAOGameRules.DEFAULT_FORCELOAD_ALL_SUBLEVELS;
        return level.getGameRules().getBoolean(EEAAOGameRules.RULE_FORCELOAD_ALL_SUBLEVELS);
    }

    /**
     * Called from the rule's change callback. The total counts only add or remove calls that
     * reported a change, so the same toggle applied twice logs zero the second time.
     */
    public static void onToggle(MinecraftServer server, boolean enabled) {
        int total = 0;
        for (ServerLevel level : server.getAllLevels()) {
            ServerSubLevelContainer container = SubLevelContainer.getContainer(level);
            if (container == null) continue;
            total += applyToLoaded(level, container, enabled);
            startSweep(level, container, enabled);
        }
        LOGGER.info("EEAAO: {} - {} sub-level ticket(s) changed, sweeping holding storage.",
                enabled ? "Enabled" : "Disabled", total);
    }

    private static int applyToLoaded(ServerLevel level, ServerSubLevelContainer container, boolean forcing) {
        int changed = 0;
        // Loops over a List.copyOf snapshot rather than the container's live collection while
        // tickets are changed.
        for (ServerSubLevel subLevel : List.copyOf(container.getAllSubLevels())) {
            boolean didChange = forcing
                    ? ForceloadEverythingObserver.forceload(container, subLevel)
                    : ForceloadEverythingObserver.release(container, subLevel);
            if (didChange) changed++;
        }
        return changed;
    }
}
