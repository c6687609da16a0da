package renvorio.alchemia.common.items;

import renvorio.alchemia.common.items.helper.IngredientTool;
import renvorio.alchemia.registration.registers.DataComponentRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/// Grinds the ingredient held in the other hand, one crush at a time while it is used, up to a full
/// {@link ItemIngredient#FULL_CRUSH}; or step by step as an {@link IngredientTool}.
///
/// Unlike the path tools it never wears.
public class ItemMortarPestle extends Item implements IngredientTool {

    /// Held continuously, one step lands every ten ticks, the path tools' pace
    public static final int TICKS_PER_STEP = ItemPathTool.TICKS_PER_STEP;

    /// Long enough that no player reaches it
    private static final int USE_DURATION = 1000;

    public ItemMortarPestle(Item.Properties properties) {
        super(properties);
    }

    /// One step of grinding: the crush rises by one.
    private static void grind(ItemStack target) {
        // Not bounded here; every caller checks canApply first.
        target.set(DataComponentRegistry.CRUSH.get(), ItemIngredient.crushOf(target) + 1);
    }

    // ── IngredientTool ──────────────────────────────────────────────────────

    /// Only an ingredient that is not fully ground yet.
    @Override
    public boolean canApply(ItemStack target) {
        // At crush 24 the ingredient is done and the mortar no longer applies.
        return target.getItem() instanceof ItemIngredient && ItemIngredient.crushOf(target) < ItemIngredient.FULL_CRUSH;
    }

    @Override
    public int ticksPerStep() {
        return TICKS_PER_STEP;
    }

    @Override
    public void applyStep(ItemStack tool, ItemStack target, ServerLevel level, @Nullable LivingEntity user) {
        // The tool is left untouched, so the mortar never wears.
        grind(target);
    }

    @Override
    public void playStep(Level level, BlockPos pos) {
        // With a null player, everyone nearby hears the step.
        level.playSound(null, pos, SoundEvents.GRINDSTONE_USE, SoundSource.BLOCKS, 0.6f, 1.0f);
    }

    @Override
    public String actionKey() {
        return "alchemia.gui.tool.grind";
    }

    /// The crush as a fraction of a full grinding.
    @Override
    public float progress(ItemStack target) {
        // Crush 12 gives 0.5.
        return ItemIngredient.crushOf(target) / (float) ItemIngredient.FULL_CRUSH;
    }

    // ── Use ──────────────────────────────────────────────────────────────────

    /// The stack in the user's hands, other than the mortar itself, that can still be ground, or empty.
    private ItemStack findTarget(LivingEntity user, ItemStack tool) {
        // The main hand is checked first, so with ingredients in both hands the main-hand one is
        // ground.
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack candidate = user.getItemInHand(hand);
            // Compared by identity, so the mortar never targets itself.
            if (candidate != tool && canApply(candidate)) {
                return candidate;
            }
        }
        return ItemStack.EMPTY;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // With nothing to grind no use starts.
        if (findTarget(player, player.getItemInHand(hand)).isEmpty()) {
            // FAIL keeps an empty-handed use from starting the animation.
            return InteractionResult.FAIL;
        }
        player.startUsingItem(hand);
        // CONSUME while using lets onUseTick drive the grinding.
        return InteractionResult.CONSUME;
    }

    @Override
    public void onUseTick(Level level, LivingEntity user, ItemStack tool, int ticksRemaining) {
        // Only act once every TICKS_PER_STEP ticks of use
        int elapsed = getUseDuration(tool, user) - ticksRemaining;
        // Elapsed 0 is the first tick and is skipped. With ticksRemaining 990, elapsed is 10 and a
        // step lands. A full grind takes 24 steps, or 240 ticks, well inside the use duration.
        if (elapsed <= 0 || elapsed % TICKS_PER_STEP != 0) {
            return;
        }

        // The target is looked up again at every step, so swapping or emptying the other hand
        // changes the target or ends the use.
        ItemStack target = findTarget(user, tool);
        if (target.isEmpty()) {
            user.stopUsingItem();
            return;
        }

        // The target only changes on the server; the sound plays on both sides.
        if (level instanceof ServerLevel) {
            grind(target);
        }
        level.playSound(null, user.getX(), user.getY(), user.getZ(), SoundEvents.GRINDSTONE_USE,
                SoundSource.PLAYERS, 0.6f, 1.0f);

        // Stops once the target is fully ground.
        if (!canApply(target)) {
            user.stopUsingItem();
        }
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity user) {
        return USE_DURATION;
    }

    @Override
    public ItemUseAnimation getUseAnimation(ItemStack stack) {
        // Shows the brushing motion while grinding.
        return ItemUseAnimation.BRUSH;
    }
}
