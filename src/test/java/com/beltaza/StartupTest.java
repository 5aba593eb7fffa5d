/*
 * Checks that enabling the plugin writes config.yml, gives the beltaza command an executor and
 * sets a max mana of 100, and that disabling writes weapons.yml and skills.yml into the data
 * folder.
 */
package com.beltaza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

/** Job 1: enable and disable. */
class StartupTest extends PluginTest {

    @Test
    void enableSavesConfigAndWiresCommandAndDisableSavesFiles() {
        File data = plugin.getDataFolder();
        assertTrue(new File(data, "config.yml").exists());
        assertNotNull(plugin.getCommand("beltaza").getExecutor());
        assertEquals(100.0, plugin.getManaManager().getMaxMana());

        server.disable();
        assertTrue(new File(data, "weapons.yml").exists());
        assertTrue(new File(data, "skills.yml").exists());
    }
}
