// Stand-in for the sub-level library's holding chunk map.
package dev.ryanhcode.sable.sublevel.storage.holding;

import dev.ryanhcode.sable.sublevel.storage.serialization.SubLevelStorage;

public record SubLevelHoldingChunkMap(SubLevelStorage getStorage) {
}
