/*
 * Generates blockstate and model files for every block in BlockRegistry.BLOCK_REGISTRY, plus a
 * fixed set of ancient oak blocks looked up by name through AncientOak. registerStatesAndModels
 * runs each registered block down an instanceof chain to one generator, then builds the ancient
 * oak set, then calls PlantGrowthTextures.logPlaceholders. Plant generators ask
 * PlantGrowthTextures for model and texture names and turn them into alchemia:block/... locations.
 * The crossModels map is shared by crossModel, beetModel and generateShelf, so a model name
 * requested by many states or blocks is built only once.
 */
package renvorio.alchemia.data.generators;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import renvorio.alchemia.common.blocks.AncientOak;
import renvorio.alchemia.common.blocks.BlockGeneric;
import renvorio.alchemia.common.blocks.BlockInfectedLog;
import renvorio.alchemia.common.blocks.BlockIngredient;
import renvorio.alchemia.common.blocks.BlockIngredientBerry;
import renvorio.alchemia.common.blocks.BlockIngredientPatch;
import renvorio.alchemia.common.blocks.BlockIngredientShelf;
import renvorio.alchemia.common.blocks.BlockIngredientWild;
import renvorio.alchemia.common.blocks.BlockKelpStalk;
import renvorio.alchemia.common.blocks.BlockMineralBuddingGeneric;
import renvorio.alchemia.common.blocks.BlockMineralClusterGeneric;
import renvorio.alchemia.common.blocks.BlockMineralGeneric;
import renvorio.alchemia.common.blocks.BlockTangleBranch;
import renvorio.alchemia.common.blocks.helper.PlantForm;
import renvorio.alchemia.common.items.helper.Ingredients;
import renvorio.alchemia.registration.registers.BlockRegistry;

import net.minecraft.core.Direction;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.PressurePlateBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.neoforged.neoforge.client.model.generators.BlockModelBuilder;
import net.neoforged.neoforge.client.model.generators.BlockStateProvider;
import net.neoforged.neoforge.client.model.generators.ConfiguredModel;
import net.neoforged.neoforge.client.model.generators.ModelFile;
import net.neoforged.neoforge.client.model.generators.MultiPartBlockStateBuilder;
import net.neoforged.neoforge.common.data.ExistingFileHelper;
import net.neoforged.neoforge.registries.DeferredBlock;

/**
 * Blockstates and block models for {@link BlockRegistry#BLOCK_REGISTRY}. Block kinds are detected
 * by their class, and the first matching check wins.
 */
public class AlchemiaBlockStateProvider extends BlockStateProvider {

    /**
     * Keyed by alchemia:<model name>; because lookups use computeIfAbsent, the texture passed with
     * the first request for a name is the one the model keeps.
     */
    private final Map<ResourceLocation, ModelFile> crossModels = new HashMap<>();

    public AlchemiaBlockStateProvider(PackOutput output, ExistingFileHelper exFileHelper) {
        // The mod id given here is the namespace that modLoc uses for template and planks paths
        // below.
        super(output, "alchemia", exFileHelper);
    }

    @Override
    protected void registerStatesAndModels() {
        // Each block gets at most one generator, and a block matching none of the checks gets no
        // blockstate from this loop.
        for (DeferredBlock<Block> holder : BlockRegistry.BLOCK_REGISTRY.values()) {
            Block block = holder.get();
            // Shelf and patch come before BlockIngredient, and budding before plain mineral, so a
            // block that is also the broader type still gets the narrower handling.
            if (block instanceof BlockIngredientShelf shelf) {
                generateShelf(shelf);
            } else if (block instanceof BlockIngredientPatch patch) {
                generatePatch(patch);
            } else if (block instanceof BlockIngredient ingredient) {
                generateIngredientCrop(ingredient);
            } else if (block instanceof BlockTangleBranch branch) {
                generatePart(block, branch.getIngredient(), "branch");
            } else if (block instanceof BlockKelpStalk stalk) {
                generatePart(block, stalk.getIngredient(), "stalk");
            } else if (block instanceof BlockInfectedLog log) {
                generateInfectedLog(log);
            } else if (block instanceof BlockMineralClusterGeneric cluster) {
                generateCluster(cluster);
            } else if (block instanceof BlockMineralBuddingGeneric budding) {
                generateMineralCube(block, budding.getIngredient());
            } else if (block instanceof BlockMineralGeneric mineral) {
                generateMineralCube(block, mineral.getIngredient());
            } else if (block instanceof BlockGeneric) {
                generateAlchemyCube(block);
            }
        }

        generateAncientOak();

        // Runs once every block, including the ancient oak set, has been generated.
        PlantGrowthTextures.logPlaceholders();
    }

