/*
 * Stores a brew recipe on a page stack as the PAGE_RECIPE data component, and a blank page simply
 * lacks it. Every override reads that component through recipe(stack) and branches on null. The
 * name and tooltip switch between blank and written text. A plain use opens the page screen on the
 * client, for written pages only. A sneaking use on an alchemy cauldron's block entity returns
 * CONSUME on the client and, on the server, hands the stack's recipe to the cauldron's replay,
 * whose result is returned.
 */
package renvorio.alchemia.common.items;

import java.util.function.Consumer;

import renvorio.alchemia.client.ClientHooks;
import renvorio.alchemia.common.blocks.tileentity.TileEntityAlchemyCauldron;
import renvorio.alchemia.common.potion.BrewRecipe;
import renvorio.alchemia.registration.registers.DataComponentRegistry;
import renvorio.alchemia.registration.registers.ItemRegistry;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

/**
 * A page that may carry a written {@linkplain BrewRecipe brewing recipe}.
 * <p>
 * Using a written page opens it; shift-using it on a {@link TileEntityAlchemyCauldron} hands the
 * recipe to the cauldron to replay.
 */
public class ItemRecipePage extends Item {

	/**
	 * written() looks up the page item in ItemRegistry by this id.
	 */
	public static final String ID = "recipe_page";

	public ItemRecipePage(Item.Properties properties) {
		// Whatever properties are passed in, the stack size is set to 16.
		super(properties.stacksTo(16));
	}

	/** The page's bound recipe, or {@code null} for a blank page. */
	@Nullable
	public static BrewRecipe recipe(ItemStack stack) {
		// If the component is absent this returns null, and every caller in this class treats null
		// as a blank page.
		return stack.get(DataComponentRegistry.PAGE_RECIPE.get());
	}

	/** A page written to {@code recipe}. */
	public static ItemStack written(BrewRecipe recipe) {
		// This builds a new single page of the registered item and writes the recipe component
		// onto it.
		ItemStack page = new ItemStack(ItemRegistry.getItemFromRegistry(ID));
		page.set(DataComponentRegistry.PAGE_RECIPE.get(), recipe);
		return page;
	}

	@Override
	public Component getName(ItemStack stack) {
		BrewRecipe recipe = recipe(stack);
		// The recipe's display name is passed as the argument of the written-name translation.
		return recipe == null
				? super.getName(stack)
				: Component.translatable("item.alchemia.recipe_page.written", recipe.displayName());
	}

	@Override
	public void appendHoverText(ItemStack stack, Item.TooltipContext context, TooltipDisplay display,
								Consumer<Component> tooltips, TooltipFlag flag) {
		BrewRecipe recipe = recipe(stack);
		if (recipe == null) {
			tooltips.accept(Component.translatable("alchemia.page.blank").withStyle(ChatFormatting.DARK_GRAY));
			tooltips.accept(Component.translatable("alchemia.page.bind_hint").withStyle(ChatFormatting.GRAY));
			return;
		}
		// A written tooltip shows the base first, then one indented blue line per effect, then the
		// two hints.
		tooltips.accept(Component.translatable("alchemia.guide.recipe.base", recipe.brewBase().displayName())
				.withStyle(ChatFormatting.GRAY));
		for (BrewRecipe.BrewEffect effect : recipe.effects()) {
			// Potency is shown through the enchantment.level keys, so potency 2 uses
			// "enchantment.level.2".
			tooltips.accept(Component.literal(" ")
					.append(Component.translatable("alchemia.guide.effect.line",
							effect.displayName(),
							Component.translatable("enchantment.level." + effect.potency())))
					.withStyle(ChatFormatting.BLUE));
		}
		tooltips.accept(Component.translatable("alchemia.page.bind_hint").withStyle(ChatFormatting.DARK_GRAY));
		tooltips.accept(Component.translatable("alchemia.page.brew_hint").withStyle(ChatFormatting.DARK_GRAY));
	}

	@Override
	public InteractionResult use(Level level, Player player, InteractionHand hand) {
		// A blank page returns PASS, so the use goes on to other handling.
		if (recipe(player.getItemInHand(hand)) == null) {
			return InteractionResult.PASS;
		}
		// Only the client opens the screen, but both sides return SUCCESS.
		if (level.isClientSide()) {
			ClientHooks.openPage(hand);
		}
		return InteractionResult.SUCCESS;
	}

	/** Shift-click a cauldron with the page and it replays the written recipe. */
	@Override
	public InteractionResult onItemUseFirst(ItemStack stack, UseOnContext context) {
		Player player = context.getPlayer();
		// With no player or no sneak, this returns PASS so ordinary use proceeds.
		if (player == null || !player.isShiftKeyDown()) {
			return InteractionResult.PASS;
		}
		Level level = context.getLevel();
		if (!(level.getBlockEntity(context.getClickedPos()) instanceof TileEntityAlchemyCauldron cauldron)) {
			return InteractionResult.PASS;
		}
		if (level.isClientSide()) {
			// The client stops here. Only the server calls replay.
			return InteractionResult.CONSUME;
		}
		return cauldron.replay(player, recipe(stack));
	}
}
