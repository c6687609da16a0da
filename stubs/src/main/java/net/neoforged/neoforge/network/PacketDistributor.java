// Stand-in for NeoForge's PacketDistributor: sends a payload to a client, through its stream codec.
package net.neoforged.neoforge.network;

import java.util.ArrayList;
import java.util.List;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    /** Every payload a client has received and handled, decoded, in order. */
    public static final List<CustomPacketPayload> RECEIVED_BY_CLIENT = new ArrayList<>();

    private PacketDistributor() {}

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        // The player argument is ignored: the payload goes to this process's own client player,
        // unlike NeoForge, which sends it over that player's connection.
        deliver(payload, Minecraft.getInstance().player, true);
    }

    /**
     * Encodes the payload into a buffer, decodes it on the other side and runs its handler there.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void deliver(CustomPacketPayload payload, Player receiver, boolean toClient) {
        PayloadRegistrar.Registration registration = PayloadRegistrar.registration(payload.type());
        if (registration.toClient() != toClient) {
            throw new IllegalStateException("Payload " + payload.type().id() + " cannot be sent that way");
        }
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer());
        registration.codec().encode(buffer, payload);
        CustomPacketPayload received = (CustomPacketPayload) registration.codec().decode(buffer);
        if (toClient) {
            RECEIVED_BY_CLIENT.add(received);
        }
        registration.handler().handle(received, () -> receiver);
    }
}