    /** A texture under {@code alchemia:block/elder_oak/}. */
    private static ResourceLocation elderOak(String texture) {
        // ResourceLocation.parse throws if the texture name holds characters not allowed in a
        // path.
        return ResourceLocation.parse("alchemia:block/elder_oak/" + texture);
    }

    /**
     * Pillar blockstate that picks a weighted mix of side textures at random.
     * <p>
     * {@code top} is the end texture, or null for wood that reuses the side texture as its end and
     * so needs no separate horizontal model.
     */
    private void variedPillar(Block block, List<String> sides, String top) {
        // Reverse lookup by identity over the whole registry; a block missing from BLOCK_REGISTRY
        // ends in NoSuchElementException.
        String name = BlockRegistry.BLOCK_REGISTRY.entrySet().stream()
                .filter(entry -> entry.getValue().get() == block)
                .map(Map.Entry::getKey)
                .findFirst()
                .orElseThrow();

        List<ModelFile> upright = new ArrayList<>();
        List<ModelFile> lying = new ArrayList<>();
        for (int i = 0; i < sides.size(); i++) {
            // Variant 0 keeps the plain registry name and the others get a numbered suffix, e.g.
            // four sides on ancient_oak_log give ancient_oak_log, ancient_oak_log_alt1, _alt2 and
            // _alt3.
            String model = i == 0 ? name : name + "_alt" + i;
            ResourceLocation side = elderOak(sides.get(i));
            // With no top texture each variant's ends repeat its own side texture, so all six
            // faces show bark.
            ResourceLocation end = top == null ? side : elderOak(top);
            ModelFile column = models().cubeColumn(model, side, end);
            upright.add(column);
            // Wood reuses the upright column for the lying axes, since its faces are all alike and
            // rotation alone is enough.
            lying.add(top == null ? column : models().cubeColumnHorizontal(model + "_horizontal", side, end));
        }

        // The first variant carries weight size - 1, so it is the common case and the rest
        // appear rarely.
        getVariantBuilder(block).forAllStates(state -> {
            Direction.Axis axis = state.getValue(RotatedPillarBlock.AXIS);
            List<ModelFile> models = axis == Direction.Axis.Y ? upright : lying;

            // All models in the list become one weighted random choice for that axis state.
            ConfiguredModel.Builder<?> builder = ConfiguredModel.builder();
            for (int i = 0; i < models.size(); i++) {
                // nextModel closes the previous entry, so it is skipped for the first model, which
                // starts the builder.
                if (i > 0) {
                    builder = builder.nextModel();
                }
                // Four sides give weights 3,1,1,1, so the first texture is picked 3 times in 6 and
                // each other one 1 time in 6; a single side would get weight 0.
                builder.modelFile(models.get(i))
                        .weight(i == 0 ? models.size() - 1 : 1);

                // The cube-column model stands upright, so only the other axes need turning.
                if (axis != Direction.Axis.Y) {
                    // Rotations apply to the current entry inside the loop, so every weighted
                    // variant is turned the same way: Z gets X 90, and X gets X 90 plus Y 90.
                    builder.rotationX(90);
                }
                if (axis == Direction.Axis.X) {
                    builder.rotationY(90);
                }
            }
            return builder.build();
        });
    }

