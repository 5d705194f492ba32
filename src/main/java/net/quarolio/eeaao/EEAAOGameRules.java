/*
 * Declares a boolean game rule, on by default, whose change callback passes the new value to
 * EEAAO.onToggle for every level.
 */
package net.quarolio.eeaao;

import net.minecraft.world.level.GameRules;

public class EEAAOGameRules {

    public static final boolean DEFAULT_FORCELOAD_ALL_SUBLEVELS = true;

    /**
     * Null until register() assigns it, so readers must handle null.
     */
    public static GameRules.Key<GameRules.BooleanValue> RULE_FORCELOAD_ALL_SUBLEVELS;

    public static void register() {

        RULE_FORCELOAD_ALL_SUBLEVELS = GameRules
                .register("forceloadAllSublevels",
                          GameRules.Category.MISC,
                          GameRules.BooleanValue.create(DEFAULT_FORCELOAD_ALL_SUBLEVELS,
                                                        (server, value) -> EEAAO.onToggle(server, value.get())));

    }
}
