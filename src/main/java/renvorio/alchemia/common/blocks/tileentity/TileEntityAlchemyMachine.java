package renvorio.alchemia.common.blocks.tileentity;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;

import renvorio.alchemia.common.blocks.blockentity.BlockAlchemyMachineCore;
import renvorio.alchemia.common.blocks.helper.AlchemyMachineParts;
import renvorio.alchemia.common.blocks.helper.UpgradeSide;
import renvorio.alchemia.common.crafting.MagnumOpus;
import renvorio.alchemia.common.crafting.PotionEffectIngredient;
import renvorio.alchemia.registration.registers.BlockEntityTypeRegistry;
import renvorio.alchemia.registration.registers.ItemRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.Container;
import net.minecraft.world.Containers;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

/**
 * The Alchemy Machine's core: it brews the Great Work's stages ({@link MagnumOpus}).
 *
 * A stage is brewed from the previous stage's result in {@link #INPUT} (nothing, for the first
 * stage) and a potion in the fitted upgrades' flasks for each of the stage's flasks, one potion
 * per flask, each holding every effect the flask asks for at least at its level. Each brew burns
 * one blaze powder from {@link #FUEL} and takes {@link #BREW_TICKS} ticks; then the matched
 * potions are used up and the stage's result goes to {@link #OUTPUT}. Should the contents stop
 * meeting the stage on the way, the brew starts over and nothing is used.
 */
public class TileEntityAlchemyMachine extends SyncedBlockEntity {

    /**
     * Slot indices into items(): the previous stage's result, the blaze powder and the brewed
     * result.
     */
    public static final int INPUT = 0, FUEL = 1, OUTPUT = 2;
    /**
     * At the game's 20 ticks a second, one brew takes 10 seconds.
     */
    public static final int BREW_TICKS = 200;

    /** Set while saved data is read back, so filling the slots does not send it out again. */
    private boolean loading;

    private final SimpleContainer items = new SimpleContainer(3) {
        @Override
        public void setChanged() {
            itemsChanged();
        }
    };

    /** Ticks into the brew under way. */
    private int progress;

    public TileEntityAlchemyMachine(final BlockPos pos, final BlockState state) {
        super(BlockEntityTypeRegistry.ALCHEMY_MACHINE.get(), pos, state);
    }

    /** The previous stage's result, the fuel and the result, by {@link #INPUT}, {@link #FUEL} and {@link #OUTPUT}. */
    public SimpleContainer items() {
        return this.items;
    }

    public int progress() {
        return this.progress;
    }

    private Direction facing() {
        return getBlockState().getValue(BlockAlchemyMachineCore.FACING);
    }

    /** The sides with an upgrade of this core fitted, in the order RIGHT, LEFT, TOP. */
    public List<UpgradeSide> fittedSides() {
        List<UpgradeSide> fitted = new ArrayList<>();
        // A core not yet placed in a level has no upgrades to look at.
        if (this.level == null) {
            return fitted;
        }
        for (UpgradeSide side : UpgradeSide.values()) {
            if (AlchemyMachineParts.hasUpgrade(this.level, this.worldPosition, facing(), side)) {
                fitted.add(side);
            }
        }
        return fitted;
    }

    /** The block entity of this core's upgrade on that side, or null when none is fitted there. */
    public @Nullable TileEntityAlchemyMachineUpgrade upgrade(final UpgradeSide side) {
        if (this.level == null || !AlchemyMachineParts.hasUpgrade(this.level, this.worldPosition, facing(), side)) {
            return null;
        }
        // The block beside the core can hold a block entity of another kind; that counts as no
        // upgrade.
        return this.level.getBlockEntity(this.worldPosition.relative(side.directionFrom(facing())))
                instanceof TileEntityAlchemyMachineUpgrade upgrade ? upgrade : null;
    }

    /** The stage the contents meet now, or null. */
    public MagnumOpus.@Nullable Stage brewing() {
        // Stages are tried in MagnumOpus.stages() order, and the first one met wins.
        for (MagnumOpus.Stage stage : MagnumOpus.stages()) {
            if (takesInput(stage) && resultFits(stage) && match(stage) != null) {
                return stage;
            }
        }
        return null;
    }

    /** The first stage wants nothing in INPUT; any other, the previous stage's result. */
    private boolean takesInput(final MagnumOpus.Stage stage) {
        ItemStack input = this.items.getItem(INPUT);
        if (stage.previous() == null) {
            return input.isEmpty();
        }
        return !input.isEmpty() && input.is(ItemRegistry.getItemFromRegistry(stage.previous()).asItem());
    }

    private boolean resultFits(final MagnumOpus.Stage stage) {
        ItemStack output = this.items.getItem(OUTPUT);
        // && binds tighter than ||, so a filled OUTPUT must hold this stage's result with room for
        // one more.
        return output.isEmpty()
                || output.is(ItemRegistry.getItemFromRegistry(stage.result()).asItem())
                && output.getCount() < output.getMaxStackSize();
    }

    /** One potion slot of a fitted upgrade. */
    private record Flask(Container container, int slot) {
        ItemStack potion() {
            return this.container.getItem(this.slot);
        }
    }

