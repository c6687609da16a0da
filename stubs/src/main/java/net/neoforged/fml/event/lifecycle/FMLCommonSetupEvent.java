// Stand-in for FML's FMLCommonSetupEvent: fired on the mod bus after registration.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;

public class FMLCommonSetupEvent extends Event {
    /**
     * Runs the work at once; FML queues it for the main thread.
     */
    public void enqueueWork(Runnable work) {
        work.run();
    }
}
