/*
 * Checks that the model choice is written to the configuration file and survives a fresh load,
 * that a missing or unparseable file falls back to GeoCom and is rewritten, and that the enum's
 * names and values map back correctly. Each test saves a choice through use(), then calls
 * forgetConfig() so that the next LevelConfig.getInstance() rereads the file.
 */
package com.solravo.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import blankj.utilcode.util.Utils;

import com.solravo.level.enums.LevelEnum;
import com.solravo.level.protocol.leica_geocom.LeicaGeoComLevel;
import com.solravo.level.protocol.leica_gsi.LeicaGsiLevel;
import com.solravo.level.protocol.topcon_sokkia.SokkiaLevel;
import com.solravo.level.protocol.topcon_sokkia.TopconLevel;
import com.solravo.level.protocol.trimble.TrimbleLevel;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

/** Choosing the model and keeping the choice. */
public class LevelConfigTest extends LevelTestCase {

    /**
     * This is the file the tests delete or overwrite to force the fallback.
     */
    private static File configFile() {
        return new File(Utils.getApp().getFilesDir(), LevelConfig.CONFIG_FILE);
    }

    @Test
    public void savedChoiceChoosesTheDriverAfterAFreshLoad() throws Exception {
        // The two arrays are parallel, so types[i] must sit at the same index as its driver class
        // drivers[i].
        LevelEnum[] types = {LevelEnum.LEVEL_LEICA_GEOCOM, LevelEnum.LEVEL_LEICA_GSI,
                LevelEnum.LEVEL_TRIMBLE, LevelEnum.LEVEL_TOPCON, LevelEnum.LEVEL_SOKKIA};
        Class<?>[] drivers = {LeicaGeoComLevel.class, LeicaGsiLevel.class, TrimbleLevel.class,
                TopconLevel.class, SokkiaLevel.class};
        for (int i = 0; i < types.length; i++) {
            use(types[i]);
            // Without this step the assertion would only read the in-memory field, not what was
            // saved.
            forgetConfig();
            assertSame(types[i], LevelConfig.getInstance().lastLevelType);
            assertSame(drivers[i], Level.getInstance().getClass());
        }
    }

    @Test
    public void missingOrBrokenFileFallsBackToGeoComAndIsWritten() throws Exception {
        // Saving first guarantees the file exists, so delete() returns true.
        use(LevelEnum.LEVEL_TRIMBLE);
        assertTrue(configFile().delete());
        forgetConfig();
        assertSame(LevelEnum.LEVEL_LEICA_GEOCOM, LevelConfig.getInstance().lastLevelType);
        assertTrue(Files.readString(configFile().toPath()).contains("LEVEL_LEICA_GEOCOM"));

        // A choice other than GeoCom makes the fallback distinguishable from the saved value.
        use(LevelEnum.LEVEL_SOKKIA);
        Files.writeString(configFile().toPath(), "{not json");
        forgetConfig();
        assertSame(LevelEnum.LEVEL_LEICA_GEOCOM, LevelConfig.getInstance().lastLevelType);
        assertTrue(Files.readString(configFile().toPath()).contains("LEVEL_LEICA_GEOCOM"));
    }

    /**
     * An unknown value such as 99 resolves to GeoCom, not to null or an exception.
     */
    @Test
    public void enumNamesComeFromResourcesAndValuesFallBackToGeoCom() {
        assertEquals(Utils.getApp().getString(R.string.level_type_trimble), LevelEnum.LEVEL_TRIMBLE.getName());
        for (LevelEnum type : LevelEnum.values()) {
            assertSame(type, LevelEnum.valueOf(type.getValue()));
        }
        assertSame(LevelEnum.LEVEL_LEICA_GEOCOM, LevelEnum.valueOf(99L));
    }
}
