// Stand-in for Minecraft's TagAppender: collects the entries a data provider puts in one tag.
package net.minecraft.data.tags;

import java.util.ArrayList;
import java.util.List;

public class TagAppender<E, T> {
    final List<E> entries = new ArrayList<>();

    public TagAppender<E, T> add(E entry) {
        entries.add(entry);
        return this;
    }
}
