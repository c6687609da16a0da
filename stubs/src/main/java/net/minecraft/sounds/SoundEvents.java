// Stand-in for Minecraft's SoundEvents: the vanilla sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public final class SoundEvents {
    /**
     * These events are made but never put in the sound event registry, where the game registers
     * each of its SoundEvents.
     */
    public static final SoundEvent BREWING_STAND_BREW = SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace("block.brewing_stand.brew"));
    public static final SoundEvent GRINDSTONE_USE = SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace("block.grindstone.use"));
    public static final SoundEvent SWEET_BERRY_BUSH_PICK_BERRIES = SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace("block.sweet_berry_bush.pick_berries"));

    public static final SoundEvent BOTTLE_FILL = SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace("item.bottle.fill"));
    public static final SoundEvent BUCKET_EMPTY = SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace("item.bucket.empty"));
    public static final SoundEvent BOOK_PAGE_TURN = SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace("item.book.page_turn"));
    public static final SoundEvent ITEM_PICKUP = SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace("entity.item.pickup"));
    public static final SoundEvent BOOK_PUT = SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace("item.book.put"));
    public static final SoundEvent DECORATED_POT_SHATTER = SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace("block.decorated_pot.shatter"));
    public static final SoundEvent ENCHANTMENT_TABLE_USE = SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace("block.enchantment_table.use"));
    public static final SoundEvent UI_CARTOGRAPHY_TABLE_TAKE_RESULT = SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace("ui.cartography_table.take_result"));
    public static final SoundEvent VILLAGER_WORK_CARTOGRAPHER = SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace("entity.villager.work_cartographer"));

    private SoundEvents() {
    }
}
