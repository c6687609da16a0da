package renvorio.alchemia.common.network.packets;

import java.util.List;

import renvorio.alchemia.common.potion.Imbuements;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record PacketImbuements(List<Imbuements.Category> categories) implements CustomPacketPayload {

    public static final Type<PacketImbuements> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("alchemia", "imbuements")
    );

    /**
     * fromCodecTrusted encodes the categories through the list Codec as NBT, without an NBT size
     * quota.
     */
    public static final StreamCodec<FriendlyByteBuf, PacketImbuements> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.fromCodecTrusted(Imbuements.Category.LIST_CODEC), PacketImbuements::categories,
            PacketImbuements::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(PacketImbuements payload, IPayloadContext context) {
        // Installation is queued on the game thread, not the network thread.
        context.enqueueWork(() -> Imbuements.install(payload.categories));
    }
}
