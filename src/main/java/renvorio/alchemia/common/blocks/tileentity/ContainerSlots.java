package renvorio.alchemia.common.blocks.tileentity;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Saves a container's filled slots as a list of slot numbers and stacks, and reads them back
 * into the same slots.
 */
final class ContainerSlots {

    private record Entry(int slot, ItemStack item) {
        /**
         * "Slot" and "Item" are the saved field names; if they are renamed, existing saves no
         * longer read back.
         */
        static final Codec<Entry> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.INT.fieldOf("Slot").forGetter(Entry::slot),
                ItemStack.CODEC.fieldOf("Item").forGetter(Entry::item)
        ).apply(instance, Entry::new));
    }

    private ContainerSlots() {
    }

    static void save(ValueOutput output, String key, Container container) {
        List<Entry> entries = new ArrayList<>();
        // Empty slots are left out, so the saved list holds only filled slots.
        for (int slot = 0; slot < container.getContainerSize(); slot++) {
            if (!container.getItem(slot).isEmpty()) {
                entries.add(new Entry(slot, container.getItem(slot)));
            }
        }
        output.store(key, Entry.CODEC.listOf(), entries);
    }

    /** Empties the container, then fills the saved slots; a slot beyond its size is dropped. */
    static void load(ValueInput input, String key, Container container) {
        // The container is cleared first, so a slot the save left out comes back empty instead of
        // keeping what it held.
        for (int slot = 0; slot < container.getContainerSize(); slot++) {
            container.setItem(slot, ItemStack.EMPTY);
        }
        // A missing key reads as an empty list, which leaves the container empty.
        for (Entry entry : input.read(key, Entry.CODEC.listOf()).orElse(List.of())) {
            // A saved slot outside 0 to size minus one, such as one from a larger container, is
            // skipped rather than thrown on.
            if (entry.slot() >= 0 && entry.slot() < container.getContainerSize()) {
                container.setItem(entry.slot(), entry.item());
            }
        }
    }
}
