// Stand-in for Minecraft's Level: one side's view of a world, its blocks in a map; the client's view shares the server's state.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.attribute.EnvironmentAttributeReader;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.storage.LevelData;

public abstract class Level implements LevelAccessor {
    /** Night runs from this time of day... */
    private static final long DUSK = 13000;
    /** ...to this one. */
    private static final long DAWN = 23000;

    protected final LevelData levelData;
    private final RegistryAccess registryAccess;
    /** Biomes by column (x, z); columns not set are in the default biome. */
    private final Map<Long, Holder<Biome>> biomes;
    private final Holder<Biome> defaultBiome;
    /** Blocks that are not air, by position. */
    private final Map<BlockPos, BlockState> blocks;
    /** The block entities of the blocks that keep one, by position. */
    private final Map<BlockPos, BlockEntity> blockEntities;
    private final List<Entity> entities;
    /**
     * Seeded with 0, so every roll repeats from run to run; the game's level random is not fixed.
     */
    private final RandomSource random = RandomSource.create(0);

    protected Level(LevelData levelData, RegistryAccess registryAccess, Holder<Biome> defaultBiome) {
        this.levelData = levelData;
        this.registryAccess = registryAccess;
        this.biomes = new HashMap<>();
        this.defaultBiome = defaultBiome;
        this.blocks = new HashMap<>();
        this.blockEntities = new HashMap<>();
        this.entities = new ArrayList<>();
    }

    /** A view of the same world as {@code other}. */
    protected Level(Level other) {
        this.levelData = other.levelData;
        this.registryAccess = other.registryAccess;
        this.biomes = other.biomes;
        this.defaultBiome = other.defaultBiome;
        this.blocks = other.blocks;
        this.blockEntities = other.blockEntities;
        this.entities = other.entities;
    }

