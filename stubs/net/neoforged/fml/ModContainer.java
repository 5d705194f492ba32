// Stand-in for NeoForge's mod container.
package net.neoforged.fml;

import net.neoforged.neoforgespi.language.IModInfo;

public record ModContainer(IModInfo getModInfo) {
}
