// Stand-in for the mod loader and a dedicated server with two levels and a console.
package net.quarolio.eeaao.example;

import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.Scanner;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.GameRules;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.quarolio.eeaao.EEAAO;

public class ExampleServer {
    public static void main(String[] args) throws Exception {
        loadMod();
        MinecraftServer server = new MinecraftServer(Path.of(args[0]));
        for (String name : new String[] {"overworld", "the_nether"}) {
            ServerLevel level = new ServerLevel(server, new ResourceKey<>(ResourceLocation.fromNamespaceAndPath("minecraft", name)));
            new ServerSubLevelContainer(level);
            NeoForge.EVENT_BUS.post(new LevelEvent.Load(level));
        }
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        while (true) {
            tick(server);
            while (console.ready()) {
                String line = console.readLine().trim();
                if (line.equals("stop")) {
                    stop(server);
                    System.exit(0);
                } else if (line.matches("gamerule \\S+ (true|false)")
                        && server.getGameRules().getRule(line.split(" ")[1]) instanceof GameRules.BooleanValue rule) {
                    rule.set(line.endsWith("true"), server);
                } else {
                    System.out.println("Unknown command: " + line);
                }
            }
            Thread.sleep(50);
        }
    }

    public static void loadMod() {
        IEventBus modBus = BusBuilder.builder().build();
        String version = new Scanner(ExampleServer.class.getResourceAsStream("/META-INF/neoforge.mods.toml"))
                .findWithinHorizon("(?m)^version\\s*=\\s*\"(.*)\"", 0).replaceAll("[^\"]*\"(.*)\"", "$1");
        new EEAAO(modBus, new ModContainer(() -> version));
        modBus.post(new FMLCommonSetupEvent());
    }

    public static void tick(MinecraftServer server) {
        for (ServerLevel level : server.getAllLevels()) {
            SubLevelContainer.getContainer(level).tick();
            // A NeoForge server also posts LevelTickEvent.Pre before each level ticks; this posts
            // only Post.
            NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(level));
        }
    }

    public static void stop(MinecraftServer server) {
        for (ServerLevel level : server.getAllLevels()) NeoForge.EVENT_BUS.post(new LevelEvent.Unload(level));
    }
}
