package renvorio.alchemia.common.network.packets;

import io.netty.buffer.ByteBuf;

import renvorio.alchemia.common.blocks.tileentity.TileEntityAlchemyCauldron;
import renvorio.alchemia.common.utility.Handover;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client request from the brewing screen to act on the cauldron at a position: stir it, stir it finely, or take a
 * planned ingredient back. The server checks the cauldron and the player's reach itself.
 */
public record PacketCauldronAction(BlockPos pos, Action action, int value) implements CustomPacketPayload {

	/**
	 * Sent by ordinal. {@code value} is the number of stirs, or the planned index to take back.
	 */
	public enum Action {
		STIR,
		FINE_STIR,
		REMOVE;

		/**
		 * An unknown ordinal decodes as STIR instead of failing. Inserting or reordering constants
		 * changes what sent ids mean, so both sides need this order.
		 */
		static Action byId(int id) {
			Action[] all = values();
			return id >= 0 && id < all.length ? all[id] : STIR;
		}
	}

	public static final Type<PacketCauldronAction> TYPE = new Type<>(
			Identifier.fromNamespaceAndPath("alchemia", "cauldron_action")
	);

	/**
	 * Wire order is position, action ordinal, then value, each side reading what the other wrote.
	 */
	public static final StreamCodec<ByteBuf, PacketCauldronAction> STREAM_CODEC = StreamCodec.composite(
			BlockPos.STREAM_CODEC, PacketCauldronAction::pos,
			ByteBufCodecs.VAR_INT.map(Action::byId, Action::ordinal), PacketCauldronAction::action,
			ByteBufCodecs.VAR_INT, PacketCauldronAction::value,
			PacketCauldronAction::new
	);

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}

	public static void handle(PacketCauldronAction payload, IPayloadContext context) {
		// The handler runs off the main thread, so world access is queued onto it.
		context.enqueueWork(() -> {
			// Reach is checked with one extra block added to the player's interaction range.
			Player player = context.player();
			// Only a cauldron within the player's reach is acted on.
			if (!player.isWithinBlockInteractionRange(payload.pos(), 1.0)
					|| !(player.level().getBlockEntity(payload.pos()) instanceof TileEntityAlchemyCauldron cauldron)) {
				return;
			}
			// The value goes to the cauldron as sent; the cauldron interprets stir counts and
			// planned indices.
			switch (payload.action()) {
				case STIR -> cauldron.stir(false, payload.value());
				case FINE_STIR -> cauldron.stir(true, payload.value());
				case REMOVE -> {
					ItemStack removed = cauldron.remove(payload.value());
					// An empty stack means nothing was taken back, so the player is given nothing.
					if (!removed.isEmpty()) {
						Handover.give(player, removed);
					}
				}
			}
		});
	}
}
