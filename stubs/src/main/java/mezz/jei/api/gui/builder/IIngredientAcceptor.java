// Stand-in for JEI's IIngredientAcceptor: takes the ingredients of a slot or of a page's invisible ones.
package mezz.jei.api.gui.builder;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public interface IIngredientAcceptor<THIS extends IIngredientAcceptor<THIS>> {
    THIS add(ItemStack stack);

    THIS add(ItemLike item);

    THIS addItemStacks(List<ItemStack> stacks);
}
