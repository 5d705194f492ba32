// Stand-in for the sub-level library's container observer.
package dev.ryanhcode.sable.api.sublevel;

import dev.ryanhcode.sable.sublevel.SubLevel;

public interface SubLevelObserver {
    void onSubLevelAdded(SubLevel subLevel);
}
