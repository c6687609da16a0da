// Stand-in for NeoForge's RegisterClientTooltipComponentFactoriesEvent: fired on the mod bus so the mod says how its tooltip images are drawn.
package net.neoforged.neoforge.client.event;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.neoforged.bus.api.Event;

public class RegisterClientTooltipComponentFactoriesEvent extends Event {
    /** The client's factories, by the class of tooltip image they draw. */
    private static final Map<Class<?>, Function<TooltipComponent, ClientTooltipComponent>> FACTORIES = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends TooltipComponent> void register(Class<T> type, Function<? super T, ? extends ClientTooltipComponent> factory) {
        FACTORIES.put(type, data -> factory.apply((T) data));
    }

    /** The factory registered for the image's class; fails for a class nobody registered. */
    public static Function<TooltipComponent, ClientTooltipComponent> factoryFor(TooltipComponent data) {
        Function<TooltipComponent, ClientTooltipComponent> factory = FACTORIES.get(data.getClass());
        if (factory == null) {
            throw new IllegalArgumentException("No client tooltip component registered for " + data.getClass().getName());
        }
        return factory;
    }
}
