// The host's part for JEI: finds the mod's @JeiPlugin classes, calls them as JEI does when the player joins a world and
// leaves it, and keeps what they register.
package host;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.handlers.IGuiContainerHandler;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.recipe.types.IRecipeType;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.runtime.IJeiRuntime;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import org.jspecify.annotations.Nullable;
import renvorio.alchemia.Alchemia;

public final class Jei {
    /** A category's icon drawn from an item stack. */
    public record ItemIcon(ItemStack stack) implements IDrawable {}

    private static @Nullable Jei running;

    private final List<IModPlugin> plugins;
    private final Map<Item, List<DataComponentType<?>>> subtypes = new LinkedHashMap<>();
    private final Map<Identifier, IRecipeCategory<?>> categories = new LinkedHashMap<>();
    private final Map<Identifier, List<Item>> catalysts = new LinkedHashMap<>();
    private final JeiRecipes recipes = new JeiRecipes(categories::get);

    private Jei(List<IModPlugin> plugins) {
        this.plugins = plugins;
    }

    /** JEI while it runs on the client, else null. */
    public static @Nullable Jei running() {
        return running;
    }

    /** The player has joined: each plugin registers, then gets the runtime. */
    static void start() {
        Jei jei = new Jei(findPlugins());
        IGuiHelper guiHelper = ItemIcon::new;
        IJeiHelpers helpers = () -> guiHelper;
        // This runtime gives only the recipe manager. JEI's runtime offers much more.
        IJeiRuntime runtime = () -> jei.recipes;
        for (IModPlugin plugin : jei.plugins) {
            plugin.registerItemSubtypes((item, types) -> jei.subtypes.computeIfAbsent(item, key -> new ArrayList<>()).addAll(List.of(types)));
        }
        for (IModPlugin plugin : jei.plugins) {
            plugin.registerCategories(new IRecipeCategoryRegistration() {
                @Override
                public void addRecipeCategories(IRecipeCategory<?>... added) {
                    for (IRecipeCategory<?> category : added) {
                        jei.categories.put(category.getRecipeType().getUid(), category);
                    }
                }

                @Override
                public IJeiHelpers getJeiHelpers() {
                    return helpers;
                }
            });
        }
        for (IModPlugin plugin : jei.plugins) {
            plugin.registerRecipeCatalysts((type, stations) -> {
                List<Item> items = jei.catalysts.computeIfAbsent(type.getUid(), uid -> new ArrayList<>());
                for (ItemLike station : stations) {
                    items.add(station.asItem());
                }
            });
        }
        // JEI keeps a screen's extra areas clear of its own panels and opens recipes on a click in a click area:
        // drawing and clicking, which nothing here does.
        IGuiHandlerRegistration guiHandlers = new IGuiHandlerRegistration() {
            @Override
            public <T extends AbstractContainerScreen<?>> void addGuiContainerHandler(Class<? extends T> guiClass,
                    IGuiContainerHandler<T> handler) {
            }

            @Override
            public <T extends AbstractContainerScreen<?>> void addRecipeClickArea(Class<? extends T> guiClass, int x, int y,
                    int width, int height, IRecipeType<?>... recipeTypes) {
            }
        };
        for (IModPlugin plugin : jei.plugins) {
            plugin.registerGuiHandlers(guiHandlers);
        }
        running = jei;
        for (IModPlugin plugin : jei.plugins) {
            plugin.onRuntimeAvailable(runtime);
        }
    }

    /** The player has left: the runtime is gone. */
    static void stop() {
        Jei jei = running;
        if (jei == null) {
            return;
        }
        running = null;
        for (IModPlugin plugin : jei.plugins) {
            plugin.onRuntimeUnavailable();
        }
    }

    /** Each class of the mod's package that is marked @JeiPlugin, constructed. */
    private static List<IModPlugin> findPlugins() {
        List<IModPlugin> plugins = new ArrayList<>();
        try {
            // Only classes in the mod's own package are scanned. JEI finds @JeiPlugin classes in
            // every loaded mod.
            for (String name : modClassNames()) {
                Class<?> type = Class.forName(name, false, Jei.class.getClassLoader());
                if (type.isAnnotationPresent(JeiPlugin.class)) {
                    plugins.add((IModPlugin) type.getDeclaredConstructor().newInstance());
                }
            }
        } catch (IOException | URISyntaxException | ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot load the JEI plugins", e);
        }
        return plugins;
    }

    /** The names of the classes under the mod's package, in the folder or jar the mod was loaded from. */
    private static List<String> modClassNames() throws IOException, URISyntaxException {
        Path root = Path.of(Alchemia.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        try (FileSystem jar = Files.isDirectory(root) ? null : FileSystems.newFileSystem(root)) {
            Path base = jar == null ? root : jar.getPath("/");
            try (Stream<Path> files = Files.walk(base.resolve(Alchemia.class.getPackageName().replace('.', '/')))) {
                return files.map(file -> base.relativize(file).toString())
                        .filter(file -> file.endsWith(".class"))
                        .map(file -> file.substring(0, file.length() - ".class".length()).replace('/', '.'))
                        .sorted()
                        .toList();
            }
        }
    }

    public @Nullable IRecipeCategory<?> category(IRecipeType<?> recipeType) {
        return categories.get(recipeType.getUid());
    }

    /** The items shown as the type's crafting stations, in the order they were registered. */
    public List<Item> catalysts(IRecipeType<?> recipeType) {
        return catalysts.getOrDefault(recipeType.getUid(), List.of());
    }

    /**
     * What sets the stack apart from other stacks of its item as an ingredient: the values of the data components
     * registered for its item, in order; empty when none are, so all its stacks are one ingredient.
     */
    public List<@Nullable Object> subtype(ItemStack stack) {
        List<@Nullable Object> values = new ArrayList<>();
        for (DataComponentType<?> type : subtypes.getOrDefault(stack.getItem(), List.of())) {
            values.add(stack.get(type));
        }
        return values;
    }

    public JeiRecipes recipes() {
        return recipes;
    }
}
