package renvorio.alchemia.common.menu;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import renvorio.alchemia.common.blocks.helper.UpgradeSide;
import renvorio.alchemia.common.blocks.tileentity.TileEntityAlchemyMachine;
import renvorio.alchemia.common.blocks.tileentity.TileEntityAlchemyMachineUpgrade;
import renvorio.alchemia.common.crafting.MagnumOpus;
import renvorio.alchemia.common.potion.PotionGlasses;
import renvorio.alchemia.registration.registers.MenuTypeRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jspecify.annotations.Nullable;

/**
 * The alchemy machine's menu: the core's input, fuel and result, the flasks of every upgrade fitted when it opened, then
 * the player's inventory. The server's menu and the client's both work on the core's block entity; the client finds it
 * at the position the server writes when it opens the menu.
 */
public class AlchemyMachineMenu extends AbstractContainerMenu {

    /** The main window's width; the flask panels sit beside it. */
    public static final int WINDOW_WIDTH = 176;
    /** From a flask panel's edge to its slots' items. */
    public static final int PANEL_INSET = 8;
    /** Between the window and a flask panel. */
    private static final int PANEL_GAP = 2;
    /** The side panels' top edge, below the window's. */
    private static final int PANEL_TOP = 8;

    // Where the slots' items sit in the window. Input, flame over fuel, and output run as the JEI category lays
    // them out, eight pixels lower to leave the title its line.
    private static final int INPUT_X = 78;
    private static final int INPUT_Y = 18;
    private static final int FUEL_X = 103;
    private static final int FUEL_Y = 56;
    private static final int OUTPUT_X = 130;
    private static final int OUTPUT_Y = 18;
    /**
     * One slot is 18 pixels: the 16-pixel item with a 1-pixel border on each side.
     */
    private static final int SLOT_PITCH = 18;
    private static final int ITEM_SIZE = 16;
    private static final int INVENTORY_X = 8;
    private static final int INVENTORY_Y = 102;
    /**
     * 102 + 3 rows * 18 = 156, plus a 4-pixel gap above the hotbar.
     */
    private static final int HOTBAR_Y = 160;

    /** The player's 27 storage slots, then the 9 of the hotbar. */
    private static final int INVENTORY_SLOTS = 36;

    /**
     * Read by both menus; the client's copy is the block entity it already has at the written
     * position.
     */
    private final TileEntityAlchemyMachine core;
    /** Each fitted upgrade's flask slots, in the order the core lists its sides. */
    private final Map<UpgradeSide, List<Slot>> flasks = new EnumMap<>(UpgradeSide.class);
    /** The first of the player's slots, after the core's and the flasks. */
    private final int inventoryStart;

