// Stand-in for Minecraft's BlockPos: a block's integer coordinates.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.List;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public class BlockPos {
    public static final BlockPos ZERO = new BlockPos(0, 0, 0);

    /** The three coordinates as ints, x then y then z. */
    public static final StreamCodec<ByteBuf, BlockPos> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.INT, BlockPos::getX,
            ByteBufCodecs.INT, BlockPos::getY,
            ByteBufCodecs.INT, BlockPos::getZ,
            BlockPos::new);

    protected int x;
    protected int y;
    protected int z;

    public BlockPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static BlockPos containing(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    /** Every position in the box between the two corners, both included. */
    public static Iterable<BlockPos> betweenClosed(BlockPos from, BlockPos to) {
        // Builds every position up front as a new, separate object; the game's version instead
        // yields one mutable position moved in place, so callers there must copy each with
        // immutable() before keeping it.
        List<BlockPos> all = new ArrayList<>();
        for (int bx = Math.min(from.x, to.x); bx <= Math.max(from.x, to.x); bx++)
            for (int by = Math.min(from.y, to.y); by <= Math.max(from.y, to.y); by++)
                for (int bz = Math.min(from.z, to.z); bz <= Math.max(from.z, to.z); bz++)
                    all.add(new BlockPos(bx, by, bz));
        return all;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public BlockPos offset(int dx, int dy, int dz) {
        return new BlockPos(x + dx, y + dy, z + dz);
    }

    public BlockPos offset(BlockPos by) {
        return offset(by.getX(), by.getY(), by.getZ());
    }

    public BlockPos subtract(BlockPos by) {
        return offset(-by.getX(), -by.getY(), -by.getZ());
    }

    public BlockPos relative(Direction direction) {
        return relative(direction, 1);
    }

    public BlockPos relative(Direction direction, int distance) {
        return offset(direction.getStepX() * distance, direction.getStepY() * distance, direction.getStepZ() * distance);
    }

    public BlockPos above() {
        return relative(Direction.UP);
    }

    public BlockPos above(int distance) {
        return relative(Direction.UP, distance);
    }

    public BlockPos below() {
        return relative(Direction.DOWN);
    }

    public BlockPos below(int distance) {
        return relative(Direction.DOWN, distance);
    }

    public BlockPos immutable() {
        return this;
    }

    /** Whether the squared distance between the two positions is below {@code distance} squared. */
    public boolean closerThan(BlockPos other, double distance) {
        double dx = x - other.x;
        double dy = y - other.y;
        double dz = z - other.z;
        return dx * dx + dy * dy + dz * dz < distance * distance;
    }

    public MutableBlockPos mutable() {
        return new MutableBlockPos(x, y, z);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof BlockPos pos && pos.x == x && pos.y == y && pos.z == z;
    }

    @Override
    public int hashCode() {
        return (y + z * 31) * 31 + x;
    }

    @Override
    public String toString() {
        return "BlockPos{x=" + x + ", y=" + y + ", z=" + z + "}";
    }

    /** A position that moves in place. */
    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() {
            this(0, 0, 0);
        }

        public MutableBlockPos(int x, int y, int z) {
            super(x, y, z);
        }

        public MutableBlockPos set(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }

        public MutableBlockPos set(BlockPos pos) {
            return set(pos.getX(), pos.getY(), pos.getZ());
        }

        public MutableBlockPos setWithOffset(BlockPos pos, Direction direction) {
            return set(pos.getX() + direction.getStepX(), pos.getY() + direction.getStepY(), pos.getZ() + direction.getStepZ());
        }

        public MutableBlockPos setWithOffset(BlockPos pos, int dx, int dy, int dz) {
            return set(pos.getX() + dx, pos.getY() + dy, pos.getZ() + dz);
        }

        public MutableBlockPos move(Direction direction) {
            return move(direction, 1);
        }

        public MutableBlockPos move(Direction direction, int distance) {
            return set(x + direction.getStepX() * distance, y + direction.getStepY() * distance, z + direction.getStepZ() * distance);
        }

        public MutableBlockPos move(int dx, int dy, int dz) {
            return set(x + dx, y + dy, z + dz);
        }

        @Override
        public BlockPos immutable() {
            return new BlockPos(x, y, z);
        }
    }
}
