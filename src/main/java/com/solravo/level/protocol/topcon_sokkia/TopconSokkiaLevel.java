/*
 * Shared handling for instruments that answer with LM lines whose fields are separated by commas
 * or spaces; SokkiaLevel and TopconLevel extend it without changes. requestTest and requestMeasure
 * send their command and set the inherited state to MEASURING. processSentence clears state before
 * parsing and takes exactly one sentence. That sentence yields a reading and distance, or an
 * E-prefixed error code with built-in English text, or is dropped without any callback. The
 * inherited isTest flag chooses between test listeners and read listeners for every outcome.
 */
package com.solravo.level.protocol.topcon_sokkia;

import com.solravo.level.Level;
import com.solravo.level.LevelCmd;
import com.solravo.level.LevelConstant;
import com.solravo.level.LevelListener;
import com.solravo.level.sentence.Sentence;

/**
 * Declared abstract, so instances come from subclasses such as SokkiaLevel and TopconLevel.
 */
public abstract class TopconSokkiaLevel extends Level {
    /**
     * No setup command is sent, so requests can be made straight away.
     */
    @Override
    public void init() {

    }

    @Override
    public void requestTest() {
        // The command is sent before the state is armed. A reply handled before state becomes
        // MEASURING is ignored.
        sendString2Level(LevelCmd.getCmd("level_cmd_topcon_sokkia_request_test_1"));
        state = LevelConstant.MEASURING;
        isTest = true;
    }

    @Override
    public void requestMeasure() {
        // isTest is cleared before the command goes out, so the reply is routed to the read
        // listeners.
        isTest = false;
        sendString2Level(LevelCmd.getCmd("level_cmd_topcon_sokkia_request_measure_1"));
        state = LevelConstant.MEASURING;
    }

    @Override
    public void processSentence(Sentence sentence) {
        // Sentences outside a pending request are ignored. Resetting to NONE before parsing means
        // one request uses up one sentence, even when that sentence matches no branch and no
        // listener is called.
        if (state == LevelConstant.MEASURING) {
            state = LevelConstant.NONE;

            // Lines that do not start with LM fall through and produce no callback.
            if (sentence.getOriginal().startsWith("LM")) {  // 格式为 LM,读数,距离
                // The pattern splits on each single space or comma, and limit -1 keeps trailing
                // empty fields. So LM,1.2345,25.67 gives three fields, while LM, 1.2345,25.67 or a
                // line with a trailing comma gives four and is ignored.
                final String[] arr = sentence.getOriginal().split("[ ,]", -1);

                if (arr.length == 3) {
                    try {
                        // Values are used as parsed, with no scaling. In the example above, 1.2345
                        // and 25.67 are passed on unchanged, reading first.
                        final double reading = Double.parseDouble(arr[1]);
                        final double distance = Double.parseDouble(arr[2]);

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
                        // An unparsable field reports code 000 with the raw sentence as the third
                        // argument.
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
                } else if (arr.length == 2 && arr[1].startsWith("E")) {  // 格式为 LM,E456
                    // The code is the second field alone, so LM,E456 yields E456.
                    final String errorCode = arr[1];
                    String errorMsg = null;

                    // Messages are fixed English text, not string resources, and codes with a
                    // shared cause share one message. Codes not listed, such as E403, leave
                    // errorMsg null.
                    switch (arr[1]) {
                        case "E400":
                        case "E401":
                        case "E402":
                        case "E405":
                        case "E406":
                            errorMsg = "1.System error due to a fault in the instrument. Contact your local dealer." +
                                    "2.Calculation error in Wave-and-Read measurement.";
                            break;

                        case "E410":
                        case "E411":
                        case "E412":
                        case "E413":
                        case "E414":
                        case "E415":
                        case "E416":
                        case "E417":
                        case "E418":
                        case "E419":
                        case "E420":
                        case "E421":
                        case "E422":
                        case "E423":
                        case "E424":
                        case "E425":
                        case "E426":
                        case "E427":
                        case "E428":
                        case "E429":
                            errorMsg = "1.An object other than the staff is being sighted." +
                                    "\n2.The staff is out of focus." +
                                    "\n3.The staff is partly unread-able because obscured by an obstacle or dam-aged." +
                                    "\n4.The staff is too close or too far away." +
                                    "\n5.A shadow is falling on part of the staff." +
                                    "\n6.The staff was incorrectly sighted." +
                                    "\n7.Light is coming into the eyepiece." +
                                    "Use your hand or body to shield eyepiece from light source." +
                                    "\n8.The staff is set up in the inverted position Wave-and-Read measurement.";
                            break;

                        case "E430":
                        case "E433":
                            errorMsg = "1.Too bright." +
                                    "\n2.The brightness level suddenly altered during the measurement." +
                                    "\n3.Something is shining nearby or at back of the staff." +
                                    "\n4.Light is coming into the eyepiece." +
                                    "\n5.Use your hand or body to shield eyepiece from light source";
                            break;

                        case "E431":
                            errorMsg = "Something obscured the staff the brightness or level suddenly altered during the measurement.";
                            break;

                        case "E432":
                            errorMsg = "1.Too dark." +
                                    "\n2.The brightness level suddenly altered during the measurement.";
                            break;

                        case "E440":
                            errorMsg = "The instrument is subject to excessive vibrations or hot conditions are producing shimmer.";
                            break;

                        case "E456":
                        case "E457":
                            errorMsg = "The staff height being sighted is either less than 0.5m (too low) or greater than 4m (too high) when performing Wave-and-Read measurement.";
                            break;

                        case "E458":
                        case "E459":
                            errorMsg = "The distance to the staff is either less than 5m (too near) or greater than 50m (too far) when performing Wave-and-Read measurement.";
                            break;

                        case "E498":
                            errorMsg = "Measurement results not obtained within 20 seconds of starting Wave-and-Read measurement.";
                            break;
                    }

                    // A listed code reports its message with an empty raw field. An unlisted code
                    // reports an empty message plus the raw sentence.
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
}
