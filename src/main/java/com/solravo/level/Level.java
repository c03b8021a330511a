/*
 * Turns raw bytes from a connected level into sentences, hands each one to a protocol subclass,
 * and sends commands to the level through the registered send listeners. offerBuffer passes
 * incoming bytes to the shared SentenceExtractor, which fills this object's queue. It then drains
 * the queue and calls processSentence for each non-empty sentence. Every send first calls
 * clearBuffer, which discards pending extractor data and queued sentences so a new reply is not
 * mixed with leftovers. getInstance keeps one shared instance and replaces it whenever the
 * configured level type no longer matches its class.
 */
package com.solravo.level;

import android.util.Log;

import androidx.annotation.Keep;

import blankj.utilcode.util.AppUtils;
import blankj.utilcode.util.StringUtils;
import blankj.utilcode.util.ToastUtils;
import blankj.utilcode.util.Utils;

import com.solravo.level.protocol.leica_geocom.LeicaGeoComLevel;
import com.solravo.level.protocol.leica_gsi.LeicaGsiLevel;
import com.solravo.level.protocol.topcon_sokkia.SokkiaLevel;
import com.solravo.level.protocol.topcon_sokkia.TopconLevel;
import com.solravo.level.protocol.trimble.TrimbleLevel;
import com.solravo.level.sentence.Sentence;
import com.solravo.level.sentence.SentenceExtractor;
import com.solravo.utils.BytesUtil;
import com.solravo.utils.ThreadPoolUtil;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * @Description： 水准仪类型
 */
@Keep
public abstract class Level {
    /**
     * Shared instance returned by getInstance; it is replaced by a fresh object when the
     * configured type changes.
     */
    private static Level levelInstance = null;
    /**
     * Holds one of the LevelConstant values; subclasses use it to know which reply they are
     * waiting for.
     */
    protected int state = LevelConstant.NONE;
    private final ConcurrentLinkedQueue<Sentence> sentenceQueue = new ConcurrentLinkedQueue<>();
    /**
     * Chooses whether subclasses report results to test listeners (true) or to read listeners
     * (false).
     */
    protected boolean isTest = false;

    public Level() {

    }

    // 初始化水准仪
    public abstract void init();

    // 下发测试命令
    public abstract void requestTest();

    // 下发测量命令
    public abstract void requestMeasure();

    // 收到水准仪语句后
    public abstract void processSentence(Sentence sentence);


    /**
     * @param new_buffer 读到的内容
     * @Description： 接收语句
     **/
    public void offerBuffer(byte[] new_buffer) {

        // An empty read returns before the extractor is touched.
        if (new_buffer.length == 0) {
            return;
        }
        if (AppUtils.isAppDebug()) {
            Log.d("receiveBytes", "length:" + new_buffer.length + "," + BytesUtil.bytesToHexString(new_buffer));
        }
        // Sentences found in these bytes are added to sentenceQueue. Draining happens below under
        // the queue's lock, so two callers never run processSentence for this queue at the same
        // time.
        SentenceExtractor.getInstance().extractLevelMessages(new_buffer, sentenceQueue);
        synchronized (sentenceQueue) {
            while (!sentenceQueue.isEmpty()) {
                Sentence sentence = sentenceQueue.poll();
                if (sentence == null) {
                    continue;
                }
                // Null and empty sentences are skipped, so processSentence can call getOriginal
                // without checking it.
                if (StringUtils.isEmpty(sentence.getOriginal())) {
                    continue;
                }
                if (AppUtils.isAppDebug()) {
                    Log.d("sentence_original", sentence.getOriginal());
                }
                // When Utils.isTest is set, each sentence is also shown as a toast, both as text
                // and as hex.
                if (Utils.isTest) {
                    ToastUtils.showShort(sentence.getOriginal() + "," + BytesUtil.bytesToHexString(sentence.getOriginal().getBytes()));
                }
                if ("".equals(sentence.getOriginal())) {
                    continue;
                }
                processSentence(sentence);
            }
        }
    }

    /**
     * Drops both the extractor's pending data and any queued sentences; it is called before every
     * send.
     */
    public void clearBuffer() {
        SentenceExtractor.getInstance().clearBuffer();
        sentenceQueue.clear();
    }

    /**
     * @param content 要发送给对应水准仪的内容
     * @Description： 发送给水准仪
     **/
    public void sendString2Level(String content) {
        Log.d("sendString2BT", content.replaceAll("[\r\n]", "") + ":" + BytesUtil.bytesToHexString(content.getBytes()));
        // Clearing before sending keeps stale data from an earlier exchange out of the parse of
        // this command's reply.
        clearBuffer();
        for (LevelListener.Send2LevelListener send2LevelListener : LevelListener.getInstance().send2LevelListeners) {
            // Each send listener is invoked through ThreadPoolUtil.executeInMain; with no
            // listeners registered, the command goes nowhere.
            ThreadPoolUtil.executeInMain(() -> send2LevelListener.sendString2Level(content));
        }
    }

    public void sendBytes2Level(byte[] bytes) {
        clearBuffer();
        for (LevelListener.Send2LevelListener send2LevelListener : LevelListener.getInstance().send2LevelListeners) {
            ThreadPoolUtil.executeInMain(() -> send2LevelListener.sendBytes2Level(bytes));
        }
    }

    /**
     * @Description： 获取水准仪实例
     **/
    public static Level getInstance() {
        // A new subclass instance is created only when the stored one is of a different class.
        // Switching the type in LevelConfig therefore starts with state NONE and isTest false.
        switch (LevelConfig.getInstance().lastLevelType) {
            case LEVEL_LEICA_GSI -> {
                if (! (levelInstance instanceof LeicaGsiLevel)) {
                    levelInstance = new LeicaGsiLevel();
                }
            }
            case LEVEL_TRIMBLE -> {
                if (! (levelInstance instanceof TrimbleLevel)) {
                    levelInstance = new TrimbleLevel();
                }
            }
            case LEVEL_TOPCON -> {
                if (! (levelInstance instanceof TopconLevel)) {
                    levelInstance = new TopconLevel();
                }
            }
            case LEVEL_SOKKIA -> {
                if (! (levelInstance instanceof SokkiaLevel)) {
                    levelInstance = new SokkiaLevel();
                }
            }
            // LEVEL_LEICA_GEOCOM lands here, as does any value not matched above.
            default -> {
                if (! (levelInstance instanceof LeicaGeoComLevel)) {
                    levelInstance = new LeicaGeoComLevel();
                }
            }
        }
        return levelInstance;
    }

}
