/*
 * Registers the guide stamp sound event through a deferred register for "alchemia".
 */
package renvorio.alchemia.registration.registers;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class SoundRegistry {
    public static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(Registries.SOUND_EVENT, "alchemia");

    /**
     * The registry name and the event's identifier must both resolve to alchemia:guide.stamp, and
     * the variable-range event scales its hearing distance with volume.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> GUIDE_STAMP = SOUNDS.register(
            "guide.stamp",
            () -> SoundEvent.createVariableRangeEvent(Identifier.fromNamespaceAndPath("alchemia", "guide.stamp"))
    );

}
