// Stand-in for NeoForge's ItemAbility: an action a tool can perform on a block, such as an axe stripping a log.
package net.neoforged.neoforge.common;

public record ItemAbility(String name) {
}
