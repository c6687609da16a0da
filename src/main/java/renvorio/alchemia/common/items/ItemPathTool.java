package renvorio.alchemia.common.items;

import java.util.function.Consumer;

import renvorio.alchemia.common.items.helper.IngredientTool;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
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
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/// A tool that works on an ingredient held in the other hand, one step at a time while it is used, or step by
/// step as an {@link IngredientTool}.
public abstract class ItemPathTool extends Item implements IngredientTool {

    /// Applications until the tool breaks
    public static final int USES = 100;

    /// Held continuously, one step lands every ten ticks
    public static final int TICKS_PER_STEP = 10;

    /// Long enough that no player reaches it
    private static final int USE_DURATION = 1000;

    public ItemPathTool(Item.Properties properties) {
        // Always unstackable, since durability is tracked per stack.
        super(properties.stacksTo(1).durability(USES));
    }

    /// Whether the tool has never been used.
    public static boolean isPristine(ItemStack stack) {
        // Any damage at all counts as used.
        return !stack.isDamaged();
    }

    /// Whether this tool applies to the target at all
    @Override
    public abstract boolean canApply(ItemStack target);

    /// One step of the tool's work on the target
    protected abstract void apply(ItemStack target);

    // ── IngredientTool ──────────────────────────────────────────────────────

    @Override
    public int ticksPerStep() {
        return TICKS_PER_STEP;
    }

    @Override
    public void applyStep(ItemStack tool, ItemStack target, ServerLevel level, @Nullable LivingEntity user) {
        // The step is applied before the damage, so the last use still lands on the target.
        apply(target);
        tool.hurtAndBreak(1, level, user, broken -> {});
    }

    @Override
    public void playStep(Level level, BlockPos pos) {
        level.playSound(null, pos, SoundEvents.BREWING_STAND_BREW, SoundSource.BLOCKS,
                0.6f, 1.2f + level.getRandom().nextFloat() * 0.2f);
    }

    // ── Tooltip and progress ─────────────────────────────────────────────────

    public abstract String tooltipKey();

    public abstract String progressKey();

    /// The number the progress line prints
    public abstract int progressValue(ItemStack target);

    // ── Use ──────────────────────────────────────────────────────────────────

    /// The stack in the user's hands, other than the tool itself, that the tool can be applied to, or empty.
    public static ItemStack findTarget(LivingEntity user, ItemStack tool) {
        if (!(tool.getItem() instanceof ItemPathTool pathTool)) {
            return ItemStack.EMPTY;
        }
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack candidate = user.getItemInHand(hand);
            // Compared by identity, so the tool never targets itself even when both hands hold the
            // same kind of tool.
            if (candidate != tool && pathTool.canApply(candidate)) {
                return candidate;
            }
        }
        return ItemStack.EMPTY;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack tool = player.getItemInHand(hand);
        // Refuses to start without a valid target, so no use animation runs for nothing.
        if (findTarget(player, tool).isEmpty()) {
            return InteractionResult.FAIL;
        }
        player.startUsingItem(hand);
        return InteractionResult.CONSUME;
    }

    @Override
    public void onUseTick(Level level, LivingEntity user, ItemStack tool, int ticksRemaining) {
        // Only act once every TICKS_PER_STEP ticks of use
        int elapsed = getUseDuration(tool, user) - ticksRemaining;
        if (elapsed <= 0 || elapsed % TICKS_PER_STEP != 0) {
            return;
        }

        ItemStack target = findTarget(user, tool);
        if (target.isEmpty()) {
            user.stopUsingItem();
            return;
        }

        // The target only changes and the tool only wears on the server; the sound plays on both
        // sides.
        if (level instanceof ServerLevel server) {
            apply(target);
            tool.hurtAndBreak(1, server, user, broken -> user.stopUsingItem());
        }
        level.playSound(null, user.getX(), user.getY(), user.getZ(), SoundEvents.BREWING_STAND_BREW,
                SoundSource.PLAYERS, 0.6f, 1.2f + level.getRandom().nextFloat() * 0.2f);

        // Stops once the tool has broken or the target has been worked as far as it can go.
        if (tool.isEmpty() || !canApply(target)) {
            user.stopUsingItem();
        }
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity user) {
        // Long enough that use is only ended by stopUsingItem or the player letting go.
        return USE_DURATION;
    }

    @Override
    public ItemUseAnimation getUseAnimation(ItemStack stack) {
        return ItemUseAnimation.BRUSH;
    }

    // ── Tooltip ──────────────────────────────────────────────────────────────

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, TooltipDisplay display,
                                Consumer<Component> tooltips, TooltipFlag advanced) {
        tooltips.accept(Component.translatable(tooltipKey()).withStyle(ChatFormatting.DARK_GRAY));
        if (isPristine(stack)) {
            tooltips.accept(Component.translatable("alchemia.tooltip.stage.pristine").withStyle(ChatFormatting.DARK_PURPLE));
        } else {
            tooltips.accept(Component.translatable("alchemia.tooltip.stage.spent").withStyle(ChatFormatting.DARK_RED));
        }
    }
}
