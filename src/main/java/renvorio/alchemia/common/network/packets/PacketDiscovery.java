/*
 * Payload carrying a list of guide news entries under the alchemia:discovery id. The stream codec
 * writes the list length and then each entry through the entry's own codec, and decoding rebuilds
 * the record. On receipt, the handler shows a discovery toast listing those entries.
 */
package renvorio.alchemia.common.network.packets;

import java.util.List;

import renvorio.alchemia.client.gui.DiscoveryToast;
import renvorio.alchemia.common.guide.GuideNews;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record PacketDiscovery(List<GuideNews.Entry> entries) implements CustomPacketPayload {

    public static final Type<PacketDiscovery> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("alchemia", "discovery")
    );

    /**
     * ByteBufCodecs.list wraps the single-entry codec, so an empty list round-trips as just a zero
     * length.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PacketDiscovery> STREAM_CODEC = StreamCodec.composite(
            GuideNews.Entry.STREAM_CODEC.apply(ByteBufCodecs.list()), PacketDiscovery::entries,
            PacketDiscovery::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }


    public static void handle(PacketDiscovery payload, IPayloadContext context) {
        // Toast display is queued with enqueueWork so it runs on the game thread, not the network
        // thread.
        context.enqueueWork(() -> DiscoveryToast.show(payload.entries));
    }

}
