// Stand-in for FML's FMLClientSetupEvent: fired on the mod bus on the client after common setup.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;

public class FMLClientSetupEvent extends Event {
    /**
     * Runs the work at once; FML queues it for the main thread.
     */
    public void enqueueWork(Runnable work) {
        work.run();
    }
}
