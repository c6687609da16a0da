/*
 * Payload that carries a list of MagnumOpus stages under the alchemia:great_work id. Each stage is
 * encoded with its own stream codec inside a length-prefixed list. The handler hands the decoded
 * stages to MagnumOpus.install.
 */
package renvorio.alchemia.common.network.packets;

import java.util.List;

import renvorio.alchemia.common.crafting.MagnumOpus;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record PacketGreatWork(List<MagnumOpus.Stage> stages) implements CustomPacketPayload {

    public static final Type<PacketGreatWork> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("alchemia", "great_work")
    );

    public static final StreamCodec<RegistryFriendlyByteBuf, PacketGreatWork> STREAM_CODEC = StreamCodec.composite(
            MagnumOpus.Stage.STREAM_CODEC.apply(ByteBufCodecs.list()),
            PacketGreatWork::stages, PacketGreatWork::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(PacketGreatWork payload, IPayloadContext context) {
        // Installation is queued on the game thread, so code reading the stages there sees them
        // change between ticks, not in the middle of one.
        context.enqueueWork(() -> MagnumOpus.install(payload.stages()));
    }

}
