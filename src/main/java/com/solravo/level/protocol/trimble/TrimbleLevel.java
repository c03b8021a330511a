/*
 * Sends test or measure commands and parses the single reply that follows, taking values from
 * fixed column positions. Each request sets the inherited state to MEASURING, and processSentence
 * clears it before parsing, so only one sentence is handled per request. A 119-character line
 * starting with For M5 yields a reading and a distance. A line starting with E is reported as an
 * error, and known codes get localized text from string resources. The inherited isTest flag
 * decides whether test listeners or read listeners are told.
 */
package com.solravo.level.protocol.trimble;

import blankj.utilcode.util.Utils;

import com.solravo.level.Level;
import com.solravo.level.LevelCmd;
import com.solravo.level.LevelConstant;
import com.solravo.level.LevelListener;
import com.solravo.level.R;
import com.solravo.level.sentence.Sentence;

public class TrimbleLevel extends Level {
    /**
     * No setup is needed before the first request.
     */
    @Override
    public void init() {

    }

    @Override
    public void requestTest() {
        // The command is sent before the state is armed. Replies received before state becomes
        // MEASURING are discarded.
        sendString2Level(LevelCmd.getCmd("level_cmd_trimble_request_test_1"));
        state = LevelConstant.MEASURING;
        isTest = true;
    }

    @Override
    public void requestMeasure() {
        // Cleared before sending so that the reply goes to the read listeners.
        isTest = false;
        sendString2Level(LevelCmd.getCmd("level_cmd_trimble_request_measure_1"));
        state = LevelConstant.MEASURING;
    }

    @Override
    public void processSentence(Sentence sentence) {
        // Sentences with no pending request are ignored. A sentence that fits neither branch still
        // ends the request without a callback.
        if (state == LevelConstant.MEASURING) {
            state = LevelConstant.NONE;

            // 若读数，读数与距离位于固定位置
            if (sentence.getOriginal().startsWith("For M5") && sentence.getOriginal().length() == 119) {
                try {
                    // The exact length check keeps both substrings in range, so only parse errors
                    // can occur. The reading is the 7 characters at indexes 59 to 65, and the
                    // distance is the 5 characters at 84 to 88. parseDouble ignores surrounding
                    // spaces, and both values are passed on unscaled.
                    final double reading = Double.parseDouble(sentence.getOriginal().substring(59, 66));
                    final double distance = Double.parseDouble(sentence.getOriginal().substring(84, 89));

                    if (isTest) {
                        for (LevelListener.LevelTestListener levelTestListener : LevelListener.getInstance().levelTestListeners) {
                            levelTestListener.onLevelTestSuccess(reading, distance);
                        }
                    } else {
                        for (LevelListener.LevelReadListener levelReadListener : LevelListener.getInstance().levelReadListeners) {
                            levelReadListener.onReadSuccess(reading, distance);
                        }
                    }
                } catch (NumberFormatException e) {
                    // A bad field reports code 000 with the raw sentence.
                    if (isTest) {
                        for (LevelListener.LevelTestListener levelTestListener : LevelListener.getInstance().levelTestListeners) {
                            levelTestListener.onLevelTestFailed("000", "Number format exception", sentence.getOriginal());
                        }
                    } else {
                        for (LevelListener.LevelReadListener levelReadListener : LevelListener.getInstance().levelReadListeners) {
                            levelReadListener.onReadFailed("000", "Number format exception", sentence.getOriginal());
                        }
                    }
                }
            } else if (sentence.getOriginal().startsWith("E")) { // 若是错误指令，如 E202
                // Any line starting with E lands here, and the whole line is used as the code, so
                // extra characters make it miss every case below.
                final String errorCode = sentence.getOriginal();
                String errorMsg = null;

                // Listed codes get localized text, and any other code leaves errorMsg null.
                switch (errorCode) {
                    case "E202":
                        errorMsg = Utils.getApp().getString(R.string.trimble_level_error_e202);
                        break;

                    case "E320":
                        errorMsg = Utils.getApp().getString(R.string.trimble_level_error_e320);
                        break;

                    case "E321":
                        errorMsg = Utils.getApp().getString(R.string.trimble_level_error_e321);
                        break;

                    case "E323":
                        errorMsg = Utils.getApp().getString(R.string.trimble_level_error_e323);
                        break;

                    case "E327":
                        errorMsg = Utils.getApp().getString(R.string.trimble_level_error_e327);
                        break;
                }

                // Known codes send their message with an empty raw field. Unknown codes send an
                // empty message and the raw sentence.
                if (errorMsg != null) {
                    if (isTest) {
                        for (LevelListener.LevelTestListener levelTestListener : LevelListener.getInstance().levelTestListeners) {
                            levelTestListener.onLevelTestFailed(errorCode, errorMsg, "");
                        }
                    } else {
                        for (LevelListener.LevelReadListener levelReadListener : LevelListener.getInstance().levelReadListeners) {
                            levelReadListener.onReadFailed(errorCode, errorMsg, "");
                        }
                    }
                } else {
                    if (isTest) {
                        for (LevelListener.LevelTestListener levelTestListener : LevelListener.getInstance().levelTestListeners) {
                            levelTestListener.onLevelTestFailed(errorCode, "", sentence.getOriginal());
                        }
                    } else {
                        for (LevelListener.LevelReadListener levelReadListener : LevelListener.getInstance().levelReadListeners) {
                            levelReadListener.onReadFailed(errorCode, "", sentence.getOriginal());
                        }
                    }
                }
            }
        }
    }
}
