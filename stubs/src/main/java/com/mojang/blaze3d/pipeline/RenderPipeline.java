// Stand-in for blaze3d's RenderPipeline: names how something is drawn; nothing is drawn here.
package com.mojang.blaze3d.pipeline;

import net.minecraft.resources.Identifier;

public record RenderPipeline(Identifier location) {
}
