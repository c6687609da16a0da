/*
 * Connects the mod to JEI. It registers the alchemy-machine recipe category and tells the three
 * vanilla potion items apart by their potion contents. It lists the machine core and each
 * upgrade-side block as stations for that category. It gives JEI the machine screen's extra panel
 * areas and a click area that opens the category. It also passes the JEI runtime to JeiGreatWork
 * when JEI provides it and detaches it when JEI withdraws it.
 */
package renvorio.alchemia.compat.jei;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.gui.handlers.IGuiContainerHandler;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.ISubtypeRegistration;
import mezz.jei.api.runtime.IJeiRuntime;

import renvorio.alchemia.client.gui.AlchemyMachineScreen;
import renvorio.alchemia.common.blocks.helper.UpgradeSide;
import renvorio.alchemia.registration.registers.BlockRegistry;

import net.minecraft.client.renderer.Rect2i;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;

@JeiPlugin
public class AlchemiaJeiPlugin implements IModPlugin
{
  @Override
  public Identifier getPluginUid() {
    // JEI identifies the plugin by this id, so it must stay distinct from other plugins' ids.
    return Identifier.fromNamespaceAndPath("alchemia", "jei");
  }
  
  //teaches JEI that two bottles with different effect sets are different ingredients
  @Override
  public void registerItemSubtypes(ISubtypeRegistration registration) {
    registration.registerFromDataComponentTypes(Items.POTION, DataComponents.POTION_CONTENTS);
    registration.registerFromDataComponentTypes(Items.SPLASH_POTION, DataComponents.POTION_CONTENTS);
    registration.registerFromDataComponentTypes(Items.LINGERING_POTION, DataComponents.POTION_CONTENTS);
  }
  
  @Override
  public void registerCategories(IRecipeCategoryRegistration registration) {
    // The category is built with JEI's GUI helper, which it uses to make its icon.
    registration.addRecipeCategories(new AlchemyMachineRecipeCategory(registration.getJeiHelpers().getGuiHelper()));
  }
  
  //hands the runtime to JeiGreatWork while JEI is available
  @Override
  public void onRuntimeAvailable(IJeiRuntime jeiRuntime) {
    JeiGreatWork.attach(jeiRuntime);
  }
  
  @Override
  public void onRuntimeUnavailable() {
    JeiGreatWork.detach();
  }
  
  //the machine core and every upgrade side count as crafting stations
  @Override
  public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
    final var stations = new ArrayList<ItemLike>();
    // A missing registry name fails here, while JEI registers.
    stations.add(BlockRegistry.BLOCK_REGISTRY.get("alchemy_machine_core").get());
    // The station count follows UpgradeSide.values(), so a new side becomes a station as soon as
    // its registry name resolves.
    for (UpgradeSide side : UpgradeSide.values())
      stations.add(BlockRegistry.BLOCK_REGISTRY.get(side.registryName()).get());
    registration.addCraftingStation(AlchemyMachineRecipeCategory.TYPE, stations.toArray(ItemLike[]::new));
  }
  
  @Override
  public void registerGuiHandlers(IGuiHandlerRegistration registration) {
    // Reporting the panel rectangles as extra GUI areas keeps JEI's ingredient overlay from
    // covering the screen's side panels.
    registration.addGuiContainerHandler(AlchemyMachineScreen.class, new IGuiContainerHandler<>()
    {
      @Override
      public List<Rect2i> getGuiExtraAreas(AlchemyMachineScreen screen) {
        return screen.getPanelAreas();
      }
    });
    // Clicking the 38 by 8 rectangle at 77, 76 in the screen's GUI coordinates opens the
    // alchemy-machine recipes.
    registration.addRecipeClickArea(AlchemyMachineScreen.class,
      77, 76, 38, 8,
      AlchemyMachineRecipeCategory.TYPE);
  }
}
