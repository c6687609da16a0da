// Stand-in for Minecraft's CharacterEvent: a character typed into the focused field.
package net.minecraft.client.input;

public record CharacterEvent(int codepoint) {
}
