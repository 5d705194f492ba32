// Stand-in for NeoForge's common setup event.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;

public class FMLCommonSetupEvent extends Event {
    // The stand-in loader posts this event on its main thread, so the work runs at once.
    public void enqueueWork(Runnable work) {
        work.run();
    }
}
