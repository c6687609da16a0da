package renvorio.alchemia.common.items;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/// A path tool that rotates an ingredient's path one step forward per application.
///
/// Shares {@link ItemPathTool}'s durability and pace.
public class ItemAlbedo extends ItemPathTool {

    public ItemAlbedo(Item.Properties properties) {
        super(properties);
    }

    // ── ItemPathTool ─────────────────────────────────────────────────────────

    @Override
    public boolean canApply(ItemStack target) {
        // Same applicability as backward rotation, so either tool works on any rotatable
        // ingredient.
        return ItemIngredient.canRotate(target);
    }

    /// One rotation step forward.
    @Override
    protected void apply(ItemStack target) {
        ItemIngredient.rotate(target, 1);
    }

    @Override
    public String tooltipKey() {
        return "alchemia.tooltip.albedo";
    }

    /// The rotation in degrees, 45 per step.
    @Override
    public int progressValue(ItemStack target) {
        // Eight steps of 45 make a full turn; rotation 3 prints 135.
        return ItemIngredient.rotationOf(target) * 45;
    }

    @Override
    public String progressKey() {
        return "alchemia.tooltip.albedo.progress";
    }

    @Override
    public String actionKey() {
        return "alchemia.gui.tool.rotate";
    }

    /// The rotation as a fraction of eight steps.
    @Override
    public float progress(ItemStack target) {
        // Rotation 2 gives 0.25.
        return ItemIngredient.rotationOf(target) / (float) ItemIngredient.TURN;
    }
}
