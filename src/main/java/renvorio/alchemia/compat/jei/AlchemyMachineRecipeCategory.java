/*
 * Defines JEI's alchemy-machine category, whose pages are Entry records of two kinds. A known page
 * shows a Magnum Opus stage as a grid of potion inputs, an optional previous item, an output, and
 * an animated arrow and flame. An undiscovered page hides its results as invisible outputs and
 * shows a brush, suspicious sand or gravel, and a tablet as a hint. setRecipe and
 * createRecipeExtras branch on the same test, known flag plus non-null stage, so slots and widgets
 * always belong to the same kind of page. getIdentifier builds a different id scheme for each
 * kind.
 */
package renvorio.alchemia.compat.jei;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.placement.HorizontalAlignment;
import mezz.jei.api.gui.widgets.IRecipeExtrasBuilder;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.recipe.types.IRecipeType;

import renvorio.alchemia.common.crafting.MagnumOpus;
import renvorio.alchemia.registration.registers.ItemRegistry;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jspecify.annotations.Nullable;

public class AlchemyMachineRecipeCategory implements IRecipeCategory<AlchemyMachineRecipeCategory.Entry>
{
  /** One recipe page: a known {@link #stage} from a Magnum Opus, or a hidden great work's {@link #hidden results}. */
  public record Entry(MagnumOpus.@Nullable Stage stage, boolean known, List<String> hidden)
  {
    /**
     * A known entry carries its stage and an empty hidden list.
     */
    public static Entry known(MagnumOpus.Stage stage) {
      return new Entry(stage, true, List.of());
    }
    
    /**
     * List.copyOf takes an unmodifiable snapshot, so later changes to the caller's list do not
     * alter the page. It also rejects null elements.
     */
    public static Entry undiscovered(List<String> results) {
      return new Entry(null, false, List.copyOf(results));
    }
  }
  
  /**
   * The plugin uses this same type for the crafting stations and for the screen's click area.
   */
  public static final IRecipeType<Entry> TYPE =
    IRecipeType.create("alchemia", "alchemy_machine", Entry.class);
  
  /**
   * hintExtras centres its text across this full 152-pixel width.
   */
  private static final int WIDTH = 152;
  private static final int HEIGHT = 66;
  
  //the potion column of a known recipe
  private static final int SLOT_PITCH = 18;
  /**
   * Potions fill rows of POTION_COLUMNS slots, SLOT_PITCH pixels apart, starting at the page's
   * top-left corner.
   */
  private static final int POTION_X = 1;
  private static final int POTION_Y = 1;
  private static final int POTION_COLUMNS = 4;
  
  //the flow through the machine
  private static final int INPUT_X = 77 + 1;
  private static final int INPUT_Y = 9 + 1;
  private static final int FLAME_X = 103 + 1;
  private static final int FLAME_Y = 31 + 1;
  private static final int ARROW_X = 99 + 1;
  private static final int ARROW_Y = 11 + 1;
  private static final int OUTPUT_X = 129 + 1;
  private static final int OUTPUT_Y = 9 + 1;
  /**
   * The flame animation cycle in ticks; the arrow uses its own fixed 200.
   */
  private static final int FLAME_TICKS = 300;
  
  //the undiscovered page's single line of text
  private static final int HINT_TEXT_Y = 11 + 1;

  //the undiscovered page's row of hint slots and widgets
  private static final int HINT_ROW_Y = 25 + 1;
  private static final int BRUSH_X = 25 + 1;
  private static final int PLUS_X = 45 + 1;
  private static final int GROUND_X = 60 + 1;
  private static final int DIG_ARROW_X = 80 + 1;
  private static final int TABLET_X = 106 + 1;
  /**
   * An ARGB colour whose top byte gives full opacity.
   */
  private static final int HINT_COLOUR = 0xFF8B8B8B;
  
  private static final int TEXT_HEIGHT = 9 + 1;
  
  private final IDrawable icon;
  
  public AlchemyMachineRecipeCategory(IGuiHelper guiHelper) {
    // The icon is built once, from the item registered as the machine core.
    this.icon = guiHelper.createDrawableItemStack(new ItemStack(ItemRegistry.getItemFromRegistry("alchemy_machine_core")));
  }
  
  @Override
  public IRecipeType<Entry> getRecipeType() {
    return TYPE;
  }
  
  @Override
  public Component getTitle() {
    return Component.translatable("alchemia.jei.alchemy_machine");
  }
  
  @Override
  public int getWidth() {
    return WIDTH;
  }
  
  @Override
  public int getHeight() {
    return HEIGHT;
  }
  
  @Override
  public @Nullable IDrawable getIcon() {
    return this.icon;
  }
  
