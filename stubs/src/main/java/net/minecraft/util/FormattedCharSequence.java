// Stand-in for Minecraft's FormattedCharSequence: a piece of laid-out text, such as one wrapped line; here its plain string.
package net.minecraft.util;

public record FormattedCharSequence(String text) {
}