    /** Textured from {@code alchemia:block/elder_oak/}. */
    private void generateAncientOak() {
        ResourceLocation planks = elderOak("planks");
        ResourceLocation leaves = elderOak("leaves");
        ResourceLocation sapling = elderOak("sapling");

        // Bark is weighted toward the first side variant.
        List<String> bark = AncientOak.sideVariants("log_side", 4);
        // Log and wood share the bark list, so variant k of each uses the same side texture.
        variedPillar(AncientOak.block("ancient_oak_log"), bark, "log_top");
        variedPillar(AncientOak.block("ancient_oak_wood"), bark, null);

        List<String> stripped = AncientOak.sideVariants("stripped_log_side", 3);
        variedPillar(AncientOak.block("stripped_ancient_oak_log"), stripped, "stripped_log_top");
        variedPillar(AncientOak.block("stripped_ancient_oak_wood"), stripped, null);

        // The slab below names block/ancient_oak_planks as its double-slab model, which is this
        // model, so the two names must stay in step.
        simpleBlock(AncientOak.block("ancient_oak_planks"),
                models().cubeAll("ancient_oak_planks", planks));

        // Each cast fails with ClassCastException if AncientOak.block returns a block of another
        // kind for that name.
        stairsBlock((StairBlock) AncientOak.block("ancient_oak_stairs"), planks);
        slabBlock((SlabBlock) AncientOak.block("ancient_oak_slab"), modLoc("block/ancient_oak_planks"), planks);
        fenceBlock((FenceBlock) AncientOak.block("ancient_oak_fence"), planks);
        fenceGateBlock((FenceGateBlock) AncientOak.block("ancient_oak_fence_gate"), planks);
        buttonBlock((ButtonBlock) AncientOak.block("ancient_oak_button"), planks);
        pressurePlateBlock((PressurePlateBlock) AncientOak.block("ancient_oak_pressure_plate"), planks);
        doorBlockWithRenderType((DoorBlock) AncientOak.block("ancient_oak_door"), planks, planks, "cutout");
        // Planks serve as both door halves; true makes the trapdoor orientable.
        trapdoorBlockWithRenderType((TrapDoorBlock) AncientOak.block("ancient_oak_trapdoor"), planks, true, "cutout");

        // Vanilla's leaves model, re-skinned.
        simpleBlock(AncientOak.block("ancient_oak_leaves"), models()
                .withExistingParent("ancient_oak_leaves", mcLoc("block/leaves"))
                .texture("all", leaves)
                .renderType("cutout_mipped"));

        // The sapling is a single cross.
        simpleBlock(AncientOak.block("ancient_oak_sapling"),
                models().cross("ancient_oak_sapling", sapling).renderType("cutout"));
    }

    private void generateIngredientCrop(BlockIngredient block) {
        Ingredients ingredient = block.getIngredient();

        // Beets use vanilla's crop model.
        if (PlantForm.of(ingredient) == PlantForm.BEET) {
            getVariantBuilder(block).forAllStates(state -> {
                int age = state.getValue(block.getAgeProperty());
                return ConfiguredModel.builder().modelFile(beetModel(ingredient, age)).build();
            });
            return;
        }

        getVariantBuilder(block).forAllStates(state -> {
            int age = state.getValue(block.getAgeProperty());

            // A berry bush at max age without fruit shows the previous stage.
            if (block instanceof BlockIngredientBerry && age == block.getMaxAge() && !state.getValue(BlockIngredientBerry.FRUITING)) {
                // E.g. with max age 3 and no fruit, the state uses the stage 2 sprite, while the
                // max age passed to sprite stays 3.
                age -= 1;
            }

            // hasProperty guards getValue, which throws for a property the block does not have, so
            // blocks without WILD count as not wild.
            boolean wild = state.hasProperty(BlockIngredientWild.WILD) && state.getValue(BlockIngredientWild.WILD);
            PlantGrowthTextures.Sprite sprite = PlantGrowthTextures.sprite(ingredient, age, block.getMaxAge(), wild);
            // States whose sprite names the same model share one cached cross model.
            return ConfiguredModel.builder()
                    .modelFile(crossModel(blockPath(sprite.model()), texturePath(sprite.texture())))
                    .build();
        });
    }

