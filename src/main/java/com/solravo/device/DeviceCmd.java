/*
 * Maps each command key to the text sent to a level instrument. For every model, the test key and
 * the measure key share one command. GeoCom also has a second command that fetches the result.
 */
package com.solravo.device;

import java.util.Map;

/**
 * Command texts of the instruments, by key; each ends in CR LF.
 */
public class DeviceCmd {
    private static final String GEOCOM_MEASURE = "%R1Q,29000:\r\n";
    private static final String GSI_MEASURE = "GET/M/WI32/WI330\r\n";
    private static final String TRIMBLE_MEASURE = "MEASURE\r\n";
    private static final String TOPCON_SOKKIA_MEASURE = "LM\r\n";

    /**
     * Map.of builds an immutable table and throws at class load if a key is repeated.
     */
    private static final Map<String, String> LEVEL_CMDS = Map.of(
            "level_cmd_leica_geocom_request_test_1", GEOCOM_MEASURE,
            "level_cmd_leica_geocom_request_measure_1", GEOCOM_MEASURE,
            // Fetches the measured result: reading, distance, ...
            "level_cmd_leica_geocom_receiving_1", "%R1Q,29001:\r\n",
            "level_cmd_leica_gsi_request_test_1", GSI_MEASURE,
            "level_cmd_leica_gsi_request_measure_1", GSI_MEASURE,
            "level_cmd_trimble_request_test_1", TRIMBLE_MEASURE,
            "level_cmd_trimble_request_measure_1", TRIMBLE_MEASURE,
            "level_cmd_topcon_sokkia_request_test_1", TOPCON_SOKKIA_MEASURE,
            "level_cmd_topcon_sokkia_request_measure_1", TOPCON_SOKKIA_MEASURE);

    /**
     * Returns null for any key not in the table, and Map.of tables throw NullPointerException when
     * the key itself is null.
     */
    public static String getLevelCmd(String key) {
        return LEVEL_CMDS.get(key);
    }
}
