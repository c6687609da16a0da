package renvorio.alchemia.common.potion;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;

import org.jspecify.annotations.Nullable;

/**
 * What a brew is made in: the liquid the cauldron is filled with, which decides the effects the
 * brew can reach. Every base is one of {@link BrewBases}.
 */
public interface BrewBase {

    /** One way to fill the cauldron with this base. */
    record Fill(@Nullable Item itemValue) {}

    /** The name the base is saved under in recipes, e.g. {@code water}. */
    String id();

    /** Whether a brew in this base can carry {@code effect}. */
    boolean allows(PotionEnum effect);

    /**
     * Shown to the player; BrewBases builds it from the key alchemia.brew_base.<id>.
     */
    Component displayName();

    /** What fills the cauldron with this base. */
    List<Fill> fills();
}