    /** Vanilla's crop model, with the plant's own texture for a stage if it has one, else vanilla's beetroot stage. */
    private ModelFile beetModel(Ingredients ingredient, int age) {
        // Falls back to minecraft:block/beetroots_stage<age> only when the plant has no texture of
        // its own for that stage.
        ResourceLocation texture = PlantGrowthTextures.hasOwnStage(ingredient, age)
                ? texturePath(PlantGrowthTextures.ownStage(ingredient, age))
                : mcLoc("block/beetroots_stage" + age);

        // The age is part of the name, so each stage gets its own model and cache entry.
        String name = ingredient.name().toLowerCase(Locale.ROOT) + "_beet_stage" + age;
        return crossModels.computeIfAbsent(ResourceLocation.fromNamespaceAndPath("alchemia", name),
                id -> models().crop(name, texture).renderType("cutout"));
    }

    // Model suffix and texture slots of a patch for each age.
    private static final String[] PATCH_STAGES = {"_sprouts", "_young", "", "_bloom"};
    /**
     * Slots grow with age, from base alone to the five bloom slots, and each must exist in the
     * matching template.
     */
    private static final String[][] PATCH_SLOTS = {
            {"base"},
            {"base", "top"},
            {"base", "top", "detail"},
            {"base", "top", "flower", "centre", "petal"},
    };

    /** Maps a patch texture slot to its {@link PlantGrowthTextures#part} name. */
    private static String patchPart(String slot) {
        return switch (slot) {
            // Other slots, such as base, top, detail and petal, are already part names.
            case "flower" -> "flower_overlay";
            case "centre" -> "flower_centre";
            default -> slot;
        };
    }

    /** The age whose model an outranked bloomed face falls back to. */
    private static final int GREENERY_STAGE = 2;

    private void generatePatch(BlockIngredientPatch block) {
        Ingredients ingredient = block.getIngredient();

        ModelFile[] models = new ModelFile[PATCH_STAGES.length];
        // Each age model is built once here and reused for every face below.
        for (int age = 0; age < models.length; age++) {
            BlockModelBuilder model = models()
                    .withExistingParent(ingredient.name().toLowerCase(Locale.ROOT) + "_patch" + PATCH_STAGES[age],
                            modLoc("block/template_patch" + PATCH_STAGES[age]))
                    .renderType("cutout");
            for (String slot : PATCH_SLOTS[age]) {
                model.texture(slot, texturePath(PlantGrowthTextures.part(ingredient, patchPart(slot)).texture()));
            }
            models[age] = model;
        }

        // Used as an index into models, so the max age must stay within 0..3.
        int bloomAge = block.getMaxAge();
        Direction[] orthogonal = BlockIngredientPatch.FACES;
        MultiPartBlockStateBuilder builder = getMultipartBuilder(block);

        // Every attached face shows the model for the current age. Faces are ranked by their order
        // in FACES: once bloomed, only the highest-ranked attached face shows the bloom, and the
        // others fall back to the greenery model.
        for (int rank = 0; rank < orthogonal.length; rank++) {
            Direction direction = orthogonal[rank];
            BooleanProperty attached = BlockIngredientPatch.faceProperty(direction);

            // Attached and not yet bloomed: one part per age.
            for (int age = 0; age < bloomAge; age++) {
                // Not-yet-bloomed ages place their model on every attached face with no ranking.
                patchOnFace(builder, models[age], direction)
                        .condition(attached, true)
                        .condition(block.getAgeProperty(), age)
                        .end();
            }

            // Bloomed, and no higher-ranked face attached: the bloom model.
            var cascade = patchOnFace(builder, models[bloomAge], direction)
                    .condition(attached, true)
                    .condition(block.getAgeProperty(), bloomAge);
            // Requiring every lower-index face to be unattached means only the first attached face
            // in FACES order shows the bloom.
            for (int higher = 0; higher < rank; higher++) {
                cascade.condition(BlockIngredientPatch.faceProperty(orthogonal[higher]), false);
            }
            cascade.end();

            // Bloomed, but outranked by any attached higher-ranked face: the greenery model.
            if (rank == 0) {
                // The first face has no face ranked above it, so it is never outranked and needs
                // no greenery part.
                continue;
            }
            // With OR, this part applies when any nested group matches, i.e. this face is
            // attached, bloomed, and at least one higher face is attached; that is exactly the
            // case the bloom part excludes, so each attached bloomed face gets one model. E.g.
            // with faces 0 and 2 attached at bloom, face 0 shows the bloom and face 2 the
            // greenery.
            var outranked = patchOnFace(builder, models[GREENERY_STAGE], direction).useOr();
            for (int higher = 0; higher < rank; higher++) {
                outranked.nestedGroup()
                        .condition(attached, true)
                        .condition(block.getAgeProperty(), bloomAge)
                        .condition(BlockIngredientPatch.faceProperty(orthogonal[higher]), true)
                        .end();
            }
            outranked.end();
        }
    }

