// Stand-in for Minecraft's WoodType: a wood's name and sounds.
package net.minecraft.world.level.block.state.properties;

public record WoodType(String name) {
    public static final WoodType OAK = new WoodType("oak");
}
