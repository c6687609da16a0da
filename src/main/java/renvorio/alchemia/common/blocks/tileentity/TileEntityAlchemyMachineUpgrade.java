package renvorio.alchemia.common.blocks.tileentity;

import renvorio.alchemia.common.blocks.blockentity.BlockAlchemyMachineUpgrade;
import renvorio.alchemia.common.blocks.helper.UpgradeSide;
import renvorio.alchemia.registration.registers.BlockEntityTypeRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Containers;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * An Alchemy Machine upgrade's flasks: one potion slot per flask its side carries. The core
 * brews from them, and the upgrade's renderer shows their liquid.
 */
public class TileEntityAlchemyMachineUpgrade extends SyncedBlockEntity {

    private final UpgradeSide side;

    /** Set while saved data is read back, so filling the slots does not send it out again. */
    private boolean loading;

    private final SimpleContainer potions;

    public TileEntityAlchemyMachineUpgrade(final BlockPos pos, final BlockState state) {
        super(BlockEntityTypeRegistry.ALCHEMY_MACHINE_UPGRADE.get(), pos, state);
        // The state's block must be a BlockAlchemyMachineUpgrade, or this cast throws. The side,
        // and with it the slot count, is fixed once here.
        this.side = ((BlockAlchemyMachineUpgrade) state.getBlock()).getSide();
        // Every change to a potion slot syncs, so the renderer's liquid follows the flasks.
        this.potions = new SimpleContainer(this.side.potionSlots()) {
            @Override
            public void setChanged() {
                potionsChanged();
            }
        };
    }

    public UpgradeSide side() {
        return this.side;
    }

    /** The flasks' potions, in the order of the side's flasks. */
    public SimpleContainer potions() {
        return this.potions;
    }

    private void potionsChanged() {
        // Slots filled during loading send nothing.
        if (!this.loading) {
            sync();
        }
    }

    @Override
    protected void loadAdditional(final ValueInput input) {
        super.loadAdditional(input);
        // The flag spans only the slot fill, because that is what triggers potionsChanged.
        this.loading = true;
        ContainerSlots.load(input, "Potions", this.potions);
        this.loading = false;
    }

    @Override
    protected void saveAdditional(final ValueOutput output) {
        super.saveAdditional(output);
        ContainerSlots.save(output, "Potions", this.potions);
    }

    /** The potions drop where the upgrade stood. */
    @Override
    public void preRemoveSideEffects(final BlockPos pos, final BlockState state) {
        super.preRemoveSideEffects(pos, state);
        if (this.level != null) {
            // The potions drop only when the upgrade is in a level.
            Containers.dropContents(this.level, pos, this.potions);
        }
    }
}
