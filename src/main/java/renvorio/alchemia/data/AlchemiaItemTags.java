package renvorio.alchemia.data;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

/**
 * The mod's own item tags, all under the {@code alchemia} namespace.
 */
public final class AlchemiaItemTags {

    /** Items that attune a brew to where they come from; holding one makes a stack an attuner. */
    public static final TagKey<Item> IMBUEMENTS = create("imbuements");

    /** The ancient oak's logs and wood, stripped or not. */
    public static final TagKey<Item> ANCIENT_OAK_LOGS = create("ancient_oak_logs");

    /** Every alchemy ingredient item. */
    public static final TagKey<Item> INGREDIENTS = create("ingredients");

    /**
     * Only constants; never instantiated.
     */
    private AlchemiaItemTags() {
    }

    private static TagKey<Item> create(String path) {
        // A tag's contents are read from data files under this namespace and path, so renaming a
        // path leaves the tag empty until its file is renamed to match.
        return TagKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("alchemia", path));
    }
}
