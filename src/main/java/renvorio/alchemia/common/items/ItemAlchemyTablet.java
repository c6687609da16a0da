/*
 * On use on the server, the player's carried guides and those on nearby research desks are
 * gathered into a GuideShelf. GreatWork gives the next stage for the first guide, and that stage's
 * result is taught to every guide on the shelf. The shelf is then settled, so changed desks are
 * told and the news is announced. Finally the tablet breaks with sound and particles and one is
 * consumed. With no guide, or nothing left to learn, the player gets an overlay message and the
 * tablet is kept.
 */
package renvorio.alchemia.common.items;

import java.util.List;
import java.util.function.Consumer;

import renvorio.alchemia.common.crafting.MagnumOpus;
import renvorio.alchemia.common.guide.GreatWork;
import renvorio.alchemia.common.guide.GuideShelf;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;

/// A tablet that, when broken, teaches the nearby guides the next unknown stage of their great work.
public class ItemAlchemyTablet extends Item {

    public static final String ID = "alchemy_tablet";

    private static final int SHARDS = 14;
    private static final int GLYPHS = 24;

    public ItemAlchemyTablet(Item.Properties properties) {
        super(properties
                .stacksTo(16)
                .rarity(Rarity.UNCOMMON));
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // The client only reports success; all the work, including consuming the tablet, happens
        // on the server.
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }

        ItemStack tablet = player.getItemInHand(hand);
        BlockPos at = player.blockPosition();
        // The player's own guides are added to the shelf before any desk's, so a carried guide
        // becomes the primary whenever there is one.
        GuideShelf shelf = GuideShelf.around(player, level, at);

        // The first guide on the shelf decides which stage comes next.
        ItemStack primary = shelf.isEmpty() ? ItemStack.EMPTY : shelf.iterator().next();
        if (primary.isEmpty()) {
            message(player, "alchemia.tablet.no_guide");
            return InteractionResult.FAIL;
        }

        MagnumOpus.Stage stage = GreatWork.next(primary);
        if (stage == null) {
            // The guide already knows every stage; keep the tablet.
            message(player, "alchemia.tablet.known");
            return InteractionResult.FAIL;
        }

        // Every nearby guide learns the stage.
        for (ItemStack guide : shelf) {
            GreatWork.learn(guide, List.of(stage.result()));
        }

        // Settling must come after learning: it compares desk guides against copies taken when the
        // shelf was gathered, so only desks whose guide was written to are told via inscribed(at).
        shelf.settle(at);

        crack(level, player, tablet);
        // Consumed only after crack, which reads the tablet's item for the shard particles; an
        // emptied stack would report air instead.
        tablet.consume(1, player);
        return InteractionResult.SUCCESS;
    }

    /// Sounds and particles of the tablet breaking in front of the player.
    private static void crack(Level level, Player player, ItemStack tablet) {
        // Both sounds pass a null player, so they are sent to everyone nearby, the user included.
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.DECORATED_POT_SHATTER, SoundSource.PLAYERS, 0.9f, 1.15f);

        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.ENCHANTMENT_TABLE_USE, SoundSource.PLAYERS, 0.8f, 0.75f);

        if (level instanceof ServerLevel server) {
            double x = player.getX();
            double y = player.getEyeY() - 0.35;
            double z = player.getZ();
            double reach  = 0.55;
            // For example, at yaw 0 the sine is 0 and the cosine 1, so the burst sits 0.55 blocks
            // toward positive z, in front of the player.
            double ax     = x - Math.sin(Math.toRadians(player.getYRot())) * reach;
            double az     = z + Math.cos(Math.toRadians(player.getYRot())) * reach;

            server.sendParticles(new ItemParticleOption(ParticleTypes.ITEM, tablet.getItem()),
                ax, y, az, SHARDS, 0.12, 0.10, 0.12, 0.08);

            server.sendParticles(ParticleTypes.ENCHANT, ax, y + 0.2, az, GLYPHS, 0.3, 0.35, 0.3, 0.6);
        }
    }

    /**
     * Overlay text reaches only a ServerPlayer; other Player instances get nothing.
     */
    private static void message(Player player, String key) {
        if (player instanceof ServerPlayer serverPlayer) {
            serverPlayer.sendOverlayMessage(Component.translatable(key));
        }
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, TooltipDisplay display,
                                Consumer<Component> tooltips, TooltipFlag advanced) {
        tooltips.accept(Component.translatable("alchemia.tooltip.tablet").withStyle(ChatFormatting.GRAY));
        tooltips.accept(Component.translatable("alchemia.tooltip.tablet.use").withStyle(ChatFormatting.DARK_GRAY));
    }
}
