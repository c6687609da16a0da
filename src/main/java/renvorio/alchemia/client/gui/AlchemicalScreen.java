package renvorio.alchemia.client.gui;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * The brewing screen of the alchemical cauldron. While it is open, only recipes become discovery toasts.
 */
public abstract class AlchemicalScreen extends Screen {

    protected AlchemicalScreen(Component title) {
        super(title);
    }
}
