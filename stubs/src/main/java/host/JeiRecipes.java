// The host's JEI recipe manager: keeps the recipes added, hidden and shown again per recipe type, and lays one out as JEI does.
package host;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import mezz.jei.api.gui.builder.IIngredientAcceptor;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.ingredient.IRecipeSlotRichTooltipCallback;
import mezz.jei.api.gui.placement.HorizontalAlignment;
import mezz.jei.api.gui.widgets.IRecipeExtrasBuilder;
import mezz.jei.api.gui.widgets.ITextWidget;
import mezz.jei.api.gui.widgets.IWidget;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.IRecipeManager;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.recipe.types.IRecipeType;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public final class JeiRecipes implements IRecipeManager {
    /** A recipe page as its category lays it out: its slots, the ingredients it holds unseen, and its texts. */
    public record Layout(List<Slot> slots, List<Slot> invisible, List<Component> texts) {}

    private final Map<Identifier, List<Object>> added = new HashMap<>();
    private final Map<Identifier, Set<Object>> hidden = new HashMap<>();
    private final Function<Identifier, IRecipeCategory<?>> categories;

    JeiRecipes(Function<Identifier, IRecipeCategory<?>> categories) {
        this.categories = categories;
    }

    @Override
    public <T> void addRecipes(IRecipeType<T> recipeType, List<T> recipes) {
        added.computeIfAbsent(recipeType.getUid(), uid -> new ArrayList<>()).addAll(recipes);
    }

    @Override
    public <T> void hideRecipes(IRecipeType<T> recipeType, Collection<T> recipes) {
        hidden.computeIfAbsent(recipeType.getUid(), uid -> new HashSet<>()).addAll(recipes);
    }

    @Override
    public <T> void unhideRecipes(IRecipeType<T> recipeType, Collection<T> recipes) {
        hidden.computeIfAbsent(recipeType.getUid(), uid -> new HashSet<>()).removeAll(recipes);
    }

    /** The recipes of the type that JEI shows: those added and not hidden, in the order they were added. */
    @SuppressWarnings("unchecked")
    public <T> List<T> shown(IRecipeType<T> recipeType) {
        Set<Object> hiddenOfType = hidden.getOrDefault(recipeType.getUid(), Set.of());
        List<T> shown = new ArrayList<>();
        for (Object recipe : added.getOrDefault(recipeType.getUid(), List.of())) {
            if (!hiddenOfType.contains(recipe)) {
                shown.add((T) recipe);
            }
        }
        return shown;
    }

    /** Lays the recipe out through its category, as JEI does when it shows the page. */
    @SuppressWarnings("unchecked")
    public <T> Layout layout(IRecipeType<T> recipeType, T recipe) {
        IRecipeCategory<T> category = (IRecipeCategory<T>) categories.apply(recipeType.getUid());
        List<Slot> slots = new ArrayList<>();
        List<Slot> invisible = new ArrayList<>();
        category.setRecipe(new IRecipeLayoutBuilder() {
            @Override
            public IRecipeSlotBuilder addSlot(RecipeIngredientRole role, int x, int y) {
                Slot slot = new Slot(role, x, y);
                slots.add(slot);
                return slot;
            }

            @Override
            public IIngredientAcceptor<?> addInvisibleIngredients(RecipeIngredientRole role) {
                Slot slot = new Slot(role, 0, 0);
                invisible.add(slot);
                return slot;
            }
        }, recipe, NO_FOCUS);

        List<Component> texts = new ArrayList<>();
        category.createRecipeExtras(new IRecipeExtrasBuilder() {
            @Override
            public IWidget addAnimatedRecipeArrowWidget(int ticksPerCycle) {
                return new Widget();
            }

            @Override
            public IWidget addAnimatedRecipeFlameWidget(int ticksPerCycle) {
                return new Widget();
            }

            @Override
            public IWidget addRecipePlusSignWidget() {
                return new Widget();
            }

            @Override
            public IWidget addRecipeArrowWidget() {
                return new Widget();
            }

            @Override
            public ITextWidget addText(Component text, int maxWidth, int maxHeight) {
                // maxWidth and maxHeight are ignored and the whole text is kept. JEI fits the text
                // to that box.
                texts.add(text);
                return new Text();
            }
        }, recipe, NO_FOCUS);
        return new Layout(slots, invisible, texts);
    }

    /** Nothing looked up: the page is shown as it is. */
    private static final IFocusGroup NO_FOCUS = new IFocusGroup() {};

    /** A slot of a page: its role, place (none for invisible ingredients) and ingredients; its look is not kept. */
    public static final class Slot implements IRecipeSlotBuilder {
        private final RecipeIngredientRole role;
        private final int x;
        private final int y;
        private final List<ItemStack> stacks = new ArrayList<>();

        Slot(RecipeIngredientRole role, int x, int y) {
            this.role = role;
            this.x = x;
            this.y = y;
        }

        public RecipeIngredientRole role() {
            return role;
        }

        public int x() {
            return x;
        }

        public int y() {
            return y;
        }

        public List<ItemStack> stacks() {
            return stacks;
        }

        @Override
        public IRecipeSlotBuilder add(ItemStack stack) {
            stacks.add(stack);
            return this;
        }

        @Override
        public IRecipeSlotBuilder add(ItemLike item) {
            return add(new ItemStack(item));
        }

        @Override
        public IRecipeSlotBuilder addItemStacks(List<ItemStack> added) {
            stacks.addAll(added);
            return this;
        }

        @Override
        public IRecipeSlotBuilder setStandardSlotBackground() {
            return this;
        }

        @Override
        public IRecipeSlotBuilder setOutputSlotBackground() {
            return this;
        }

        @Override
        public IRecipeSlotBuilder addRichTooltipCallback(IRecipeSlotRichTooltipCallback callback) {
            return this;
        }
    }

    /** An arrow, flame or plus sign, its place and tooltip: drawing only, so nothing of it is kept. */
    private static final class Widget implements IWidget {
        @Override
        public IWidget setPosition(int x, int y) {
            return this;
        }

        @Override
        public IWidget setTooltip(Component tooltip) {
            return this;
        }
    }

    /** A text's place, alignment and colour: drawing only, so only its text is kept, in the layout. */
    private static final class Text implements ITextWidget {
        @Override
        public ITextWidget setPosition(int x, int y) {
            return this;
        }

        @Override
        public ITextWidget setTextAlignment(HorizontalAlignment alignment) {
            return this;
        }

        @Override
        public ITextWidget setColor(int color) {
            return this;
        }
    }
}
