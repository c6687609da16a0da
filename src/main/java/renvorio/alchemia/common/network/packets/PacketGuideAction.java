/*
 * Request from a guide screen asking for one action on a guide book, identified by a source, an
 * action kind and a string argument of at most 512 characters. The handler re-resolves the book
 * for the sending player and runs apply. It calls the source's changed hook only when apply
 * reports that the book changed. Selecting, forgetting, learning, renaming and annotating edit the
 * book. COPY and SUMMON_FLASK act on the player or world instead and always report false. Compound
 * arguments join an id and text with a newline, or a stage and an index with '#'.
 */
package renvorio.alchemia.common.network.packets;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import renvorio.alchemia.common.crafting.MagnumOpus;
import renvorio.alchemia.common.crafting.PotionEffectIngredient;
import renvorio.alchemia.common.guide.GreatWork;
import renvorio.alchemia.common.guide.GuideResearch;
import renvorio.alchemia.common.guide.GuideSource;
import renvorio.alchemia.common.items.ItemRecipePage;
import renvorio.alchemia.common.items.helper.Ingredients;
import renvorio.alchemia.common.potion.BrewRecipe;
import renvorio.alchemia.common.potion.BrewRecipeBook;
import renvorio.alchemia.common.potion.IngredientDiscovery;
import renvorio.alchemia.common.potion.RecipeDiscovery;
import renvorio.alchemia.common.utility.Handover;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record PacketGuideAction(GuideSource source, Action action, String argument)
		implements
		CustomPacketPayload {

	public static final int MAX_ARGUMENT = 512;
	/**
	 * Longest note text that NOTE and NOTE_INGREDIENT accept; anything longer is refused.
	 */
	public static final int MAX_NOTE = 256;
	public static final char NAME_SEPARATOR = '\n';

	/**
	 * apply splits at the first newline, so the id must not contain one but the name may:
	 * renaming("a", "x\ny") yields id "a" and text "x\ny".
	 */
	public static String renaming(String id, String name) {
		return id + NAME_SEPARATOR + name;
	}

	public enum Action {
		SELECT,
		FORGET,
		LEARN_EFFECT,
		LEARN_INGREDIENT,
		COPY,
		RENAME,
		NOTE,
		NOTE_INGREDIENT,
		SUMMON_FLASK;

		/**
		 * Unknown ordinals from the wire decode as SELECT instead of throwing; for example, 9 or
		 * -1 becomes SELECT, which then fails unless its argument names a recipe or is empty.
		 */
		static Action byId(int id) {
			Action[] all = values();
			return id >= 0 && id < all.length ? all[id] : SELECT;
		}
	}

	public static final Type<PacketGuideAction> TYPE = new Type<>(
			Identifier.fromNamespaceAndPath("alchemia", "guide_action")
	);

	/**
	 * Wire order is source, action ordinal as a VarInt, then argument; a longer argument fails to
	 * decode.
	 */
	public static final StreamCodec<ByteBuf, PacketGuideAction> STREAM_CODEC = StreamCodec.composite(
			GuideSource.STREAM_CODEC, PacketGuideAction::source,
			ByteBufCodecs.VAR_INT.map(Action::byId, Action::ordinal), PacketGuideAction::action,
			ByteBufCodecs.stringUtf8(MAX_ARGUMENT), PacketGuideAction::argument,
			PacketGuideAction::new
	);

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}

	public static void handle(PacketGuideAction payload, IPayloadContext context) {
		context.enqueueWork(() -> {
			Player player = context.player();
			// Re-resolve the book server-side from the source.
			ItemStack guide = payload.source().guide(player);
			// No book for this player and source means the whole action is dropped.
			if (guide.isEmpty()) return;
			if (apply(player, guide, payload.action(), payload.argument()))
				payload.source().changed(player);
		});
	}

	/**
	 * 3600 ticks is three minutes at 20 ticks per second.
	 */
	private static final int FLASK_TICKS = 3600;

	/**
	 * summonFlask splits at the last '#', so a stage name that itself contains '#' still parses;
	 * "a#b#2" gives stage "a#b", index 2.
	 */
	public static String flask(String stage, int index) {
		return stage + "#" + index;
	}

	private static void summonFlask(Player player, ItemStack guide, String argument) {
		// Only players with infinite materials can summon flasks.
		if (!player.hasInfiniteMaterials()) return;
		int split = argument.lastIndexOf('#');
		if (split < 0) return;
		// Flasks only for Works this guide knows.
		MagnumOpus.Stage stage = GreatWork.byName(argument.substring(0, split));
		if (stage == null || !GreatWork.knows(guide, stage))
			return;
		int index;
		try {
			index = Integer.parseInt(argument.substring(split + 1));
		} catch (NumberFormatException e) {
			return;
		}
		// The index must fall inside the stage's potion list; an out-of-range or non-numeric index
		// does nothing.
		if (index < 0 || index >= stage.potionCount()) return;
		// Each required effect becomes a three-minute instance at the required amplifier.
		List<MobEffectInstance> effects = new ArrayList<>();
		for (PotionEffectIngredient.Requirement requirement :
				stage.potions().get(index).required())
			effects.add(new MobEffectInstance(
					requirement.effect(), FLASK_TICKS, requirement.amplifier()
			));
		ItemStack potion = new ItemStack(Items.POTION);
		// The potion gets no base potion or custom colour, only the custom effects and the custom
		// name "alchemical".
		potion.set(DataComponents.POTION_CONTENTS, new PotionContents(
				Optional.empty(), Optional.empty(), effects, Optional.of("alchemical")
		));
		// The flask spawns 0.3 blocks below eye level at the player's position.
		ItemEntity dropped = new ItemEntity(player.level(), player.getX(),
				player.getEyeY() - 0.3, player.getZ(), potion
		);
		dropped.setDefaultPickUpDelay();
		player.level().addFreshEntity(dropped);
	}

	/** Applies a guide action; true when the book changed and progress should sync. */
	public static boolean apply(Player player, ItemStack guide, Action action, String argument) {
		// Returns true only when the guide's data changed, which is what triggers the sync in
		// handle.
		return switch (action) {
			case SELECT -> {
				// An empty argument clears the selection by passing null; a non-empty one must
				// name a recipe in this book.
				if (!argument.isEmpty()
						&& BrewRecipeBook.find(guide, argument) == null) yield false;
				BrewRecipeBook.select(guide,
						argument.isEmpty() ? null : argument
				);
				yield true;
			}
			case FORGET -> {
				if (BrewRecipeBook.find(guide, argument) == null) yield false;
				BrewRecipeBook.forget(guide, argument);
				yield true;
			}
			// This needs the guide to link the effect, and learn must report at least one newly
			// learned recipe.
			case LEARN_EFFECT -> GuideResearch.linksEffect(guide, argument)
					&& RecipeDiscovery.learn(List.of(guide), List.of(argument)) > 0;
			case LEARN_INGREDIENT -> {
				// The ingredient or reagent must be linked from this guide.
				boolean linked = IngredientDiscovery.byName(argument)
						!= null
						? GuideResearch.linksIngredient(guide, argument)
						: GuideResearch.linksReagent(guide, argument);
				yield linked && IngredientDiscovery.learnKeys(guide, List.of(argument)) > 0;
			}
			case COPY -> {
				copy(player, guide, argument);
				// Copying changes the player's inventory, not the book, so no sync is needed.
				yield false;
			}
			case RENAME -> {
				// The name arrives AFTER the separator; one without it is malformed.
				int split = argument.indexOf(NAME_SEPARATOR);
				if (split < 0) yield false;
				String name = argument.substring(split + 1);
				// Names over 32 characters are refused, and unlike notes they are not stripped
				// first.
				yield name.length() <= 32 && BrewRecipeBook.rename(guide,
						argument.substring(0, split), name
				);
			}
			case NOTE -> {
				int split = argument.indexOf(NAME_SEPARATOR);
				if (split < 0) yield false;
				// Stripping happens before the length check, so surrounding whitespace does not
				// count toward MAX_NOTE.
				String text = argument.substring(split + 1).strip();
				yield text.length() <= MAX_NOTE && BrewRecipeBook.annotate(guide,
						argument.substring(0, split), text
				);
			}
			case NOTE_INGREDIENT -> {
				// Same split, but the subject is an ingredient or reagent by key.
				int split = argument.indexOf(NAME_SEPARATOR);
				if (split < 0) yield false;
				String key = argument.substring(0, split);
				String text = argument.substring(split + 1);
				// Unlike NOTE, ingredient notes are neither stripped nor checked before the length
				// test.
				if (text.length() > MAX_NOTE) yield false;
				Ingredients ingredient = IngredientDiscovery.byName(key);
				// A known ingredient must already be known to this guide; otherwise the key must
				// be a reagent the guide knows. Only then is the note written.
				yield ingredient != null
						? IngredientDiscovery.knownTo(guide).contains(ingredient)
						&& BrewRecipeBook.annotateIngredient(guide, key, text)
						: IngredientDiscovery.reagentByKey(key) != null && IngredientDiscovery.knows(guide, key)
						&& BrewRecipeBook.annotateIngredient(guide, key, text);
			}
			case SUMMON_FLASK -> {
				summonFlask(player, guide, argument);
				yield false;
			}
		};
	}

	/**
	 * Writes the recipe onto a page, spending one paper unless the player builds instantly.
	 */
	private static void copy(Player player, ItemStack guide, String id) {
		// The recipe must be in this guide, or nothing happens and no paper is spent.
		BrewRecipe recipe = BrewRecipeBook.find(guide, id);
		if (recipe == null) return;
		// Players who build instantly skip the paper cost; anyone else without paper gets a
		// message and no page.
		if (!player.getAbilities().instabuild && !takePaper(player)) {
			notify(player, Component.translatable("alchemia.guide.copy_needs_paper"));
			return;
		}
		ItemStack page = ItemRecipePage.written(recipe);
		Handover.give(player, page);
		player.level().playSound(
				null, player.blockPosition(), SoundEvents.VILLAGER_WORK_CARTOGRAPHER,
				SoundSource.PLAYERS, 0.8f, 1.1f
		);
		notify(player, Component.translatable(
				"alchemia.guide.copied", recipe.displayName()
		));
	}

	private static boolean takePaper(Player player) {
		// Takes one sheet from the first paper stack in inventory iteration order.
		for (ItemStack stack : player.getInventory()) {
			if (stack.is(Items.PAPER)) {
				stack.shrink(1);
				return true;
			}
		}
		return false;
	}

	private static void notify(Player player, Component message) {
		// Overlay messages go only to server players; on any other player this does nothing.
		if (player instanceof ServerPlayer server) server.sendOverlayMessage(message);
	}

}
