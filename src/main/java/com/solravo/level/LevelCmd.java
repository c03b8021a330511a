/*
 * Looks up a level command string by key through DeviceCmd.getLevelCmd.
 */
package com.solravo.level;

import com.solravo.device.DeviceCmd;

public class LevelCmd {

    public static String getCmd(String key) {
        return DeviceCmd.getLevelCmd(key);
    }
}
