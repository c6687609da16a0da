// Stand-in for NeoForge's DeferredRegister: entries named now, created and bound at the registry's RegisterEvent.
package net.neoforged.neoforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;

/**
 * Keeps factories by holder in insertion order and, when the matching registry's event fires,
 * creates, registers and binds each one in that order.
 */
public class DeferredRegister<T> {
    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String namespace;
    private final Map<DeferredHolder<T, ? extends T>, Supplier<? extends T>> entries = new LinkedHashMap<>();

    protected DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        this.registryKey = registryKey;
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        return new DeferredRegister<>(registryKey, namespace);
    }

    public static Blocks createBlocks(String namespace) {
        return new Blocks(namespace);
    }

    public static Items createItems(String namespace) {
        return new Items(namespace);
    }

    public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> supplier) {
        return register(name, key -> supplier.get());
    }

    /**
     * Two calls with the same name each get their own holder and entry in this stub, because
     * holders compare by identity, whereas NeoForge throws on a duplicate name.
     */
    public <I extends T> DeferredHolder<T, I> register(String name, Function<ResourceKey<T>, ? extends I> factory) {
        ResourceKey<T> key = ResourceKey.create(registryKey, Identifier.fromNamespaceAndPath(namespace, name));
        DeferredHolder<T, I> holder = createHolder(key);
        entries.put(holder, () -> factory.apply(key));
        return holder;
    }

    protected <I extends T> DeferredHolder<T, I> createHolder(ResourceKey<T> key) {
        return new DeferredHolder<>(key);
    }

    public void register(IEventBus bus) {
        bus.addListener(RegisterEvent.class, this::onRegister);
    }

    @SuppressWarnings("unchecked")
    private void onRegister(RegisterEvent event) {
        // Entries added after this event has fired are kept but never registered in this stub,
        // whereas NeoForge refuses new entries at that point.
        if (!event.getRegistryKey().equals(registryKey)) {
            return;
        }
        Registry<T> registry = (Registry<T>) event.getRegistry();
        // Each entry is bound as soon as it is in, so a later entry's factory may read an earlier one.
        entries.forEach((holder, supplier) -> {
            registry.register(holder.getId(), supplier.get());
            holder.bind(registry);
        });
    }

    public ResourceKey<? extends Registry<T>> getRegistryKey() {
        return registryKey;
    }

    public String getNamespace() {
        return namespace;
    }

    /** A register of blocks, whose holders stand for their blocks. */
    public static class Blocks extends DeferredRegister<Block> {
        protected Blocks(String namespace) {
            super(Registries.BLOCK, namespace);
        }

        /** Hands the factory the properties the supplier makes, carrying the block's id. */
        @SuppressWarnings("unchecked")
        public <B extends Block> DeferredBlock<B> registerBlock(String name, Function<BlockBehaviour.Properties, ? extends B> factory,
                                                               Supplier<BlockBehaviour.Properties> properties) {
            return (DeferredBlock<B>) this.<B>register(name, key -> factory.apply(properties.get().setId(key)));
        }

        @Override
        protected <B extends Block> DeferredHolder<Block, B> createHolder(ResourceKey<Block> key) {
            return new DeferredBlock<>(key);
        }
    }

    /** A register of items, whose holders stand for their items. */
    public static class Items extends DeferredRegister<Item> {
        protected Items(String namespace) {
            super(Registries.ITEM, namespace);
        }

        /** Hands the factory properties that already carry the item's id. */
        public <I extends Item> DeferredItem<I> registerItem(String name, Function<Item.Properties, ? extends I> factory) {
            return (DeferredItem<I>) this.<I>register(name, key -> factory.apply(new Item.Properties().setId(key)));
        }

        @Override
        protected <I extends Item> DeferredHolder<Item, I> createHolder(ResourceKey<Item> key) {
            return new DeferredItem<>(key);
        }
    }
}