    /**
     * Adds a part placing {@code model} on {@code face}: four turned copies on the floor, otherwise
     * two copies rotated onto the face.
     */
    private static MultiPartBlockStateBuilder.PartBuilder patchOnFace(
            MultiPartBlockStateBuilder builder, ModelFile model, Direction face) {
        if (face == Direction.DOWN) {
            // The four rotations form one part's list, from which the game picks one per block
            // position, so floor patches vary in rotation.
            return builder.part().modelFile(model).nextModel()
                    .modelFile(model).rotationY(90).nextModel()
                    .modelFile(model).rotationY(180).nextModel()
                    .modelFile(model).rotationY(270).addModel();
        }

        // NORTH and every other face besides DOWN, EAST, SOUTH and WEST fall to the default 0.
        int turn = switch (face) {
            case EAST -> 90;
            case SOUTH -> 180;
            case WEST -> 270;
            default -> 0;
        };
        // flipped is always turn plus 180, e.g. EAST 90 and 270, so X 90 with the flipped Y lands
        // the model on the same face as X 270 with turn, mirrored.
        int flipped = switch (face) {
            case EAST -> 270;
            case SOUTH -> 0;
            case WEST -> 90;
            default -> 180;
        };

        // The two entries are again a random choice per position, not both drawn.
        return builder.part().modelFile(model).rotationX(270).rotationY(turn)
                .nextModel().modelFile(model).rotationX(90).rotationY(flipped).addModel();
    }

    private void generateShelf(BlockIngredientShelf block) {
        Ingredients ingredient = block.getIngredient();
        getVariantBuilder(block).forAllStates(state -> {
            // Shelves never pass wild, so they always use the tame sprite.
            PlantGrowthTextures.Sprite sprite = PlantGrowthTextures.sprite(ingredient,
                    state.getValue(block.getAgeProperty()), block.getMaxAge(), false);
            ResourceLocation texture = texturePath(sprite.texture());

            // One texture fills both the shelf and the particle slot of template_shelf.
            String name = sprite.model() + "_wall";
            // The _wall suffix keeps shelf keys apart from cross models in the shared cache; the
            // unchecked parent means template_shelf is not checked for existence.
            ModelFile model = crossModels.computeIfAbsent(
                    ResourceLocation.fromNamespaceAndPath("alchemia", name),
                    id -> models().getBuilder(id.getPath())
                            .parent(new ModelFile.UncheckedModelFile(
                                    ResourceLocation.fromNamespaceAndPath("alchemia", "block/template_shelf")))
                            .texture("shelf", texture)
                            .texture("particle", texture)
                            .renderType("cutout"));

            // Direction.toYRot gives SOUTH 0, WEST 90, NORTH 180 and EAST 270, so NORTH turns 0,
            // SOUTH 180, EAST 90 and WEST 270.
            int turn = ((int) BlockIngredientShelf.getFacing(state).toYRot() + 180) % 360;
            return ConfiguredModel.builder().modelFile(model).rotationY(turn).build();
        });
    }

    /** Single cross model — used for the tangle branch and the kelp stalk. */
    private void generatePart(Block block, Ingredients ingredient, String role) {
        PlantGrowthTextures.Sprite sprite = PlantGrowthTextures.part(ingredient, role);
        simpleBlock(block, crossModel(blockPath(sprite.model()), texturePath(sprite.texture())));
    }

