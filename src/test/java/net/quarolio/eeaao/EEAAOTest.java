/*
 * Exercises the mod end to end through ExampleServer. Each test writes sub-level slot lines into a
 * temporary world, builds levels and containers, posts NeoForge level events, ticks the server,
 * and then checks force-load tickets and forced chunks. The mod loads once for the whole class,
 * and each test's server is stopped afterwards. The server field must be set, as overworld() does,
 * before load(), tick(), rule() or the teardown use it.
 */
package net.quarolio.eeaao;

import static org.junit.jupiter.api.Assertions.*;

import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameRules;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.quarolio.eeaao.example.ExampleServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EEAAOTest {
    @TempDir
    Path world;
    MinecraftServer server;
    /**
     * A new object for each test instance. load() adds this same object to every container it
     * builds, so the toggle test can also check it in the nether.
     */
    ServerSubLevel ship = new ServerSubLevel("ship");

    @BeforeAll
    static void loadMod() {
        ExampleServer.loadMod();
    }

    @AfterEach
    void unload() {
        ExampleServer.stop(server);
    }

    // A new server with an overworld whose region file r.-1.0 has these slot lines.
    ServerLevel overworld(String... slots) throws Exception {
        Files.createDirectories(world.resolve("sublevels"));
        // A region file r.X.Z covers chunks X*32 to X*32+31 and Z*32 to Z*32+31. Each line gives a
        // slot x, a slot z and then sub-level ids, so "0 0 a b" here puts ids a and b at chunk
        // (-32, 0) and "31 31 c" puts c at (-1, 31).
        Files.write(world.resolve("sublevels/r.-1.0.slvlr"), List.of(slots));
        server = new MinecraftServer(world);
        return new ServerLevel(server, new ResourceKey<>(ResourceLocation.fromNamespaceAndPath("minecraft", "overworld")));
    }

    /**
     * Every level must get a container before tick(), because ExampleServer.tick looks one up for
     * each level of the server and calls it.
     */
    ServerSubLevelContainer load(ServerLevel level) {
        ServerSubLevelContainer container = new ServerSubLevelContainer(level);
        // No observer is attached yet, so this add notifies nobody; a ticket on ship right after
        // load() must come from handling the Load event.
        container.addSubLevel(ship);
        NeoForge.EVENT_BUS.post(new LevelEvent.Load(level));
        return container;
    }

    void tick(int times) {
        for (int i = 0; i < times; i++) ExampleServer.tick(server);
    }

    GameRules.BooleanValue rule() {
        return (GameRules.BooleanValue) server.getGameRules().getRule("forceloadAllSublevels");
    }

    @Test
    void setupRegistersTheRuleOn() {
        server = new MinecraftServer(world);
        assertTrue(rule().get());
    }

    @Test
    void loadTicketsSubLevelsAndSweepsSlotsWithIdsInBatches() throws Exception {
        ServerLevel level = overworld("0 0 a b", "5 7", "31 31 c");
        Files.createFile(world.resolve("sublevels/notes.txt"));
        ServerSubLevelContainer container = load(level);
        assertTrue(container.hasForceLoadTicket(ship));
        // After seven ticks only (-32, 0) is forced; slot 5 7 has no ids and is not forced, and
        // notes.txt is no region file.
        tick(7);
        assertEquals(Set.of(new ChunkPos(-32, 0)), level.getForcedChunks());
        tick(2);
        assertEquals(Set.of(new ChunkPos(-32, 0), new ChunkPos(-1, 31)), level.getForcedChunks());
        // Ship plus a, b and c, which the container's tick read from the forced chunks' slot
        // lines.
        assertEquals(4, container.getAllSubLevels().size());
        assertTrue(container.getAllSubLevels().stream().allMatch(container::hasForceLoadTicket));
    }

    @Test
    void addedSubLevelIsTicketedOnlyWhileTheRuleIsOn() throws Exception {
        ServerSubLevelContainer container = load(overworld());
        ServerSubLevel on = new ServerSubLevel("on");
        ServerSubLevel off = new ServerSubLevel("off");
        container.addSubLevel(on);
        assertTrue(container.hasForceLoadTicket(on));
        rule().set(false, server);
        container.addSubLevel(off);
        assertFalse(container.hasForceLoadTicket(off));
    }

    @Test
    void toggleReleasesThenForcesEveryLevel() throws Exception {
        ServerLevel level = overworld("1 1 a");
        ServerSubLevelContainer overworld = load(level);
        ServerSubLevelContainer nether = load(new ServerLevel(server, new ResourceKey<>(ResourceLocation.fromNamespaceAndPath("minecraft", "the_nether"))));
        tick(9);
        rule().set(false, server);
        // Turning the rule off drops every ticket in both levels at once, with no tick in between.
        assertFalse(overworld.getAllSubLevels().stream().anyMatch(overworld::hasForceLoadTicket) || nether.hasForceLoadTicket(ship));
        tick(8);
        assertEquals(Set.of(), level.getForcedChunks());
        rule().set(true, server);
        tick(8);
        assertTrue(overworld.getAllSubLevels().stream().allMatch(overworld::hasForceLoadTicket) && nether.hasForceLoadTicket(ship));
        assertEquals(Set.of(new ChunkPos(-31, 1)), level.getForcedChunks());
    }

    @Test
    void unloadDropsThePendingSweep() throws Exception {
        ServerLevel level = overworld("0 0 a");
        load(level);
        NeoForge.EVENT_BUS.post(new LevelEvent.Unload(level));
        tick(8);
        assertEquals(Set.of(), level.getForcedChunks());
    }

    @Test
    void levelWithoutContainerOrLoadedWhileTheRuleIsOffIsLeftAlone() throws Exception {
        ServerLevel level = overworld("0 0 a", "1 1 b");
        // The rule is off at both Load events, and the first one comes before any container
        // exists; neither may undo the hand-forced chunk or the direct ticket.
        rule().set(false, server);
        NeoForge.EVENT_BUS.post(new LevelEvent.Load(level));
        level.setChunkForced(-32, 0, true);
        ServerSubLevelContainer container = new ServerSubLevelContainer(level);
        container.addSubLevel(ship);
        ForceloadEverythingObserver.forceload(container, ship);
        NeoForge.EVENT_BUS.post(new LevelEvent.Load(level));
        tick(8);
        assertTrue(container.hasForceLoadTicket(ship));
        assertEquals(Set.of(new ChunkPos(-32, 0)), level.getForcedChunks());
    }
}
