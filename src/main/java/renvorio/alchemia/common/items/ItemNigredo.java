package renvorio.alchemia.common.items;

import renvorio.alchemia.common.items.helper.IngredientPath;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/// A path tool that trims an ingredient's path, one application at a time.
///
/// Shares {@link ItemPathTool}'s durability and pace.
public class ItemNigredo extends ItemPathTool {

    public ItemNigredo(Item.Properties properties) {
        super(properties);
    }

    // ── ItemPathTool ────────────────────────────────────────────────────────

    /// Only an ingredient that can still be trimmed.
    @Override
    public boolean canApply(ItemStack target) {
        return ItemIngredient.canTrim(target);
    }

    @Override
    protected void apply(ItemStack target) {
        ItemIngredient.trim(target);
    }

    @Override
    public String tooltipKey() {
        return "alchemia.tooltip.nigredo";
    }

    /// How many times the ingredient has been trimmed.
    @Override
    public int progressValue(ItemStack target) {
        // Counts trims, not path units.
        return ItemIngredient.trimOf(target);
    }

    @Override
    public String progressKey() {
        return "alchemia.tooltip.nigredo.progress";
    }

    @Override
    public String actionKey() {
        return "alchemia.gui.tool.erase";
    }

    /// The trimmed share of the path, zero when there is no path at all.
    @Override
    public float progress(ItemStack target) {
        // Each trim counts as 16 units of path; the remaining path length is the rest.
        double trimmed   = ItemIngredient.trimOf(target) * IngredientPath.TRIM;
        double remaining = ItemIngredient.pathLength(target);
        // Guards against dividing by zero when there is neither trim nor path.
        return trimmed + remaining <= 0 ? 0f : (float) (trimmed / (trimmed + remaining));
    }
}
