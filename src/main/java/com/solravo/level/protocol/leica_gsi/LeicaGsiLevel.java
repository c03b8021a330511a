/*
 * Sends test and measure commands to an instrument and parses the one reply that follows.
 * requestTest and requestMeasure send a command and set the inherited state to MEASURING.
 * processSentence then handles a single sentence, because it puts state back to NONE before
 * parsing, whether or not the sentence matches a known shape. A 50-character reply is split into
 * two 23-character words whose '+' signed values become distance and reading, and an @W or @E
 * reply becomes an error code with a localized message. The inherited isTest flag decides whether
 * test listeners or read listeners receive the outcome.
 */
package com.solravo.level.protocol.leica_gsi;

import blankj.utilcode.util.Utils;

import com.solravo.level.Level;
import com.solravo.level.LevelCmd;
import com.solravo.level.LevelConstant;
import com.solravo.level.LevelListener;
import com.solravo.level.R;
import com.solravo.level.sentence.Sentence;

public class LeicaGsiLevel extends Level {
    /**
     * No setup is done, so a request can be made straight away.
     */
    @Override
    public void init() {

    }

    @Override
    public void requestTest() {
        // The command is sent before state is set to MEASURING. A reply that arrives before this
        // method returns is dropped by processSentence.
        sendString2Level(LevelCmd.getCmd("level_cmd_leica_gsi_request_test_1"));
        state = LevelConstant.MEASURING;
        isTest = true;
    }

    @Override
    public void requestMeasure() {
        // Clearing isTest before the command goes out sends the reply to the read listeners rather
        // than the test listeners.
        isTest = false;
        sendString2Level(LevelCmd.getCmd("level_cmd_leica_gsi_request_measure_1"));
        state = LevelConstant.MEASURING;
    }

    @Override
    public void processSentence(Sentence sentence) {
        // Sentences that arrive with no pending request are ignored. Because of the reset below,
        // each request uses up exactly one sentence, even one that fits neither branch and
        // produces no callback.
        if (state == LevelConstant.MEASURING) {
            state = LevelConstant.NONE;

            // The length is tested first, so a 50-character line is parsed as a reading even if it
            // begins with @W or @E.
            if (sentence.getOriginal().length() == 50) {
                // 若读数，第一个字为距离，第二个字为标尺读数，数值从 "+" 开始
                try {
                    // Asterisks are removed before splitting on single spaces, and limit 0 drops
                    // trailing empty strings. Two spaces in a row still leave an empty word, which
                    // fails the length check below.
                    final String[] arr = sentence.getOriginal().replaceAll("\\*", "").split(" ", 0);

                    // If either word is not exactly 23 characters long, no listener is notified.
                    if (arr.length >= 2 && arr[0].length() == 23 && arr[1].length() == 23) {
                        // indexOf returns -1 when there is no '+'. substring(-1) then throws
                        // StringIndexOutOfBoundsException, which is reported like a bad number.
                        final int distanceStart = arr[0].indexOf("+");
                        final int readingStart = arr[1].indexOf("+");
                        // The substring keeps the sign, which parseDouble accepts. For example, if
                        // the part of the first word from its '+' is +00012345, distance is 12345
                        // / 1000 = 12.345. The same digits in the second word give a reading of
                        // 12345 / 100000 = 0.12345.
                        final double distance = Double.parseDouble(arr[0].substring(distanceStart)) / 1000;
                        final double reading = Double.parseDouble(arr[1].substring(readingStart)) / 100000;

                        // Listeners receive reading before distance, the reverse of the word
                        // order.
                        if (isTest) {
                            for (LevelListener.LevelTestListener levelTestListener : LevelListener.getInstance().levelTestListeners) {
                                levelTestListener.onLevelTestSuccess(reading, distance);
                            }
                        } else {
                            for (LevelListener.LevelReadListener levelReadListener : LevelListener.getInstance().levelReadListeners) {
                                levelReadListener.onReadSuccess(reading, distance);
                            }
                        }
                    }
                } catch (NumberFormatException | StringIndexOutOfBoundsException e) {
                    // A parse failure reports the fixed code 000 and passes the raw sentence as
                    // the third argument.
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
            } else if (sentence.getOriginal().startsWith("@W") || sentence.getOriginal().startsWith("@E")) {
                // 若是错误指令，格式为 @W400
                final String errorCode = sentence.getOriginal();
                // The whole sentence serves as the error code, so any character after the code
                // makes it miss every case below.
                String errorMsg = null;

                // Known codes map to localized text from the app's string resources, and any other
                // @W or @E code leaves errorMsg null.
                switch (errorCode) {
                    case "@W400":
                        errorMsg = Utils.getApp().getString(R.string.leica_gsi_level_error_w400);
                        break;

                    case "@W427":
                        errorMsg = Utils.getApp().getString(R.string.leica_gsi_level_error_w427);
                        break;

                    case "@E458":
                        errorMsg = Utils.getApp().getString(R.string.leica_gsi_level_error_e458);
                        break;

                    case "@E439":
                        errorMsg = Utils.getApp().getString(R.string.leica_gsi_level_error_e439);
                        break;
                }

                // A known code is reported with its message and an empty raw field. An unknown
                // code gets an empty message and the raw sentence instead.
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
