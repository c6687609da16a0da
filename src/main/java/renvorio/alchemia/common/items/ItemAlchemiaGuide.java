package renvorio.alchemia.common.items;

import renvorio.alchemia.client.ClientHooks;
import renvorio.alchemia.common.blocks.blockentity.BlockPlacedGuide;
import renvorio.alchemia.common.blocks.tileentity.TileEntityPlacedGuide;
import renvorio.alchemia.common.guide.GuideNews;
import renvorio.alchemia.common.guide.GuideSource;
import renvorio.alchemia.common.potion.BrewRecipe;
import renvorio.alchemia.common.potion.BrewRecipeBook;
import renvorio.alchemia.registration.registers.BlockRegistry;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;

/**
 * The Codex: a guide whose discoveries, recipes and notes live in its data components.
 *
 * <p>Using it opens the book. Shift-using it on a block's face lays it down there as a
 * {@link BlockPlacedGuide}. On a research desk, recipe pages can be bound into it.</p>
 */
public class ItemAlchemiaGuide extends Item {

    public ItemAlchemiaGuide(Item.Properties properties) {
        // One guide per stack: each carries its own discoveries.
        super(properties.stacksTo(1));
    }

    /**
     * Opens the guide held in this hand. On the server, the guide first takes up what the player carries.
     */
    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // The screen opens only on the client. The server side surveys the player instead, so any
        // change to the guide's components comes from the server.
        if (level.isClientSide()) {
            ClientHooks.openGuide(GuideSource.hand(hand));
        } else {
            GuideNews.survey(player, player.getItemInHand(hand));
        }
        return InteractionResult.SUCCESS;
    }

    /**
     * Shift-use on a face lays the guide down there as a block; otherwise the use goes on to {@link #use}.
     */
    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        // Without sneaking, PASS lets the plain use() run and open the guide.
        if (!player.isSecondaryUseActive()) {
            return InteractionResult.PASS;
        }
        BlockPlaceContext place = new BlockPlaceContext(context);
        // FAIL when the spot cannot take a block, so the use does not fall through to opening the
        // guide.
        if (!place.canPlace()) {
            return InteractionResult.FAIL;
        }
        Level level = context.getLevel();
        if (level.isClientSide()) {
            // The server places the block; the client's view gets it from there.
            return InteractionResult.SUCCESS;
        }
        // The state comes from the place context, just as it would for a placed block item.
        BlockState state = BlockRegistry.BLOCK_REGISTRY.get(BlockPlacedGuide.ID).get().getStateForPlacement(place);
        // UPDATE_ALL notifies neighbours and sends the change to clients.
        level.setBlock(place.getClickedPos(), state, Block.UPDATE_ALL);
        // The guide is copied over only if the block entity is the placed guide's.
        if (level.getBlockEntity(place.getClickedPos()) instanceof TileEntityPlacedGuide placed) {
            // Setting the guide sizes the block to it.
            placed.setGuide(context.getItemInHand());
        }
        if (!player.getAbilities().instabuild) {
            // As on the desk, creative players keep the guide in hand as well.
            context.getItemInHand().shrink(1);
        }
        level.playSound(null, place.getClickedPos(), SoundEvents.BOOK_PUT, SoundSource.BLOCKS, 1.0F, 1.0F);
        // Lets game-event listeners such as sculk sensors hear the placement.
        level.gameEvent(player, GameEvent.BLOCK_CHANGE, place.getClickedPos());
        return InteractionResult.SUCCESS;
    }

    /** Whether the stack can be bound into a guide: recipe pages, blank or written. */
    public static boolean canBind(ItemStack stack) {
        // Any recipe page counts, whether blank or written; bindInto tells them apart.
        return stack.getItem() instanceof ItemRecipePage;
    }

    /**
     * Binds one of {@code stack} into the guide. A blank page adds a page, up to
     * {@link BrewRecipeBook#MAX_PAGES}; a written page adds a page carrying its recipe. A bound page is used up
     * unless the player is creative.
     *
     * @param simulate when true, nothing changes: the result tells what binding would do
     */
    public static Binding bind(ItemStack guide, ItemStack stack, Player player, boolean simulate) {
        // A simulation works on a copy, so the real guide and the player's page stay as they are.
        ItemStack target = simulate ? guide.copy() : guide;
        // A null recipe means a blank page.
        Binding binding = bindInto(target, ItemRecipePage.recipe(stack));
        // Only PAGE and RECIPE use up the page; FULL and DUPLICATE leave it with the player.
        if (binding.bound() && !simulate) {
            stack.consume(1, player);
        }
        return binding;
    }

    private static Binding bindInto(ItemStack guide, BrewRecipe recipe) {
        if (recipe == null) {
            // bindPages returns how many pages it added, so 0 means the guide is already at
            // MAX_PAGES.
            return BrewRecipeBook.bindPages(guide, 1) > 0 ? Binding.PAGE : Binding.FULL;
        }
        // A recipe the guide already holds would only be a second copy.
        if (BrewRecipeBook.holds(guide, recipe)) {
            return Binding.DUPLICATE;
        }
        // Adds a blank page for the recipe when there is room. The result is ignored because at
        // the limit an existing blank page can still take it.
        BrewRecipeBook.bindPages(guide, 1);
        // At the page limit the written page only goes in where a blank page is left.
        return BrewRecipeBook.write(guide, recipe) == BrewRecipeBook.Recorded.WRITTEN ? Binding.RECIPE : Binding.FULL;
    }

    /** How a binding went, and what the player is told. */
    public enum Binding {
        /** A blank page was added. */
        PAGE(true),
        /** A written page was added with its recipe. */
        RECIPE(true),
        /** The guide has no room: it is at the page limit with no blank page left. */
        FULL(false),
        /** The guide already holds the page's recipe. */
        DUPLICATE(false);

        /**
         * True only for outcomes that changed the guide.
         */
        private final boolean bound;

        Binding(boolean bound) {
            this.bound = bound;
        }

        /** Whether the guide changed. */
        public boolean bound() {
            return bound;
        }

        /** The message for the player, read off the guide after binding. */
        public Component message(ItemStack guide) {
            // The counts are read after binding, so PAGE reports the page just added in its total.
            return switch (this) {
                case PAGE -> Component.translatable("alchemia.guide.bind.page",
                        BrewRecipeBook.pages(guide), BrewRecipeBook.MAX_PAGES);
                case RECIPE -> Component.translatable("alchemia.guide.bind.recipe",
                        BrewRecipeBook.recipes(guide).size(), BrewRecipeBook.pages(guide));
                case FULL -> Component.translatable("alchemia.guide.bind.full", BrewRecipeBook.MAX_PAGES);
                case DUPLICATE -> Component.translatable("alchemia.guide.bind.duplicate");
            };
        }
    }
}
