package renvorio.alchemia.client;

import renvorio.alchemia.client.gui.AlchemicalScreen;
import renvorio.alchemia.client.gui.GuideScreen;
import renvorio.alchemia.common.guide.GuideSource;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;

/**
 * Client actions that common code asks for. Common classes call these only on the client side; the
 * client classes load when a method runs, never when this class loads, so a server never touches them.
 */
public final class ClientHooks {

    /**
     * Static hooks only; never instantiated.
     */
    private ClientHooks() {
    }

    /** Opens the guide screen on the guide the source holds. */
    public static void openGuide(GuideSource source) {
        // Replaces whatever screen is open, closing it.
        Minecraft.getInstance().setScreen(GuideScreen.guide(source));
    }

    /** Opens a loose recipe page held in the hand, read-only. */
    public static void openPage(InteractionHand hand) {
        Minecraft.getInstance().setScreen(GuideScreen.page(GuideSource.hand(hand)));
    }

    /** Opens the brewing screen of the cauldron at the position. */
    public static void openCauldron(BlockPos pos) {
        Minecraft.getInstance().setScreen(new AlchemicalScreen(pos));
    }
}