  @Override
  public void setRecipe(IRecipeLayoutBuilder builder, Entry entry, IFocusGroup focusGroup) {
    final var stage = entry.stage();
    // A known flag with a null stage is treated as undiscovered, which matches createRecipeExtras
    // and getIdentifier.
    if (!entry.known() || stage == null) { hint(builder, entry.hidden()); return; }
    //recipe entry: the stage potions and the previous tablet
    final var potions = stage.potions();
    // Slot i goes to column i mod 4 and row i div 4, so the sixth potion (i = 5) sits at x 1 + 18
    // = 19, y 1 + 18 = 19. Three rows, at y 1, 19 and 37, end at 55, just above the text placed at
    // y 56.
    for (int i = 0; i < potions.size(); i++)
      builder.addSlot(RecipeIngredientRole.INPUT,
          POTION_X + (i % POTION_COLUMNS) * SLOT_PITCH,
          POTION_Y + (i / POTION_COLUMNS) * SLOT_PITCH)
        .setStandardSlotBackground()
        .add(potions.get(i).display());
    
    final var prev = stage.previous();
    // A stage without a previous item shows no input slot beside the output.
    if (prev != null)
      builder.addSlot(RecipeIngredientRole.INPUT, INPUT_X, INPUT_Y)
        .setStandardSlotBackground()
        .add(ItemRegistry.getItemFromRegistry(prev));
    builder.addSlot(RecipeIngredientRole.OUTPUT, OUTPUT_X, OUTPUT_Y)
      .setOutputSlotBackground()
      .add(ItemRegistry.getItemFromRegistry(stage.result()));
  }
  
  /** The undiscovered page: the hidden results as invisible outputs, and a hint that brushing ruins yields a tablet. */
  private static void hint(IRecipeLayoutBuilder builder, List<String> results) {
    final var outs = new ArrayList<ItemStack>();
    for (String result : results) outs.add(new ItemStack(ItemRegistry.getItemFromRegistry(result)));
    // Hidden results are registered as outputs with no visible slot, so a JEI lookup on one of
    // them can reach this page without showing it.
    if (!outs.isEmpty())
      builder.addInvisibleIngredients(RecipeIngredientRole.OUTPUT).addItemStacks(outs);
    
    //brush, suspicious sand or gravel, and the tablet they yield
    builder.addSlot(RecipeIngredientRole.RENDER_ONLY, BRUSH_X, HINT_ROW_Y)
      .setStandardSlotBackground()
      .add(Items.BRUSH)
      .addRichTooltipCallback((view, tooltip) ->
        tooltip.add(Component.translatable("alchemia.jei.undiscovered.brush")
          .withStyle(ChatFormatting.GRAY)));
    // Sand and gravel share one slot, so JEI cycles between the two stacks.
    builder.addSlot(RecipeIngredientRole.RENDER_ONLY, GROUND_X, HINT_ROW_Y)
      .setStandardSlotBackground()
      .addItemStacks(List.of(new ItemStack(Items.SUSPICIOUS_SAND),
        new ItemStack(Items.SUSPICIOUS_GRAVEL)))
      .addRichTooltipCallback((view, tooltip) ->
        tooltip.add(Component.translatable("alchemia.jei.undiscovered.ruins")
          .withStyle(ChatFormatting.DARK_GRAY)));
    // The tablet is a real output role, so looking up the tablet's recipes also lists undiscovered
    // pages.
    builder.addSlot(RecipeIngredientRole.OUTPUT, TABLET_X, HINT_ROW_Y)
      .setOutputSlotBackground()
      .add(ItemRegistry.getItemFromRegistry("alchemy_tablet"));
  }
  
  @Override
  public void createRecipeExtras(IRecipeExtrasBuilder builder, Entry entry, IFocusGroup focuses) {
    final var stage = entry.stage();
    if (!entry.known() || stage == null) { hintExtras(builder); return; }
    // The arrow animation runs over 200 ticks, independent of FLAME_TICKS.
    builder.addAnimatedRecipeArrowWidget(200)
      .setPosition(ARROW_X, ARROW_Y);
    builder.addAnimatedRecipeFlameWidget(FLAME_TICKS)
      .setPosition(FLAME_X, FLAME_Y)
      .setTooltip(Component.translatable("alchemia.jei.alchemy_machine.fuel"));
    
    // The slot-count text spans 150 of the 152 pixels and receives stage.potionCount() as its
    // argument.
    builder.addText(Component.translatable("alchemia.jei.alchemy_machine.slots", stage.potionCount()), 150,
        TEXT_HEIGHT)
      .setPosition(POTION_X, 56);
  }
  
  private static void hintExtras(IRecipeExtrasBuilder builder) {
    builder.addText(Component.translatable("alchemia.jei.undiscovered"), WIDTH, TEXT_HEIGHT)
      .setPosition(0, HINT_TEXT_Y)
      .setTextAlignment(HorizontalAlignment.CENTER)
      .setColor(HINT_COLOUR);

    // Offsets centre the widgets on the 18-pixel hint slots: (18 - 13) / 2 is 2 for the 13-pixel
    // plus, and (18 - 15) / 2 is 1 for the 15-pixel arrow.
    builder.addRecipePlusSignWidget().setPosition(PLUS_X, HINT_ROW_Y + (18 - 13) / 2);
    builder.addRecipeArrowWidget().setPosition(DIG_ARROW_X, HINT_ROW_Y + (18 - 15) / 2);
  }
  
  @Override
  public @Nullable Identifier getIdentifier(Entry entry) {
    final var stage = entry.stage();
    // Known pages are keyed by result plus a base-36 unsigned form of the potion list's hash.
    // Stages sharing a result but using different potions therefore get different ids; for
    // example, a hash of -1 becomes 1z141z3.
    if (entry.known() && stage != null)
      return Identifier.fromNamespaceAndPath("alchemia",
        stage.result() + "/" + Integer.toUnsignedString(stage.potions().hashCode(), 36));
    // Undiscovered pages join their hidden result names with dots, so results a and b give
    // alchemia:undiscovered/a.b, and an empty list gives undiscovered/.
    return Identifier.fromNamespaceAndPath("alchemia", "undiscovered/" + String.join(".", entry.hidden()));
  }
}
