/*
 * Drives a GeoCOM-style level through a two-step exchange and reports the result. requestTest or
 * requestMeasure sends a request command and sets state to MEASURING. A successful reply makes
 * processSentence send the follow-up receiving command and move to RECEIVING, and the next
 * successful reply is parsed into a reading and a distance. isTest, set by the request method,
 * decides whether test or read listeners are told. Replies that arrive in state NONE are ignored.
 */
package com.solravo.level.protocol.leica_geocom;

import blankj.utilcode.util.Utils;

import com.solravo.level.Level;
import com.solravo.level.LevelCmd;
import com.solravo.level.LevelConstant;
import com.solravo.level.LevelListener;
import com.solravo.level.R;
import com.solravo.level.sentence.Sentence;

import java.util.Arrays;

public class LeicaGeoComLevel extends Level {

    /**
     * @Description： 初始化
     **/
    @Override
    public void init() {

    }

    /**
     * @Description： 水准仪测试
     **/
    @Override
    public void requestTest() {
        // Command strings come from LevelCmd by key; state and isTest are set right after sending.
        sendString2Level(LevelCmd.getCmd("level_cmd_leica_geocom_request_test_1"));
        state = LevelConstant.MEASURING;
        isTest = true;
    }

    /**
     * @Description： 水准仪测量
     **/
    @Override
    public void requestMeasure() {
        // isTest is cleared before sending, so the reply is routed to read listeners.
        isTest = false;
        sendString2Level(LevelCmd.getCmd("level_cmd_leica_geocom_request_measure_1"));
        state = LevelConstant.MEASURING;
    }

