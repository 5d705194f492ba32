// Stand-in for the sub-level library's server sub-level container.
package dev.ryanhcode.sable.api.sublevel;

import dev.ryanhcode.sable.api.sublevel.ticket.SubLevelLoadingTicketType;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.storage.holding.SubLevelHoldingChunk;
import dev.ryanhcode.sable.sublevel.storage.holding.SubLevelHoldingChunkMap;
import dev.ryanhcode.sable.sublevel.storage.serialization.SubLevelStorage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;

public class ServerSubLevelContainer extends SubLevelContainer {
    private final ServerLevel level;
    private final SubLevelHoldingChunkMap holdingChunkMap;
    private final List<SubLevelObserver> observers = new ArrayList<>();
    private final List<ServerSubLevel> subLevels = new ArrayList<>();
    private final Set<List<Object>> tickets = new HashSet<>();
    private final Set<ChunkPos> readChunks = new HashSet<>();

    public ServerSubLevelContainer(ServerLevel level) {
        this.level = level;
        this.holdingChunkMap = new SubLevelHoldingChunkMap(new SubLevelStorage(level));
        CONTAINERS.put(level, this);
    }

    public void addObserver(SubLevelObserver observer) {
        observers.add(observer);
    }

    public List<ServerSubLevel> getAllSubLevels() {
        return subLevels;
    }

    public void addSubLevel(ServerSubLevel subLevel) {
        subLevels.add(subLevel);
        for (SubLevelObserver observer : observers) observer.onSubLevelAdded(subLevel);
    }

    public <T> boolean addForceLoadTicket(ServerSubLevel subLevel, SubLevelLoadingTicketType<T> type, T payload) {
        return tickets.add(List.of(subLevel, type, payload));
    }

    public <T> boolean removeForceLoadTicket(ServerSubLevel subLevel, SubLevelLoadingTicketType<T> type, T payload) {
        return tickets.remove(List.of(subLevel, type, payload));
    }

    public boolean hasForceLoadTicket(ServerSubLevel subLevel) {
        return tickets.stream().anyMatch(ticket -> ticket.get(0) == subLevel);
    }

    public SubLevelHoldingChunkMap getHoldingChunkMap() {
        return holdingChunkMap;
    }

    public void tick() {
        readChunks.retainAll(level.getForcedChunks());
        for (ChunkPos pos : level.getForcedChunks()) {
            if (!readChunks.add(pos)) continue;
            SubLevelHoldingChunk holdingChunk = holdingChunkMap.getStorage().attemptLoadHoldingChunk(pos);
            if (holdingChunk == null) continue;
            for (String id : holdingChunk.getSubLevelPointers()) {
                if (subLevels.stream().noneMatch(s -> s.getId().equals(id))) addSubLevel(new ServerSubLevel(id));
            }
        }
    }
}
