package renvorio.alchemia.common.guide;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import renvorio.alchemia.common.blocks.tileentity.TileEntityResearchDesk;
import renvorio.alchemia.common.potion.RecipeDiscovery;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;

import org.jspecify.annotations.Nullable;

/// The guides a player carries plus those on nearby research desks, settled together once they have been
/// written to.
///
/// A desk's guide is tracked together with a copy of its state when it was gathered, and the desk is told
/// about a change only when the item actually differs from that copy.
public final class GuideShelf implements Iterable<ItemStack> {

    /// Distance, in blocks, within which research desks are found.
    public static final int DESK_REACH = 16;

    /// A guide lent by a desk, together with its state when it was gathered.
    private record Desk(TileEntityResearchDesk desk, ItemStack before) {}

    /**
     * Guides from the player first, then one per gathered desk; the iteration order is that order,
     * and callers rely on the first entry being the player's own when they carry one.
     */
    private final List<ItemStack> guides = new ArrayList<>();
    /**
     * Only desks whose guide was non-empty at gathering time; each holds a copy, so later writes
     * to the live stack do not touch the baseline.
     */
    private final List<Desk> desks = new ArrayList<>();
    private @Nullable Player player;
    /**
     * Learning state as of the last gather or settle; announce compares against it, then it is
     * replaced.
     */
    private GuideNews.@Nullable Snapshot before;

    private GuideShelf() {}

    /// Every guide the player is carrying, and nothing further afield.
    public static GuideShelf of(@Nullable Player player) {
        GuideShelf shelf = new GuideShelf();
        shelf.player = player;
        shelf.guides.addAll(RecipeDiscovery.guidesOf(player));
        // Taken before any writes so settle can report only what was learned after this point.
        shelf.before = GuideNews.Snapshot.of(shelf.guides);
        return shelf;
    }

    /// The player's own guides, then those of any desk near the block. Desks are only gathered on the server.
    public static GuideShelf around(@Nullable Player player, Level level, BlockPos pos) {
        GuideShelf shelf = of(player);
        // On the client, desks are skipped and the shelf holds just the player's guides.
        if (level.isClientSide()) {
            return shelf;
        }
        for (TileEntityResearchDesk desk : desksNear(level, pos)) {
            ItemStack guide = desk.guide();
            if (guide.isEmpty()) {
                continue;
            }
            shelf.guides.add(guide);
            // The copy is the baseline settle compares against; keeping the live stack instead
            // would always compare equal.
            shelf.desks.add(new Desk(desk, guide.copy()));
        }
        // Retaken so the baseline covers desk guides as well as carried ones.
        shelf.before = GuideNews.Snapshot.of(shelf.guides);
        return shelf;
    }

    /// The guides a player could read near a block, without tracking any desk for changes.
    public static List<ItemStack> readable(@Nullable Player player, Level level, BlockPos pos) {
        // Copied into a fresh list so adding desk guides does not alter what guidesOf returned.
        List<ItemStack> guides = new ArrayList<>(RecipeDiscovery.guidesOf(player));
        for (TileEntityResearchDesk desk : desksNear(level, pos)) {
            if (desk.hasGuide()) {
                guides.add(desk.guide());
            }
        }
        return guides;
    }

    /// The desks closer than {@link #DESK_REACH} to the block: walk the chunks the range touches and ask each
    /// one for its desks. Only already loaded chunks are looked at.
    public static List<TileEntityResearchDesk> desksNear(Level level, BlockPos pos) {
        List<TileEntityResearchDesk> found = new ArrayList<>();
        // The range is squared to whole chunks, so block entities in corner chunks beyond the
        // radius are filtered by the distance check below.
        int minX = SectionPos.blockToSectionCoord(pos.getX() - DESK_REACH);
        int maxX = SectionPos.blockToSectionCoord(pos.getX() + DESK_REACH);
        int minZ = SectionPos.blockToSectionCoord(pos.getZ() - DESK_REACH);
        int maxZ = SectionPos.blockToSectionCoord(pos.getZ() + DESK_REACH);
        for (int chunkX = minX; chunkX <= maxX; chunkX++) {
            for (int chunkZ = minZ; chunkZ <= maxZ; chunkZ++) {
                // getChunkNow returns null for a chunk that is not loaded, so this never loads or
                // generates one.
                LevelChunk chunk = level.getChunkSource().getChunkNow(chunkX, chunkZ);
                if (chunk == null) {
                    continue;
                }
                for (BlockEntity blockEntity : chunk.getBlockEntities().values()) {
                    // A removed block entity can still be listed in its chunk for a moment, so it
                    // is skipped.
                    if (blockEntity instanceof TileEntityResearchDesk desk
                            && !desk.isRemoved()
                            && desk.getBlockPos().closerThan(pos, DESK_REACH)) {
                        found.add(desk);
                    }
                }
            }
        }
        return found;
    }

    /// Whether there is anything here to inscribe.
    public boolean isEmpty() {
        return guides.isEmpty();
    }

    /// Tell the desks whose guide changed, then announce everything that was learned.
    public void settle(BlockPos from) {
        // Desks are told before announcing, and only when item or components differ, so an
        // unchanged desk gets no inscribed call.
        for (Desk entry : desks) {
            if (!ItemStack.isSameItemSameComponents(entry.before(), entry.desk().guide())) {
                entry.desk().inscribed(from);
            }
        }
        GuideNews.announce(player, before);
        // Resetting the baseline makes a second settle announce only what was learned since this
        // one.
        before = GuideNews.Snapshot.of(guides);
    }

    @Override
    public Iterator<ItemStack> iterator() {
        return guides.iterator();
    }
}