    /** The server's menu, on the core the player opened. */
    public AlchemyMachineMenu(int containerId, Inventory inventory, TileEntityAlchemyMachine core) {
        super(MenuTypeRegistry.ALCHEMY_MACHINE.get(), containerId);
        this.core = core;

        // The core's slots come first, each at its own index, so INPUT, FUEL and OUTPUT name the menu's slots too.
        Container items = core.items();
        // The order is INPUT, FUEL, OUTPUT. quickMoveStack takes OUTPUT + 1 as the first flask
        // slot, so these must stay the menu's first three slots.
        addSlot(new Slot(items, TileEntityAlchemyMachine.INPUT, INPUT_X, INPUT_Y));
        addSlot(new Slot(items, TileEntityAlchemyMachine.FUEL, FUEL_X, FUEL_Y));
        addSlot(new ResultSlot(items, TileEntityAlchemyMachine.OUTPUT, OUTPUT_X, OUTPUT_Y));

        for (UpgradeSide side : core.fittedSides()) {
            TileEntityAlchemyMachineUpgrade upgrade = core.upgrade(side);
            // A side listed as fitted but without its upgrade gets no slots and no entry in
            // flasks.
            if (upgrade == null) {
                continue;
            }
            List<Slot> sideSlots = new ArrayList<>();
            for (int i = 0; i < side.potionSlots(); i++) {
                // Each flask slot indexes the upgrade's own potions container from 0.
                sideSlots.add(addSlot(new FlaskSlot(upgrade.potions(), i, flaskX(side, i), flaskY(side, i))));
            }
            flasks.put(side, sideSlots);
        }

        // Fixed after the flasks, so it depends on the upgrades fitted at opening. The client
        // builds its slots from its own core, so both sides must list the same upgrades for slot
        // indices to match.
        this.inventoryStart = slots.size();
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                // Inventory indices 9 to 35 are storage and 0 to 8 the hotbar. Storage is added
                // first, so the last 9 menu slots are the hotbar.
                addSlot(new Slot(inventory, 9 + row * 9 + column,
                        INVENTORY_X + column * SLOT_PITCH, INVENTORY_Y + row * SLOT_PITCH));
            }
        }
        for (int column = 0; column < 9; column++) {
            addSlot(new Slot(inventory, column, INVENTORY_X + column * SLOT_PITCH, HOTBAR_Y));
        }
    }

    /** The client's menu, on the core at the position the server wrote (see {@link #writeCore}). */
    public AlchemyMachineMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf data) {
        // The core must already be loaded at that position on the client, because the constructor
        // reads its items straight away.
        this(containerId, inventory,
                (TileEntityAlchemyMachine) inventory.player().level().getBlockEntity(BlockPos.STREAM_CODEC.decode(data)));
    }

    /** What the server writes for the client's menu when it opens one: the core's position. */
    public static void writeCore(RegistryFriendlyByteBuf data, BlockPos corePos) {
        // Must match the decode in the client constructor: one BlockPos and nothing more.
        BlockPos.STREAM_CODEC.encode(data, corePos);
    }

    /** A flask's item: a column right of the window for RIGHT, left of it for LEFT, a centred row above it for TOP. */
    private static int flaskX(UpgradeSide side, int i) {
        return switch (side) {
            // RIGHT sits at 176 + 2 + 8 = 186, and LEFT at -2 - 8 - 16 = -26, outside the window.
            // TOP centres the row: with three slots, (176 - 54) / 2 + 1 = 62, giving 62, 80 and
            // 98.
            case RIGHT -> WINDOW_WIDTH + PANEL_GAP + PANEL_INSET;
            case LEFT -> -PANEL_GAP - PANEL_INSET - ITEM_SIZE;
            case TOP -> (WINDOW_WIDTH - side.potionSlots() * SLOT_PITCH) / 2 + 1 + i * SLOT_PITCH;
        };
    }

    private static int flaskY(UpgradeSide side, int i) {
        return switch (side) {
            // Side columns start at 8 + 8 = 16 and step by 18. The TOP row sits at -26, above the
            // window.
            case RIGHT, LEFT -> PANEL_TOP + PANEL_INSET + i * SLOT_PITCH;
            case TOP -> -PANEL_GAP - PANEL_INSET - ITEM_SIZE;
        };
    }

    public TileEntityAlchemyMachine core() {
        return core;
    }

    /** The flask slots of each upgrade fitted when the menu opened. */
    public Map<UpgradeSide, List<Slot>> flaskSlots() {
        return flasks;
    }

    /** Ticks into the brew under way, out of {@link TileEntityAlchemyMachine#BREW_TICKS}. */
    public int progress() {
        return core.progress();
    }

    /** The stage the contents meet now, or null. */
    public MagnumOpus.@Nullable Stage brewing() {
        return core.brewing();
    }

    /**
     * A shift-click: out of the machine into the player's inventory; out of the inventory, potions into free flasks,
     * blaze powder into the fuel slot and anything else into the input. Returns what the slot held, or EMPTY when
     * nothing moved.
     */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack before = stack.copy();

        boolean moved;
        // Reverse fill starts from the end of the range, so the hotbar is tried before storage.
        if (index < inventoryStart) {
            moved = moveItemStackTo(stack, inventoryStart, inventoryStart + INVENTORY_SLOTS, true);
        } else if (PotionGlasses.isPotion(stack)) {
            // Potions go only to the flasks, between OUTPUT and the inventory, one per flask. With
            // no upgrades the range is empty and nothing moves.
            moved = moveItemStackTo(stack, TileEntityAlchemyMachine.OUTPUT + 1, inventoryStart, false);
        } else if (stack.is(Items.BLAZE_POWDER)) {
            // Blaze powder goes only to FUEL; when fuel is full it stays put and is not sent to
            // the input.
            moved = moveItemStackTo(stack, TileEntityAlchemyMachine.FUEL, TileEntityAlchemyMachine.FUEL + 1, false);
        } else {
            moved = moveItemStackTo(stack, TileEntityAlchemyMachine.INPUT, TileEntityAlchemyMachine.INPUT + 1, false);
        }
        // Returning EMPTY ends the shift-click. A returned stack makes the caller call again while
        // the slot still holds the same item.
        if (!moved) {
            return ItemStack.EMPTY;
        }
        // The slot still holds the stack, now smaller; an emptied one is cleared.
        if (stack.isEmpty()) {
            slot.set(ItemStack.EMPTY);
        } else {
            // The slot's container is told of the change, because the stack was shrunk in place.
            slot.setChanged();
        }
        return before;
    }

    /** Open while the core stands and the player is within reach of it. */
    @Override
    public boolean stillValid(Player player) {
        // The 4.0 is added to the player's usual block interaction range.
        return !core.isRemoved() && player.isWithinBlockInteractionRange(core.getBlockPos(), 4.0);
    }

    /** An upgrade's flask: it holds one potion. */
    private static class FlaskSlot extends Slot {
        FlaskSlot(Container container, int slot, int x, int y) {
            super(container, slot, x, y);
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return PotionGlasses.isPotion(stack);
        }

        @Override
        public int getMaxStackSize() {
            // Caps what moveItemStackTo and a player can place here at one, whatever the potion's
            // own stack size.
            return 1;
        }
    }

    /** The machine's result: taken out, never put in. */
    private static class ResultSlot extends Slot {
        ResultSlot(Container container, int slot, int x, int y) {
            super(container, slot, x, y);
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            // Items only leave this slot: neither shift-clicks nor the player can put anything
            // into the output.
            return false;
        }
    }
}