    private void generateInfectedLog(BlockInfectedLog block) {
        String wood = block.getWood().name();
        // A null result means the fungus has no such texture, which the fallback below handles.
        String side = PlantGrowthTextures.ownTexture(block.getFungus(), "infected_" + wood + "_log");
        String top = PlantGrowthTextures.ownTexture(block.getFungus(), "infected_" + wood + "_log_top");

        // Without textures of its own the fungus falls back to the wood's textures.
        ResourceLocation sideTexture = side != null ? texturePath(side) : ResourceLocation.parse(block.getWood().sideTexture());
        // The wood's texture strings are parsed as full locations, namespace included.
        ResourceLocation topTexture = top != null ? texturePath(top) : ResourceLocation.parse(block.getWood().endTexture());

        // axisBlock lays the side and end textures out like a vanilla log for all three axes.
        axisBlock(block, sideTexture, topTexture);
    }

    private void generateCluster(BlockMineralClusterGeneric cluster) {
        // Buds and clusters of the same name share one cached cross model, which directionalBlock
        // rotates by facing.
        ModelFile model = crossModel(blockPath(clusterName(cluster)), clusterTexture(cluster));
        directionalBlock(cluster, model);
    }

    private ModelFile crossModel(String name, ResourceLocation texture) {
        ResourceLocation key = ResourceLocation.fromNamespaceAndPath("alchemia", name);
        // Every model from this method is a cross with the cutout render type.
        return crossModels.computeIfAbsent(key,
                id -> models().cross(name, texture).renderType("cutout"));
    }

    private void generateMineralCube(Block block, Ingredients ingredient) {
        cubeAll(block, texturePath("minerals/" + ingredient.name().toLowerCase(Locale.ROOT) + "/" + blockName(block)));
    }

    private void generateAlchemyCube(Block block) {
        cubeAll(block, texturePath("alchemy/" + blockName(block)));
    }

    private void cubeAll(Block block, ResourceLocation texture) {
        // The model takes the block's registry name, so two blocks never share a cube model here.
        ModelFile model = models().cubeAll(blockName(block), texture);
        simpleBlock(block, model);
    }

    /** The model name of a {@link BlockMineralClusterGeneric}. */
    private static String clusterName(BlockMineralClusterGeneric cluster) {
        // CLUSTER yields _cluster; every other size yields _bud_ and its lowercased name.
        String part = cluster.getSize() == BlockRegistry.BudSize.CLUSTER
                ? "_cluster"
                : "_bud_" + cluster.getSize().name().toLowerCase(Locale.ROOT);
        return cluster.getIngredient().name().toLowerCase(Locale.ROOT) + part;
    }

    /** The growth-stage texture of a bud or cluster, picked by its size. */
    private static ResourceLocation clusterTexture(BlockMineralClusterGeneric cluster) {
        Ingredients ingredient = cluster.getIngredient();
        // The frame number is the BudSize ordinal, so reordering that enum changes which texture
        // each size uses.
        String frame = "growth_stage_" + cluster.getSize().ordinal();
        // The folder is the lowercased ingredient type plus s, then the lowercased ingredient
        // name.
        return texturePath(ingredient.getType().name().toLowerCase(Locale.ROOT) + "s/"
                + ingredient.name().toLowerCase(Locale.ROOT) + "/" + frame);
    }

    /** The name the block is registered under. */
    private static String blockName(Block block) {
        // A linear scan per call that throws IllegalStateException for a block missing from the
        // registry.
        return BlockRegistry.BLOCK_REGISTRY.entrySet().stream()
                .filter(entry -> entry.getValue().get() == block)
                .map(Map.Entry::getKey)
                .findFirst()
                .orElseThrow(() -> new IllegalStateException("Unregistered block " + block));
    }

    /** Model path for a {@link PlantGrowthTextures} model name, used as is. */
    private static String blockPath(String path) {
        // Returns the name unchanged, so PlantGrowthTextures model names become model paths
        // directly.
        return path;
    }

    /** A block texture in the {@code alchemia} namespace. */
    private static ResourceLocation texturePath(String path) {
        // Prefixes block/, so callers pass paths relative to the alchemia block texture folder.
        return ResourceLocation.fromNamespaceAndPath("alchemia", "block/" + path);
    }
}
