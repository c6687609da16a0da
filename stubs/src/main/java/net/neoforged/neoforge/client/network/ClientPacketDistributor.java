// Stand-in for NeoForge's ClientPacketDistributor: sends a payload from the client to the server, through its stream codec.
package net.neoforged.neoforge.client.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.PacketDistributor;

public final class ClientPacketDistributor {
    private ClientPacketDistributor() {}

    /** The server handles the payload as sent by this client's player, its server side. */
    public static void sendToServer(CustomPacketPayload payload) {
        // Delivers straight to the integrated server's same-named player; NeoForge sends it over
        // the connection.
        Minecraft client = Minecraft.getInstance();
        Player player = client.player;
        ServerPlayer sender = client.getSingleplayerServer().getPlayers().stream()
                .filter(onServer -> onServer.getPlainName().equals(player.getPlainName()))
                .findFirst()
                .orElseThrow(() -> new IllegalStateException(player.getPlainName() + " is not on the server"));
        PacketDistributor.deliver(payload, sender, false);
    }
}
