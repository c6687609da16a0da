/*
 * Registers the mod's five payloads with NeoForge and sends payloads to single players. Three of
 * them (Great Work, imbuements, discovery) travel from server to client and two (guide and
 * cauldron actions) from client to server, each tied to its stream codec and handler. When a
 * player logs in, the server pushes its Great Work stages and imbuement definitions to that
 * player.
 */
package renvorio.alchemia.common.network;

import renvorio.alchemia.common.crafting.MagnumOpus;
import renvorio.alchemia.common.network.packets.PacketCauldronAction;
import renvorio.alchemia.common.network.packets.PacketDiscovery;
import renvorio.alchemia.common.network.packets.PacketGreatWork;
import renvorio.alchemia.common.network.packets.PacketGuideAction;
import renvorio.alchemia.common.network.packets.PacketImbuements;
import renvorio.alchemia.common.potion.Imbuements;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Registers the mod's payloads and sends them.
 */
public final class NetworkHandler {
    private NetworkHandler() {}

    public static void register(RegisterPayloadHandlersEvent event) {
        // All five payloads are registered under version "1", which both sides of a connection
        // carry.
        PayloadRegistrar registrar = event.registrar("1");
        registrar.playToClient(PacketGreatWork.TYPE, PacketGreatWork.STREAM_CODEC, PacketGreatWork::handle);
        registrar.playToClient(PacketImbuements.TYPE, PacketImbuements.STREAM_CODEC, PacketImbuements::handle);
        registrar.playToClient(PacketDiscovery.TYPE, PacketDiscovery.STREAM_CODEC, PacketDiscovery::handle);
        // These two arrive from clients, so their handlers run on the server with the sending
        // player.
        registrar.playToServer(PacketGuideAction.TYPE, PacketGuideAction.STREAM_CODEC, PacketGuideAction::handle);
        registrar.playToServer(PacketCauldronAction.TYPE, PacketCauldronAction.STREAM_CODEC, PacketCauldronAction::handle);
    }

    /**
     * Wraps the distributor with the player as the second argument, matching the order callers
     * here use.
     */
    public static void sendToPlayer(CustomPacketPayload payload, ServerPlayer player) {
        PacketDistributor.sendToPlayer(player, payload);
    }

    /**
     * A joining player's client gets the server's Great Work and imbuements, so both sides brew by
     * the same rules.
     */
    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // The pattern check also casts, because sendToPlayer needs a ServerPlayer.
        if (event.getEntity() instanceof ServerPlayer player) {
            sendToPlayer(new PacketGreatWork(MagnumOpus.stages()), player);
            sendToPlayer(new PacketImbuements(Imbuements.definitions()), player);
        }
    }
}
