/*
 * Lists the supported level protocols, each with a display name, a numeric value and a connection
 * type value. valueOf(long) maps a stored numeric value back to a constant and falls back to
 * LEVEL_LEICA_GEOCOM for unknown values.
 */
package com.solravo.level.enums;

import blankj.utilcode.util.StringUtils;

import com.solravo.level.R;

/**
 * @Description： 水准仪型号
 */
public enum LevelEnum {
    /**
     * Display names are read from string resources once, when the enum is initialized, so later
     * locale changes do not update them.
     */
    LEVEL_LEICA_GEOCOM(StringUtils.getString(R.string.level_type_leica_geocom), 0, 0),
    LEVEL_LEICA_GSI(StringUtils.getString(R.string.level_type_leica_gsi), 1, 0),
    LEVEL_TRIMBLE(StringUtils.getString(R.string.level_type_trimble), 2, 0),
    LEVEL_TOPCON(StringUtils.getString(R.string.level_type_topcon), 3, 0),
    LEVEL_SOKKIA(StringUtils.getString(R.string.level_type_sokkia), 4, 0);
    /**
     * @Description： 名称
     **/
    private final String name;
    /**
     * @Description： 水准仪的值
     **/
    private final long value;
    /**
     * @Description： 连接方式
     **/
    private final int connectTypeValue;

    LevelEnum(String name, long value, int connectType) {
        this.name = name;
        this.value = value;
        this.connectTypeValue = connectType;
    }

    public String getName() {
        return name;
    }

    public long getValue() {
        return value;
    }

    public int getConnectTypeValue() {
        return connectTypeValue;
    }

    /**
     * Does a linear scan: valueOf(3) returns LEVEL_TOPCON, and valueOf(7) matches nothing and
     * returns LEVEL_LEICA_GEOCOM.
     */
    public static LevelEnum valueOf(long value) {
        for (int i = 0; i < LevelEnum.values().length; i++) {
            if (value == LevelEnum.values()[i].getValue()) {
                return LevelEnum.values()[i];
            }
        }
        return LEVEL_LEICA_GEOCOM;
    }
}
