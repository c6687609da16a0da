package renvorio.alchemia.client.gui;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FontDescription;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;

/**
 * Text set in the mod's Alagard lettering font.
 */
public final class Lettering {

    /** The lettering font, {@code alchemia:alagard}. */
    public static final FontDescription ALAGARD =
            new FontDescription.Resource(Identifier.fromNamespaceAndPath("alchemia", "alagard"));

    /** Vertical offset at which text in this font is drawn. */
    public static final int RISE = 4;

    /** The line height of this font. */
    public static final int HEIGHT = 14;

    /**
     * Only static helpers; never instantiated.
     */
    private Lettering() {
    }

    /** A literal text in the lettering font. */
    public static MutableComponent of(String title) {
        return Component.literal(title).withStyle(style -> style.withFont(ALAGARD));
    }

    /** A copy of any component in the lettering font, keeping the rest of its style. */
    public static MutableComponent of(Component title) {
        // The component is copied, so the caller's component keeps its own font.
        return title.copy().withStyle(style -> style.withFont(ALAGARD));
    }
}
