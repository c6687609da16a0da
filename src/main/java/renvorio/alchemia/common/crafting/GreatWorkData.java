package renvorio.alchemia.common.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/**
 * The Magnum Opus as written into a world
 *
 * Generated once from the world seed and kept here - every later start of
 * the world reads these stages back, so the work keeps asking for what it
 * asked for the first time
 * Absent or stale it is generated, never left blank
 */
public class GreatWorkData extends SavedData {
    /**
     * Both fields are optional so a world written before either existed still decodes, as version
     * zero with no stages, which holds() then rejects.
     */
    public static final Codec<GreatWorkData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.INT.optionalFieldOf("version", 0).forGetter(data -> data.version),
            MagnumOpus.Stage.CODEC.listOf().optionalFieldOf("stages", List.of()).forGetter(data -> data.stages)
    ).apply(instance, GreatWorkData::new));

    /**
     * Empty data made from the no-argument constructor is what computeIfAbsent hands back for a
     * world that never stored the work.
     */
    public static final SavedDataType<GreatWorkData> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("alchemia", "great_work"),
            GreatWorkData::new,
            CODEC
    );

    private int version;
    private List<MagnumOpus.Stage> stages;

    public GreatWorkData() {
        this(0, List.of());
    }

    private GreatWorkData(int version, List<MagnumOpus.Stage> stages) {
        this.version = version;
        // Kept as an immutable copy, so stages() can be returned without later edits to the
        // caller's list reaching the saved data.
        this.stages = List.copyOf(stages);
    }

    public List<MagnumOpus.Stage> stages() {
        return this.stages;
    }

    /**
     * Whether this world already holds a work of the current version with a
     * stage for every classic one
     */
    public boolean holds() {
        // A count check as well as a version check, so a list that does not line up stage for
        // stage with the classic work is generated again.
        return this.version == GreatWorkGenerator.VERSION && this.stages.size() == MagnumOpus.CLASSIC.size();
    }

    public void store(List<MagnumOpus.Stage> generated) {
        this.version = GreatWorkGenerator.VERSION;
        this.stages = List.copyOf(generated);
        // Without marking dirty the freshly generated stages would not be saved, and the next
        // start would roll them again.
        setDirty();
    }
}
