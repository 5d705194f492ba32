/*
 * Observes a server sub-level container and adds this mod's force-load ticket to each server
 * sub-level added while the rule is on. Static helpers add or remove that same ticket; EEAAO uses
 * them to apply or undo the rule for sub-levels that are already loaded.
 */
package net.quarolio.eeaao;

import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelObserver;
import dev.ryanhcode.sable.api.sublevel.ticket.SubLevelLoadingTicketType;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Unit;

public class ForceloadEverythingObserver implements SubLevelObserver {
    /**
     * Unit carries no data, so add and remove pass the same Unit.INSTANCE to refer to the same
     * ticket.
     */
    public static final SubLevelLoadingTicketType<Unit> EEAAO_FORCED = SubLevelLoadingTicketType.create(
            ResourceLocation.fromNamespaceAndPath(EEAAO.MODID, "forced"), Unit.CODEC);

    private final ServerLevel level;
    private final ServerSubLevelContainer container;

    public ForceloadEverythingObserver(ServerLevel level, ServerSubLevelContainer container) {
        this.level = level;
        this.container = container;
    }

    @Override
    public void onSubLevelAdded(SubLevel subLevel) {
        // Sub-levels that are not server-side are ignored.
        if (!(subLevel instanceof ServerSubLevel serverSubLevel)) return;
        if (!EEAAO.isEnabled(level)) return;
        forceload(container, serverSubLevel);
    }

    /**
     * Returns the container's changed flag, which EEAAO.applyToLoaded counts.
     */
    public static boolean forceload(ServerSubLevelContainer container, ServerSubLevel subLevel) {
        return container.addForceLoadTicket(subLevel, EEAAO_FORCED, Unit.INSTANCE);
    }

    public static boolean release(ServerSubLevelContainer container, ServerSubLevel subLevel) {
        return container.removeForceLoadTicket(subLevel, EEAAO_FORCED, Unit.INSTANCE);
    }
}
