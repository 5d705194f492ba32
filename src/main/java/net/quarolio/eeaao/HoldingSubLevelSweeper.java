/*
 * At construction it queues every chunk position covered by each region file name in the
 * dimension's sublevels folder. Each tick polls a bounded number of positions and sets the vanilla
 * forced-chunk flag on the ones whose holding chunk has pointers. The finished flag is set at
 * construction if nothing was queued, or once the queue drains; after that tick does nothing.
 * Construction does file I/O, so the caller should build a sweeper only when it is about to be
 * ticked.
 */
package net.quarolio.eeaao;

import com.mojang.logging.LogUtils;

import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.sublevel.storage.holding.SubLevelHoldingChunk;
import dev.ryanhcode.sable.sublevel.storage.serialization.SubLevelStorage;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.storage.LevelResource;

import org.slf4j.Logger;

/**
 * Walks a dimension's sub-level holding-storage region files, probing every chunk slot of each region
 * a limited number per tick, and force-loads (or releases) every chunk that holds at least one sub-level pointer.
 */
public class HoldingSubLevelSweeper {

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final int PROBES_PER_TICK = 128;
    /**
     * A region spans 32 by 32 chunks, so each matching file adds 1024 positions to the queue.
     */
    private static final int REGION_SIDE = 32;

    /**
     * Matches names such as r.-1.2.slvlr; group 1 is region X, group 2 is region Z, and both may
     * be negative.
     */
    private static final Pattern REGION_FILE = Pattern.compile("^r\\.(-?\\d+)\\.(-?\\d+)\\.slvlr$");

    private final ServerLevel level;
    private final ServerSubLevelContainer container;

    private final Deque<ChunkPos> pending = new ArrayDeque<>();
    private final boolean forcing;

    /** Anchor chunks whose forced state changed so far, for the completion log line. */
    private int anchorsChanged;
    /**
     * Set once and never cleared; it short-circuits tick and makes the completion log fire only
     * once.
     */
    private boolean finished;

    public HoldingSubLevelSweeper(ServerLevel level, ServerSubLevelContainer container, boolean forcing) {
        this.level = level;
        this.container = container;
        this.forcing = forcing;
        enqueueCandidates();
    }

    public boolean isFinished() {
        return finished;
    }

    private void enqueueCandidates() {
        Path dimensionFolder = DimensionType.getStorageFolder(this.level.dimension(), this.level.getServer().getWorldPath(LevelResource.ROOT));
        File subLevelsFolder = dimensionFolder.resolve("sublevels").toFile();
        File[] files = subLevelsFolder.listFiles();

        // listFiles returns null when the folder is missing or not a directory, so the sweep
        // finishes at once.
        if (files == null) {
            finished = true;
            return;
        }

        int regions = 0;
        for (File file : files) {
            Matcher matcher = REGION_FILE.matcher(file.getName());
            if (!matcher.matches()) continue;
            int regionX = Integer.parseInt(matcher.group(1));
            int regionZ = Integer.parseInt(matcher.group(2));
            regions++;
            for (int localX = 0; localX < REGION_SIDE; localX++) {
                for (int localZ = 0; localZ < REGION_SIDE; localZ++) {
                    // Region -1 maps local 0 to chunk -32 and local 31 to chunk -1, so negative
                    // regions cover -32 to -1 with no gap at zero.
                    pending.add(new ChunkPos(regionX * REGION_SIDE + localX,
                            regionZ * REGION_SIDE + localZ));
                }
            }
        }

        // The folder exists but holds no matching region files.
        if (pending.isEmpty()) {
            finished = true;
            return;
        }

        LOGGER.info("EEAAO: Sweeping {} sub-level region file(s) in {} ({} chunk slots to probe)",
                regions, level.dimension().location(), pending.size());
    }

    public void tick() {
        if (finished) return;

        SubLevelStorage storage = container.getHoldingChunkMap().getStorage();
        // Caps the work per tick: three region files queue 3072 positions and take 24 ticks at 128
        // each.
        for (int i = 0; i < PROBES_PER_TICK && !pending.isEmpty(); i++) {
            ChunkPos chunkPos = pending.poll();
            SubLevelHoldingChunk holdingChunk = storage.attemptLoadHoldingChunk(chunkPos);
            // Absent holding chunks and those without sub-level pointers are skipped, leaving
            // their forced state untouched.
            if (holdingChunk == null || holdingChunk.getSubLevelPointers().isEmpty()) continue;
            // setChunkForced returns true only when the flag actually changed, so chunks that are
            // already forced or already released are not counted.
            if (this.level.setChunkForced(chunkPos.x, chunkPos.z, forcing)) anchorsChanged++;
        }

        if (pending.isEmpty()) {
            finished = true;
            LOGGER.info("EEAAO: Sweep of {} complete - {} anchor chunk(s) {}.",
                    level.dimension().location(), anchorsChanged,
                    forcing ? "force-loaded" : "released");
        }
    }
}