    /**
     * 解析一条语句
     *
     * @param sentence 一条语句
     **/
    @Override
    public void processSentence(Sentence sentence) {
        // %R1P, 0, 0:2818, 0, -1745,1000.00000,0.0000000000
        // %R1P,<Transactionnumber> ,<Errorcode>,<RC>[,<ReqParam1> ... <ReqParamN>]
        if (!sentence.getOriginal().startsWith("%R1P,0,")) {
            // Sentences that do not begin with exactly "%R1P,0," are dropped without any callback.
            return;
        }
        // Splitting on both commas and the colon, with limit -1 to keep trailing empty fields,
        // turns "%R1P,0,0:0,1.52340,23.10000,0" into seven fields. In that example arr[2] is the
        // error code 0, arr[3] is the return code 0, and the remaining fields become para.
        String[] arr = sentence.getOriginal().split("[,:]", -1);
        // Fewer than four fields means there is no return code, so the sentence is ignored and
        // state is unchanged.
        if (arr.length < 4) {
            return;
        }
        try {
            // A non-numeric error code or return code sends control to the NumberFormatException
            // handler below.
            int errorCode = Integer.parseInt(arr[2]);
            int RC = Integer.parseInt(arr[3]);
            // para holds every field after the return code; it is empty when there are exactly
            // four fields.
            String[] para = Arrays.copyOfRange(arr, 4, arr.length);
            // RC 为返回码，para 为返回参数
            if (state == LevelConstant.MEASURING) {
                // In MEASURING, return code 0 acknowledges the request. The receiving command is
                // sent and state advances, so the next reply is read as the result.
                if (RC == 0) {
                    sendString2Level(LevelCmd.getCmd("level_cmd_leica_geocom_receiving_1"));
                    state = LevelConstant.RECEIVING;
                } else {
                    // On a nonzero code, state stays MEASURING. Codes 12032 to 12039 get a
                    // localized message, and any other code leaves errorMsg null.
                    String errorMsg = null;
                    switch (RC) {
                        case 12032:
                            errorMsg = Utils.getApp().getString(R.string.leica_geocom_level_error_e12032);
                            break;
                        case 12033:
                            errorMsg = Utils.getApp().getString(R.string.leica_geocom_level_error_e12033);
                            break;
                        case 12034:
                            errorMsg = Utils.getApp().getString(R.string.leica_geocom_level_error_e12034);
                            break;
                        case 12035:
                            errorMsg = Utils.getApp().getString(R.string.leica_geocom_level_error_e12035);
                            break;
                        case 12036:
                            errorMsg = Utils.getApp().getString(R.string.leica_geocom_level_error_e12036);
                            break;
                        case 12037:
                            errorMsg = Utils.getApp().getString(R.string.leica_geocom_level_error_e12037);
                            break;
                        case 12038:
                            errorMsg = Utils.getApp().getString(R.string.leica_geocom_level_error_e12038);
                            break;
                        case 12039:
                            errorMsg = Utils.getApp().getString(R.string.leica_geocom_level_error_e12039);
                            break;

                    }
                    // Known codes report the message with an empty detail. Unknown codes report an
                    // empty message with the raw sentence as detail, so the caller still sees the
                    // reply.
                    if (errorMsg != null) {
                        if (isTest) {
                            // 是否在测试
                            for (LevelListener.LevelTestListener levelTestListener : LevelListener.getInstance().levelTestListeners) {
                                levelTestListener.onLevelTestFailed(String.valueOf(RC), errorMsg, "");
                            }
                        } else {
                            for (LevelListener.LevelReadListener levelReadListener : LevelListener.getInstance().levelReadListeners) {
                                levelReadListener.onReadFailed(String.valueOf(RC), errorMsg, "");
                            }
                        }
                    } else {
                        if (isTest) {
                            // 是否在测试
                            for (LevelListener.LevelTestListener levelTestListener : LevelListener.getInstance().levelTestListeners) {
                                levelTestListener.onLevelTestFailed(String.valueOf(RC), "", sentence.getOriginal());
                            }
                        } else {
                            for (LevelListener.LevelReadListener levelReadListener : LevelListener.getInstance().levelReadListeners) {
                                levelReadListener.onReadFailed(String.valueOf(RC), "", sentence.getOriginal());
                            }
                        }
                    }
                }
            } else if (state == LevelConstant.RECEIVING) {
                // State returns to NONE before the result is checked, so any later reply is
                // ignored until a new request is made.
                state = LevelConstant.NONE;
                if (RC == 0) {
                    // The result needs more than two parameters. With the example above, para is
                    // [1.52340, 23.10000, 0], which gives reading 1.5234 and distance 23.1. With
                    // two or fewer parameters, no listener is called.
                    if (para.length > 2) {
                        double reading = Double.parseDouble(para[0]);
                        double distance = Double.parseDouble(para[1]);
                        if (isTest) {
                            // 是否在测试
                            for (LevelListener.LevelTestListener levelTestListener : LevelListener.getInstance().levelTestListeners) {
                                levelTestListener.onLevelTestSuccess(reading, distance);
                            }
                        } else {
                            for (LevelListener.LevelReadListener levelReadListener : LevelListener.getInstance().levelReadListeners) {
                                levelReadListener.onReadSuccess(reading, distance);
                            }
                        }
                    }
                } else {
                    // Uses the same error mapping and routing as the MEASURING branch, but state
                    // is already NONE here.
                    String errorMsg = null;
                    switch (RC) {
                        case 12032:
                            errorMsg = Utils.getApp().getString(R.string.leica_geocom_level_error_e12032);
                            break;
                        case 12033:
                            errorMsg = Utils.getApp().getString(R.string.leica_geocom_level_error_e12033);
                            break;
                        case 12034:
                            errorMsg = Utils.getApp().getString(R.string.leica_geocom_level_error_e12034);
                            break;
                        case 12035:
                            errorMsg = Utils.getApp().getString(R.string.leica_geocom_level_error_e12035);
                            break;
                        case 12036:
                            errorMsg = Utils.getApp().getString(R.string.leica_geocom_level_error_e12036);
                            break;
                        case 12037:
                            errorMsg = Utils.getApp().getString(R.string.leica_geocom_level_error_e12037);
                            break;
                        case 12038:
                            errorMsg = Utils.getApp().getString(R.string.leica_geocom_level_error_e12038);
                            break;
                        case 12039:
                            errorMsg = Utils.getApp().getString(R.string.leica_geocom_level_error_e12039);
                            break;

                    }
                    if (errorMsg != null) {
                        if (isTest) {
                            // 是否在测试
                            for (LevelListener.LevelTestListener levelTestListener : LevelListener.getInstance().levelTestListeners) {
                                levelTestListener.onLevelTestFailed(String.valueOf(RC), errorMsg, "");
                            }
                        } else {
                            for (LevelListener.LevelReadListener levelReadListener : LevelListener.getInstance().levelReadListeners) {
                                levelReadListener.onReadFailed(String.valueOf(RC), errorMsg, "");
                            }
                        }
                    } else {
                        if (isTest) {
                            // 是否在测试
                            for (LevelListener.LevelTestListener levelTestListener : LevelListener.getInstance().levelTestListeners) {
                                levelTestListener.onLevelTestFailed(String.valueOf(RC), "", sentence.getOriginal());
                            }
                        } else {
                            for (LevelListener.LevelReadListener levelReadListener : LevelListener.getInstance().levelReadListeners) {
                                levelReadListener.onReadFailed(String.valueOf(RC), "", sentence.getOriginal());
                            }
                        }
                    }
                }
            }
        } catch (NumberFormatException e) {
            // A bad number in the code fields or in para resets state to NONE. It then reports
            // code "000" with the raw sentence as detail.
            state = LevelConstant.NONE;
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


    }

}
