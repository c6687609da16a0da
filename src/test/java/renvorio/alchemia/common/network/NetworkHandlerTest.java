/*
 * Checks that when a seeded world starts, its client receives a PacketGreatWork carrying the
 * stages held in the overworld's data and a PacketImbuements carrying the default imbuements. It
 * also checks that the live MagnumOpus stages equal the stored ones.
 */
package renvorio.alchemia.common.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import host.Game;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import renvorio.alchemia.Launch;
import renvorio.alchemia.common.crafting.GreatWorkData;
import renvorio.alchemia.common.crafting.MagnumOpus;
import renvorio.alchemia.common.network.packets.PacketGreatWork;
import renvorio.alchemia.common.network.packets.PacketImbuements;
import renvorio.alchemia.common.potion.Imbuements;

class NetworkHandlerTest {
    @TempDir
    Path folder;

    @Test
    void aJoiningClientGetsTheServersWorkAndImbuements() throws IOException {
        Launch.config(folder, "alchemia.json", "{\"greatWorkSeeded\": true}");
        // Cleared before the start, so only packets from this join are checked.
        PacketDistributor.RECEIVED_BY_CLIENT.clear();
        Game game = Launch.start(folder, "shared", 4);
        // Reads the stages the world stored at its first start, which are the ones the packet
        // should carry.
        List<MagnumOpus.Stage> stored = game.overworld().getDataStorage().computeIfAbsent(GreatWorkData.TYPE).stages();

        // contains compares by equals, so the packet must carry exactly the stored stages.
        assertTrue(PacketDistributor.RECEIVED_BY_CLIENT.contains(new PacketGreatWork(stored)));
        assertTrue(PacketDistributor.RECEIVED_BY_CLIENT.contains(new PacketImbuements(Imbuements.defaults())));
        assertEquals(stored, MagnumOpus.stages());
        game.stop();
    }
}
