/*
 * Holds the selected level type, loaded lazily from level.json in the app's files directory and
 * written back by save. A missing, unreadable or unparsable file yields a default config with
 * LEVEL_LEICA_GEOCOM. That default is saved to the file at once.
 */
package com.solravo.level;

import android.util.Log;

import androidx.annotation.Keep;

import blankj.utilcode.util.Utils;

import com.alibaba.fastjson.JSON;
import com.solravo.level.enums.LevelEnum;
import com.solravo.utils.FileUtil;

import java.io.File;

/**
 * @Description： 水准仪配置文件
 */
@Keep
public class LevelConfig {
    public static final String CONFIG_FILE = "level.json";
    private static LevelConfig configInstance = null;
    // 当前选择的水准仪类型
    public LevelEnum lastLevelType =LevelEnum.LEVEL_LEICA_GEOCOM;

    public static LevelConfig getInstance() {
        if (configInstance == null) {
            Log.d("__test___load", "LevelConfig getInstance");
            File configJsonFile = new File(Utils.getApp().getFilesDir(), CONFIG_FILE);
            FileUtil.ReadFileResult readFileResult = FileUtil.readStringFrom(configJsonFile);
            if (readFileResult.success) {
                try {
                    // fastjson fills public fields such as lastLevelType; a parse exception is
                    // swallowed and the default below is used instead.
                    configInstance = JSON.parseObject(readFileResult.string, LevelConfig.class);
                } catch (Exception e) {
                }
            }
            if (configInstance == null) {
                // The instance is assigned before save is called, so the getInstance call inside
                // save returns it instead of loading the file again.
                configInstance = new LevelConfig();
                configInstance.save();
            }
        }
        return configInstance;
    }

    /**
     * @Description： 保存到文件
     **/
    public void save() {
        // Writes the shared instance returned by getInstance and overwrites the whole file.
        String instanceJson = JSON.toJSONString(getInstance());
        File configJsonFile = new File(Utils.getApp().getFilesDir(), CONFIG_FILE);
        FileUtil.writeString(instanceJson, configJsonFile);
    }
}
