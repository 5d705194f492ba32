// Stand-in for the sub-level library's holding chunk.
package dev.ryanhcode.sable.sublevel.storage.holding;

import java.util.List;

public record SubLevelHoldingChunk(List<String> getSubLevelPointers) {
}
