/*
 * States for Level.state: NONE is idle, MEASURING awaits the command reply, RECEIVING awaits the
 * result.
 */
package com.solravo.level;

import androidx.annotation.Keep;

@Keep
public class LevelConstant {
    // 空状态
    public final static int NONE = 0;
    // 测量时的状态
    public final static int MEASURING = 1;
    // 接受数据状态
    public final static int RECEIVING = 2;
}
