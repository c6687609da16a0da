/*
 * Adds a boolean fruiting state to a two-block ingredient bush. Once the lower half reaches max
 * age, a random tick may set fruiting if the light above is at least 9. While fruiting, using the
 * bush with an empty hand drops 1 to 3 ingredient items on the server, plays a picking sound and
 * clears fruiting. Bone meal sets fruiting on a max-age bush; on a younger one the parent's growth
 * runs. shareGrowth carries fruiting from the source state into whatever the parent copies, and
 * wild generation gives max-age bushes an even chance to start fruiting.
 */
package renvorio.alchemia.common.blocks;

import renvorio.alchemia.common.items.helper.IngredientType;
import renvorio.alchemia.common.items.helper.Ingredients;
import renvorio.alchemia.registration.registers.ItemRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.BonemealSource;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.BlockHitResult;

/**
 * An Ingredient berry bush must have a lower and a upper block since this
 * class inherits {@linkplain BlockIngredientTall}.
 */
public class BlockIngredientBerry extends BlockIngredientTall {

   // DATA

   public static final BooleanProperty FRUITING = BooleanProperty
         .create("fruiting");

   /**
    * Checked as nextInt(6) == 0, so each random tick on a ripe-age, fruitless lower half has a 1
    * in 6 chance to try fruiting.
    */
   public static final int FRUITING_CHANCE = 6;

   public static final int MIN_PICKED = 1;
   public static final int MAX_PICKED = 3;

   public BlockIngredientBerry(Ingredients ingredientData,
         IngredientType ingredientType, BlockBehaviour.Properties props) {
      super(ingredientData, ingredientType, props);

      // The state definition, including FRUITING from createBlockStateDefinition, already exists
      // here, so every new bush can start without fruit.
      registerDefaultState(defaultBlockState().setValue(FRUITING, false));
   }

   @Override
   protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
      super.createBlockStateDefinition(builder);
      builder.add(FRUITING);
   }

   public boolean isFruiting(BlockState blockState) {
      return blockState.getValue(FRUITING);
   }

   @Override
   protected BlockState shareGrowth(BlockState sourceState, BlockState targetState) {
      return super.shareGrowth(sourceState, targetState)
            .setValue(FRUITING, sourceState.getValue(FRUITING));
   }

   // TICKING
   @Override
   public boolean isRandomlyTicking(BlockState blockState) {
      // Upper halves never tick. A lower half stops ticking once it is both max age and fruiting,
      // and ticks again after picking clears FRUITING.
      return isLower(blockState) && (!isMaxAge(blockState) || !isFruiting(blockState));
   }

   @Override
   public void randomTick(BlockState blockState, ServerLevel serverLevel, BlockPos blockPos, RandomSource randomSource) {
      if (!isLower(blockState)) {
         return;
      }
      // Below max age, aging is left entirely to the parent; fruiting is only considered at max
      // age.
      if (!isMaxAge(blockState)) {
         super.randomTick(blockState, serverLevel, blockPos, randomSource);
         return;
      }

      if (!isFruiting(blockState) && randomSource.nextInt(FRUITING_CHANCE) == 0) {
         // The raw light at the block above is read with 0 sky darkening, so the threshold of 9
         // counts full sky light.
         int brightness = serverLevel.getRawBrightness(blockPos.above(), 0);
         if (brightness >= 9) {
            serverLevel.setBlock(blockPos, blockState.setValue(FRUITING, true), Block.UPDATE_CLIENTS);
         }
      }

   }

   // INTERACTION
   private InteractionResult pick(BlockState blockState, Level level, BlockPos blockPos, Player player) {
      if (!isFruiting(blockState)) {
         return InteractionResult.PASS;
      }

      // On the client nothing changes and SUCCESS is returned; only the server drops items, plays
      // the sound and writes the new state.
      if (!level.isClientSide()) {
         // nextInt(MAX_PICKED) yields 0..2, so the drop is 1 to 3 items.
         int count = MIN_PICKED + level.getRandom().nextInt(MAX_PICKED);
         // The dropped item is looked up by the ingredient's registry name, so berries match the
         // ingredient this block was built with.
         popResource(level, blockPos, new ItemStack(
               ItemRegistry.getItemFromRegistry(ingredientData.getRegistryName()), count));
         level.playSound(null, blockPos, SoundEvents.SWEET_BERRY_BUSH_PICK_BERRIES,
               SoundSource.BLOCKS, 1.0F, 0.8F + level.getRandom().nextFloat() * 0.4F);
         BlockState pickedState = blockState.setValue(FRUITING, false);
         level.setBlock(blockPos, pickedState, Block.UPDATE_CLIENTS);
         level.gameEvent(GameEvent.BLOCK_CHANGE, blockPos, GameEvent.Context.of(player, pickedState));
      }

      return InteractionResult.SUCCESS;
   }

   @Override
   protected InteractionResult useWithoutItem(BlockState blockState, Level level, BlockPos blockPos,
         Player player, BlockHitResult blockHitResult) {
      InteractionResult r = pick(blockState, level, blockPos, player);
      // PASS means the bush had no fruit, so the interaction falls through to the parent instead
      // of being consumed.
      return r == InteractionResult.PASS ?
            super.useWithoutItem(blockState, level, blockPos, player, blockHitResult) : r;
   }

   // BONEMEAL
   private boolean canRipen(BlockState blockState) {
      return isMaxAge(blockState) && !isFruiting(blockState);
   }

   private void ripen(ServerLevel world, BlockPos blockPos, BlockState prevState) {
      world.setBlock(blockPos, prevState.setValue(FRUITING, true), Block.UPDATE_CLIENTS);
   }

   @Override
   public boolean isValidBonemealTarget(LevelReader levelReader, BlockPos blockPos, BlockState blockState,
                                        BonemealSource bonemealSource) {
      // A max-age bush without fruit is a target even if the parent would refuse it.
      return canRipen(blockState) || super.isValidBonemealTarget(levelReader, blockPos, blockState, bonemealSource);
   }

   @Override
   public void performBonemeal(ServerLevel serverLevel, RandomSource randomSource, BlockPos blockPos, BlockState blockState
         , BonemealSource bonemealSource) {
      // Bone meal on a max-age bush always sets fruiting instead of aging it; younger bushes get
      // the parent's growth.
      if (isMaxAge(blockState)) {
         ripen(serverLevel, blockPos, blockState);
      }
      else {
         super.performBonemeal(serverLevel, randomSource, blockPos, blockState,
               bonemealSource);
      }
   }

   // WILD
   @Override
   protected BlockState wildState(BlockState wildState, int age, RandomSource random) {
      BlockState state = super.wildState(wildState, age, random);
      // Only bushes generated at exactly getMaxAge can fruit, and nextBoolean gives each of them a
      // 50% chance.
      return state.setValue(FRUITING, age == getMaxAge() && random.nextBoolean());
   }
}
