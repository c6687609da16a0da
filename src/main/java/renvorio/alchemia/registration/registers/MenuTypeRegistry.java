package renvorio.alchemia.registration.registers;

import renvorio.alchemia.common.menu.AlchemyMachineMenu;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Deferred registry for menu types under the "alchemia" namespace.
 */
public class MenuTypeRegistry {
    /**
     * The machine menu's client-side constructor reads what the server writes when it opens the
     * menu, so both sides must agree on that data's layout.
     */
    public static final DeferredRegister<MenuType<?>> MENU_TYPES =
            DeferredRegister.create(Registries.MENU, "alchemia");

    /** The client builds its menu from the core's position, which the server sends as it opens the menu. */
    public static final DeferredHolder<MenuType<?>, MenuType<AlchemyMachineMenu>> ALCHEMY_MACHINE =
            MENU_TYPES.register("alchemy_machine", () -> IMenuTypeExtension.create(AlchemyMachineMenu::new));
}
