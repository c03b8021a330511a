/*
 * Keeps one shared set of callback lists that links Level to the rest of the app. Level iterates
 * send2LevelListeners to deliver outgoing commands. Protocol classes such as LeicaGeoComLevel
 * iterate levelTestListeners or levelReadListeners, chosen by their isTest flag, to report
 * results. The add methods ignore a listener already present by equals, and the remove methods do
 * nothing for an unknown one.
 */
package com.solravo.level;

import java.util.ArrayList;
import java.util.List;

public class LevelListener {
    private static LevelListener levelListenerInstance = null;

    public static LevelListener getInstance() {
        if (levelListenerInstance == null) {
            levelListenerInstance = new LevelListener();
        }
        return levelListenerInstance;
    }

    /**
     * The lists are public ArrayLists that callers iterate directly, so adding or removing a
     * listener of the same list inside a callback loop throws ConcurrentModificationException.
     */
    public List<Send2LevelListener> send2LevelListeners = new ArrayList<>();
    public List<LevelReadListener> levelReadListeners = new ArrayList<>();

    public List<LevelTestListener> levelTestListeners = new ArrayList<>();

    public void addLevelTestListener(LevelTestListener levelTestListener) {
        if (!levelTestListeners.contains(levelTestListener)) {
            levelTestListeners.add(levelTestListener);
        }
    }

    public void removeLevelTestListener(LevelTestListener levelTestListener) {
        levelTestListeners.remove(levelTestListener);
    }

    public void addSend2LevelListener(Send2LevelListener send2LevelListener) {
        if (!send2LevelListeners.contains(send2LevelListener)) {
            send2LevelListeners.add(send2LevelListener);
        }
    }

    public void removeSend2LevelListener(Send2LevelListener send2LevelListener) {
        send2LevelListeners.remove(send2LevelListener);
    }

    public void addLevelReadListener(LevelReadListener levelReadListener) {
        if (!levelReadListeners.contains(levelReadListener)) {
            levelReadListeners.add(levelReadListener);
        }
    }

    public void removeLevelReadListener(LevelReadListener levelReadListener) {
        levelReadListeners.remove(levelReadListener);
    }


    /**
     * Implemented by the transport; it receives each outgoing command either as a string or as raw
     * bytes.
     */
    public interface Send2LevelListener {
        void sendString2Level(String content);

        void sendBytes2Level(byte[] content);
    }

    /**
     * @Description： 读数回调
     **/
    public interface LevelReadListener {
        /**
         * Called with the reading and distance parsed from a successful reply when isTest is
         * false.
         */
        void onReadSuccess(double reading, double distance);

        /**
         * errorCode is the reply's return code, or "000" for a parse failure; errorMsg or
         * errorDetail may be empty.
         */
        void onReadFailed(String errorCode, String errorMsg, String errorDetail);
    }

    /**
     * @Description： 水准仪传来测试信息回调
     **/
    public interface LevelTestListener {
        /**
         * Same as onReadSuccess, but for replies that arrive while isTest is set.
         */
        void onLevelTestSuccess(double reading, double distance);

        void onLevelTestFailed(String errorCode, String errorMsg, String errorDetail);
    }
}
