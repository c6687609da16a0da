// Stand-in for Minecraft's StatePropertiesPredicate: the block-state property values a condition asks for.
package net.minecraft.advancements.predicates;

import java.util.Locale;

import com.google.gson.JsonObject;

import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.block.state.properties.Property;

public final class StatePropertiesPredicate {
    private StatePropertiesPredicate() {
    }

    public static class Builder {
        private final JsonObject properties = new JsonObject();

        public static Builder properties() {
            return new Builder();
        }

        /** The value as a block state names it: "7", "true", "lower". */
        public <T extends Comparable<T>> Builder hasProperty(Property<T> property, T value) {
            properties.addProperty(property.getName(), value instanceof StringRepresentable named
                    ? named.getSerializedName() : value.toString().toLowerCase(Locale.ROOT));
            return this;
        }

        public JsonObject toJson() {
            return properties.deepCopy();
        }
    }
}
