// Stand-in for Minecraft's Player: a named player in a level, with an inventory, two hands and an open menu.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory;
    public final AbstractContainerMenu inventoryMenu = new AbstractContainerMenu();
    public AbstractContainerMenu containerMenu = inventoryMenu;
    private final Abilities abilities;
    private ItemStack offhand = ItemStack.EMPTY;
    /** The messages shown above the hotbar, oldest first. */
    private final List<Component> overlayMessages = new ArrayList<>();

    public Player(Level level, String name) {
        super(level);
        this.name = name;
        this.inventory = new Inventory(this);
        this.abilities = new Abilities();
    }

    /** The client's side of a player: it sees the same inventory and abilities as the server's side. */
    public Player(Level level, Player serverSide) {
        super(level);
        this.name = serverSide.name;
        this.inventory = serverSide.inventory;
        this.abilities = serverSide.abilities;
    }

    public Inventory getInventory() {
        return inventory;
    }

    /** The main hand holds the selected slot; the off hand holds a slot of its own. */
    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getItem(inventory.getSelectedSlot()) : offhand;
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) {
            inventory.setItem(inventory.getSelectedSlot(), stack);
        } else {
            offhand = stack;
        }
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public boolean isCreative() {
        return abilities.instabuild;
    }

    public boolean hasInfiniteMaterials() {
        return abilities.instabuild;
    }

    /** Sneaking uses a block's or item's secondary action. */
    public boolean isSecondaryUseActive() {
        return isShiftKeyDown();
    }

    public double getEyeY() {
        // Fixed at the standing eye height here; Minecraft's changes with pose, as when sneaking.
        return getY() + 1.62;
    }

    /** Whether the block is within the 4.5-block reach plus {@code buffer}, measured from the eyes to the block's centre. */
    public boolean isWithinBlockInteractionRange(BlockPos pos, double buffer) {
        // Measured to the block's centre with a fixed reach here; Minecraft measures to the
        // nearest point of the block and takes the reach from the player's attribute.
        double dx = pos.getX() + 0.5 - getX(), dy = pos.getY() + 0.5 - getEyeY(), dz = pos.getZ() + 0.5 - getZ();
        double reach = 4.5 + buffer;
        return dx * dx + dy * dy + dz * dz <= reach * reach;
    }

    /** Whether the player may use the item on the block there: every player here may build (no adventure mode). */
    /** Whether the player may build at all: every player here may (no adventure mode). */
    public boolean mayBuild() {
        return true;
    }

    public boolean mayUseItemAt(BlockPos pos, net.minecraft.core.Direction face, ItemStack stack) {
        return true;
    }

    /**
     * Opens the provider's menu, writing the extra data its client menu is built from; only the server's side of a
     * player opens one, so here nothing opens.
     */
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraDataWriter) {
        return OptionalInt.empty();
    }

    public void sendOverlayMessage(Component message) {
        overlayMessages.add(message);
    }

    public List<Component> overlayMessages() {
        return overlayMessages;
    }

    public String getPlainName() {
        return name;
    }
}