    /**
     * A different potion for each of the stage's flasks, in the flasks' order, or null when the
     * fitted flasks cannot meet them all.
     */
    private @Nullable List<Flask> match(final MagnumOpus.Stage stage) {
        // Collects every filled flask slot across the fitted sides, in RIGHT, LEFT, TOP order.
        List<Flask> potions = new ArrayList<>();
        for (UpgradeSide side : fittedSides()) {
            TileEntityAlchemyMachineUpgrade upgrade = upgrade(side);
            if (upgrade == null) {
                continue;
            }
            for (int slot = 0; slot < upgrade.potions().getContainerSize(); slot++) {
                if (!upgrade.potions().getItem(slot).isEmpty()) {
                    potions.add(new Flask(upgrade.potions(), slot));
                }
            }
        }
        List<PotionEffectIngredient> wanted = stage.potions();
        // With fewer filled flasks than the stage asks for, no assignment exists, so the search is
        // skipped.
        if (potions.size() < wanted.size()) {
            return null;
        }
        Flask[] chosen = new Flask[wanted.size()];
        // On success every entry of chosen is filled. A stage that asks for no flasks yields an
        // empty list.
        return assign(wanted, potions, 0, chosen, new boolean[potions.size()]) ? List.of(chosen) : null;
    }

    /** Backtracks over the flasks: each takes an unused potion that meets it. */
    private static boolean assign(final List<PotionEffectIngredient> wanted, final List<Flask> potions, final int flask,
                                  final Flask[] chosen, final boolean[] used) {
        if (flask == wanted.size()) {
            return true;
        }
        // A first-fit choice is not enough. Flask 0 wants Speed (amplifier 0) and flask 1 wants
        // Speed amplifier 1, with potions [Speed amp 1, Speed amp 0]. Flask 0 takes potion 0
        // first, flask 1 then fails, and the search retries flask 0 with potion 1.
        for (int index = 0; index < potions.size(); index++) {
            if (!used[index] && meets(potions.get(index).potion(), wanted.get(flask))) {
                used[index] = true;
                chosen[flask] = potions.get(index);
                if (assign(wanted, potions, flask + 1, chosen, used)) {
                    return true;
                }
                // Frees the potion so a later flask may take it on another branch.
                used[index] = false;
            }
        }
        return false;
    }

    /** Whether the potion holds every effect the flask asks for, each at least at its amplifier. */
    private static boolean meets(final ItemStack potion, final PotionEffectIngredient flask) {
        PotionContents contents = potion.get(DataComponents.POTION_CONTENTS);
        // An item without potion contents meets no flask, even one that asks for no effects.
        if (contents == null) {
            return false;
        }
        for (PotionEffectIngredient.Requirement requirement : flask.required()) {
            boolean held = false;
            for (MobEffectInstance effect : contents.getAllEffects()) {
                // Effects are compared by the identity of their registered value. Amplifier 0 is
                // level I, so a stronger potion also meets a weaker requirement.
                if (effect.getEffect().value() == requirement.effect().value()
                        && effect.getAmplifier() >= requirement.amplifier()) {
                    held = true;
                    break;
                }
            }
            if (!held) {
                return false;
            }
        }
        return true;
    }

    /**
     * The server's tick: the brew goes on while a stage is met and there is fuel, and finishes
     * after {@link #BREW_TICKS}; otherwise it starts over.
     */
    public static void serverTick(final Level level, final BlockPos pos, final BlockState state,
                                  final TileEntityAlchemyMachine machine) {
        MagnumOpus.Stage stage = machine.brewing();
        // progress is reset and synced only when it was not already 0, so an idle machine sends
        // nothing each tick.
        if (stage == null || !machine.items.getItem(FUEL).is(Items.BLAZE_POWDER)) {
            if (machine.progress != 0) {
                machine.progress = 0;
                machine.sync();
            }
            return;
        }
        // Clients get every tick of progress while a brew runs.
        machine.progress++;
        if (machine.progress < BREW_TICKS) {
            machine.sync();
            return;
        }
        // Reached on the BREW_TICKS-th tick in a row with the stage met and fuel present.
        machine.finish(stage);
    }

    /** Uses up the matched potions, one input and one fuel, and puts one result in OUTPUT. */
    private void finish(final MagnumOpus.Stage stage) {
        // Matched again to learn which flasks to drain, since brewing() found this stage met in
        // this same tick.
        List<Flask> matched = match(stage);
        if (matched == null) {
            return;
        }
        for (Flask flask : matched) {
            flask.container().removeItem(flask.slot(), 1);
        }
        // The first stage takes nothing from INPUT, so nothing is removed there.
        if (stage.previous() != null) {
            this.items.removeItem(INPUT, 1);
        }
        this.items.removeItem(FUEL, 1);
        ItemStack output = this.items.getItem(OUTPUT);
        // resultFits has already made sure an existing OUTPUT stack has room for one more.
        if (output.isEmpty()) {
            this.items.setItem(OUTPUT, new ItemStack(ItemRegistry.getItemFromRegistry(stage.result())));
        } else {
            output.grow(1);
        }
        this.progress = 0;
        sync();
    }

    private void itemsChanged() {
        // Saves every slot change to clients, except while saved data is being read back.
        if (!this.loading) {
            sync();
        }
    }

    @Override
    protected void loadAdditional(final ValueInput input) {
        super.loadAdditional(input);
        // The flag spans only the slot fill, because that is what triggers itemsChanged.
        this.loading = true;
        ContainerSlots.load(input, "Items", this.items);
        this.loading = false;
        // Saved data without "Progress" starts the brew at 0.
        this.progress = input.read("Progress", Codec.INT).orElse(0);
    }

    @Override
    protected void saveAdditional(final ValueOutput output) {
        super.saveAdditional(output);
        ContainerSlots.save(output, "Items", this.items);
        output.store("Progress", Codec.INT, this.progress);
    }

    /** The items drop where the core stood. */
    @Override
    public void preRemoveSideEffects(final BlockPos pos, final BlockState state) {
        super.preRemoveSideEffects(pos, state);
        if (this.level != null) {
            // The contents drop only when the core is in a level.
            Containers.dropContents(this.level, pos, this.items);
        }
    }
}