    @Override
    public abstract boolean isClientSide();

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        return setBlock(pos, state, flags, 512);
    }

    /** The block entity at the position, or null where the block keeps none. */
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /** The level's chunks, seen through its block entities. */
    public ChunkSource getChunkSource() {
        return new ChunkSource(blockEntities);
    }

    /**
     * Tells clients that the block changed; its block entity's update packet, if it has one, goes with it. The
     * client's view shares this level's block entities, so the client's block entity is this one: it loads the
     * data sent.
     */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        BlockEntity blockEntity = getBlockEntity(pos);
        if (isClientSide() || (flags & Block.UPDATE_CLIENTS) == 0 || blockEntity == null) {
            return;
        }
        ClientboundBlockEntityDataPacket packet = blockEntity.getUpdatePacket();
        if (packet != null) {
            packet.handle(this);
        }
    }

    /**
     * Stores the state; on the server a replaced block's affectNeighborsAfterRemoval and the new state's onPlace run,
     * and unless the shape is known each neighbour gets updateShape, which may change or break it in turn (broken, it
     * drops its loot unless drops are suppressed). A block entity goes with its block: kept while the
     * block stays, removed with it (after its preRemoveSideEffects on the server), and made for a new entity block.
     */
    private boolean setBlock(BlockPos pos, BlockState state, int flags, int depth) {
        BlockPos at = pos.immutable();
        BlockState old = getBlockState(at);
        if (old == state) {
            return false;
        }
        BlockEntity blockEntity = blockEntities.get(at);
        if (blockEntity != null && old.getBlock() == state.getBlock()) {
            blockEntity.setBlockState(state);
        } else if (blockEntity != null) {
            if (!isClientSide()) {
                blockEntity.preRemoveSideEffects(at, old);
            }
            blockEntities.remove(at).setRemoved();
        }
        if (state.isAir()) {
            blocks.remove(at);
        } else {
            blocks.put(at, state);
        }
        if (!blockEntities.containsKey(at) && state.getBlock() instanceof EntityBlock entityBlock) {
            BlockEntity made = entityBlock.newBlockEntity(at, state);
            if (made != null) {
                made.setLevel(this);
                blockEntities.put(at, made);
            }
        }
        if (!isClientSide()) {
            if (old.getBlock() != state.getBlock() && this instanceof net.minecraft.server.level.ServerLevel server) {
                old.affectNeighborsAfterRemoval(server, at, false);
            }
            state.onPlace(this, at, old, false);
        }
        if ((flags & Block.UPDATE_KNOWN_SHAPE) == 0 && depth > 0) {
            for (Direction direction : Direction.values()) {
                BlockPos neighborPos = at.relative(direction);
                BlockState neighbor = getBlockState(neighborPos);
                BlockState updated = neighbor.updateShape(this, this, neighborPos, direction.getOpposite(), at, state, random);
                if (updated != neighbor) {
                    if (updated.isAir() && (flags & Block.UPDATE_SUPPRESS_DROPS) == 0) {
                        Block.dropResources(neighbor, this, neighborPos, getBlockEntity(neighborPos), null, ItemStack.EMPTY);
                    }
                    setBlock(neighborPos, updated, flags & ~Block.UPDATE_SUPPRESS_DROPS, depth - 1);
                }
            }
        }
        return true;
    }

    /**
     * movedByPiston is ignored here; the game adds its moved-by-piston flag to the update.
     */
    public boolean removeBlock(BlockPos pos, boolean movedByPiston) {
        return setBlock(pos, getFluidState(pos).createLegacyBlock(), Block.UPDATE_ALL);
    }

    public boolean destroyBlock(BlockPos pos, boolean dropBlock) {
        return destroyBlock(pos, dropBlock, null);
    }

    /** Breaks the block, leaving its fluid; with drops, its loot table is rolled first, with no tool. */
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, Entity breaker) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) {
            return false;
        }
        if (dropBlock) {
            Block.dropResources(state, this, pos, getBlockEntity(pos), breaker, ItemStack.EMPTY);
        }
        return setBlock(pos, getFluidState(pos).createLegacyBlock(), Block.UPDATE_ALL);
    }

    /** Runs the ticker each block entity's block gives on this side, once. */
    protected void tickBlockEntities() {
        for (BlockEntity blockEntity : List.copyOf(blockEntities.values())) {
            if (!blockEntity.isRemoved() && blockEntity.getBlockState().getBlock() instanceof EntityBlock entityBlock) {
                tick(entityBlock, blockEntity);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tick(EntityBlock block, T blockEntity) {
        BlockEntityTicker<T> ticker = block.getTicker(this, blockEntity.getBlockState(), (BlockEntityType<T>) blockEntity.getType());
        if (ticker != null) {
            ticker.tick(this, blockEntity.getBlockPos(), blockEntity.getBlockState(), blockEntity);
        }
    }

    @Override
    public RandomSource getRandom() {
        return random;
    }

    /**
     * Fixed overworld bounds here; the game takes them from the dimension type.
     */
    @Override
    public int getMinY() {
        return -64;
    }

    @Override
    public int getMaxY() {
        return 319;
    }

    @Override
    public int getHeight(Heightmap.Types type, int x, int z) {
        for (int y = getMaxY(); y >= getMinY(); y--) {
            if (type.counts(getBlockState(new BlockPos(x, y, z)))) {
                return y + 1;
            }
        }
        return getMinY();
    }

    /** Full sky light unless a solid block stands anywhere above; nothing here gives off light of its own. */
    @Override
    public int getRawBrightness(BlockPos pos, int skyDarken) {
        int sky = 15;
        for (int y = pos.getY() + 1; y <= getMaxY() && sky > 0; y++) {
            if (getBlockState(new BlockPos(pos.getX(), y, pos.getZ())).canOcclude()) {
                sky = 0;
            }
        }
        return Math.max(sky - skyDarken, 0);
    }


    public boolean addFreshEntity(Entity entity) {
        return entities.add(entity);
    }

    /** The entities added to the level, dropped items among them. */
    public List<Entity> entities() {
        return entities;
    }

    /** Sounds are not played in this stand-in. */
    public void playSound(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    /** Sounds are not played in this stand-in. */
    public void playSound(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    /** Game events reach no listener in this stand-in. */
    /** Particles are not drawn here. */
    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    public void gameEvent(GameEvent event, BlockPos pos, GameEvent.Context context) {
    }

    /** Game events reach no listener in this stand-in. */
    public void gameEvent(Entity source, GameEvent event, BlockPos pos) {
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public boolean isRaining() {
        return levelData.isRaining();
    }

    public boolean isThundering() {
        return levelData.isRaining() && levelData.isThundering();
    }

    public long getDayTime() {
        return levelData.getDayTime();
    }

    public boolean isDarkOutside() {
        long time = Math.floorMod(getDayTime(), 24000L);
        return time >= DUSK && time < DAWN;
    }

    public boolean isBrightOutside() {
        return !isDarkOutside();
    }

    public EnvironmentAttributeReader environmentAttributes() {
        return new EnvironmentAttributeReader(this);
    }

    public Holder<Biome> getBiome(BlockPos pos) {
        return biomes.getOrDefault(column(pos), defaultBiome);
    }

    /** Puts the column of {@code pos} in a biome, as world generation would. */
    public void setBiome(BlockPos pos, Holder<Biome> biome) {
        biomes.put(column(pos), biome);
    }

    private static long column(BlockPos pos) {
        return (long) pos.getX() << 32 | pos.getZ() & 0xFFFFFFFFL;
    }
}
