// Stand-in for NeoForge's IPayloadContext: where a received payload is handled.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** The receiving side's player: the client's own player, or the sender on the server. */
    Player player();

    /** Runs the work on the receiving side's main thread, which in this one-process game is this thread. */
    default CompletableFuture<Void> enqueueWork(Runnable work) {
        work.run();
        return CompletableFuture.completedFuture(null);
    }
}
