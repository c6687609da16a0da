/*
 * Typed handle over a data component whose type is fetched from a supplier on every call, so
 * handles can be declared as static fields before registration runs but must only be used after
 * it. Passing null to set removes the component instead of storing null.
 */
package renvorio.alchemia.common.utility;

import java.util.function.Supplier;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.item.ItemStack;

public final class StackComponent<T> {

    private final Supplier<DataComponentType<T>> type;

    private StackComponent(Supplier<DataComponentType<T>> type) {
        this.type = type;
    }

    public static <T> StackComponent<T> of(Supplier<DataComponentType<T>> type) {
        return new StackComponent<>(type);
    }

    public DataComponentType<T> type() {
        return type.get();
    }

    public boolean has(ItemStack stack) {
        return stack.has(type.get());
    }

    public T get(ItemStack stack) {
        return stack.get(type.get());
    }

    public T getOrDefault(ItemStack stack, T staticDefault) {
        return stack.getOrDefault(type.get(), staticDefault);
    }

    public void set(ItemStack stack, T value) {
        if (value == null) {
            remove(stack);
        } else {
            stack.set(type.get(), value);
        }
    }

    public void remove(ItemStack stack) {
        stack.remove(type.get());
    }
}
