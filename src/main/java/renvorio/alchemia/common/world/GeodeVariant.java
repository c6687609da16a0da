package renvorio.alchemia.common.world;

import com.mojang.serialization.Codec;

import net.minecraft.util.StringRepresentable;

/**
 * A geode's shape.
 */
public enum GeodeVariant implements StringRepresentable {

    /** Vanilla's geometry. */
    STANDARD("standard", ""),

    /** A small geode a few blocks across. */
    MINIATURE("miniature", "_mini"),

    /** A cavern of several lobes with crystal spikes. */
    GIANT("giant", "_giant"),

    /** A larger lobed cavern than {@link #GIANT}. */
    SUPERMASSIVE("supermassive", "_supermassive"),

    /** A half-buried dome at the surface with a cave mouth. */
    SURFACE("surface", "_surface");

    /**
     * Serialized by getSerializedName, so the lowercase names are the persisted form; renaming
     * them breaks existing data.
     */
    public static final Codec<GeodeVariant> CODEC = StringRepresentable.fromEnum(GeodeVariant::values);

    private final String name;
    private final String suffix;

    /**
     * Suffix is appended to derived ids, so it must stay unique for each variant.
     */
    GeodeVariant(String name, String suffix) {
        this.name = name;
        this.suffix = suffix;
    }

    /** The suffix for this variant's ids; empty for the standard geode. */
    public String suffix() {
        return suffix;
    }

    /** Whether this variant keeps vanilla's geode shape rather than one from {@link GeodeShaper}. */
    public boolean isVanillaShaped() {
        return this == STANDARD;
    }

    @Override
    public String getSerializedName() {
        return name;
    }
}
