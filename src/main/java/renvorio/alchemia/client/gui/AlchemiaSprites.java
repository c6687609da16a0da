package renvorio.alchemia.client.gui;

import net.minecraft.resources.Identifier;

/**
 * The mod's sprites on the GUI atlas.
 */
public final class AlchemiaSprites {
    /** The radiant glow behind a recipe's potion, drawn 52 by 52. */
    public static final Identifier RADIANT_HALO = sprite("guide/radiant_halo");
    /** A dot of a teleport's taken part, 12 by 12 texels. */
    public static final Identifier PATH_DOT = sprite("path/dot");
    /** A dot of a teleport's part still to come, 18 by 12 texels. */
    public static final Identifier PATH_DOT_HOLLOW = sprite("path/dot_hollow");
    /** A dash of a path's taken part, 24 by 12 texels. */
    public static final Identifier PATH_DASH = sprite("path/dash");
    /** A dash of a path's part still to come, 24 by 12 texels. */
    public static final Identifier PATH_DASH_HOLLOW = sprite("path/dash_hollow");
    /** The background of a path's tooltip panel, stretched to any size. */
    public static final Identifier PATH_TOOLTIP_PANEL = sprite("path/tooltip_panel");

    /**
     * Holds constants only; never instantiated.
     */
    private AlchemiaSprites() {
    }

    private static Identifier sprite(String name) {
        // The namespace is the mod id from @Mod, so the sprites are looked up among the mod's own
        // textures.
        return Identifier.fromNamespaceAndPath("alchemia", name);
    }
}
