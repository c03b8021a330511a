/*
 * Acts as the app in tests by registering itself as the send, read and test listener before each
 * test. It records outgoing text in sent and every callback as a one-line string in events. After
 * each test it unregisters, restores the model chosen beforehand and clears any partial input.
 * Requests reach listeners only once the main looper runs, so reply() drains it around each input.
 */
package com.solravo.level;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solravo.level.enums.LevelEnum;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the app: records what the library sends and reports, and leaves the singletons as it
 * found them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LevelTestCase implements LevelListener.Send2LevelListener,
        LevelListener.LevelReadListener, LevelListener.LevelTestListener {
    protected final List<String> sent = new ArrayList<>();
    /**
     * Entries look like "read 1.23456 25.1" or "failed code|message|detail". For example, a
     * distance of 25.100 is concatenated from a double, so it appears as 25.1.
     */
    protected final List<String> events = new ArrayList<>();
    private LevelEnum typeBefore;

    @Before
    public void register() {
        // Captured before any test changes the choice, so that unregister() can put it back.
        typeBefore = LevelConfig.getInstance().lastLevelType;
        LevelListener.getInstance().addSend2LevelListener(this);
        LevelListener.getInstance().addLevelReadListener(this);
        LevelListener.getInstance().addLevelTestListener(this);
    }

    @After
    public void unregister() {
        LevelListener.getInstance().removeSend2LevelListener(this);
        LevelListener.getInstance().removeLevelReadListener(this);
        LevelListener.getInstance().removeLevelTestListener(this);
        // Saving through use() writes the earlier choice back to the configuration file, and
        // clearBuffer() keeps leftover bytes from reaching the next test.
        use(typeBefore).clearBuffer();
    }

    /** Chooses the model as the app does, and hands out its driver. */
    protected static Level use(LevelEnum type) {
        LevelConfig.getInstance().lastLevelType = type;
        LevelConfig.getInstance().save();
        return Level.getInstance();
    }

    /** Drops the loaded configuration, so that the next getInstance() reads level.json again. */
    protected static void forgetConfig() throws ReflectiveOperationException {
        // Depends on the private static field keeping exactly this name.
        Field field = LevelConfig.class.getDeclaredField("configInstance");
        field.setAccessible(true);
        // The null target is allowed because the field is static.
        field.set(null, null);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the request go out, then hands the instrument's reply in. */
    protected static void reply(String text) {
        // The first idle lets the pending request go out, so the reply arrives after it. The
        // second idle delivers the resulting callbacks.
        idle();
        Level.getInstance().offerBuffer(text.getBytes(StandardCharsets.US_ASCII));
        idle();
    }

    @Override
    public void sendString2Level(String content) {
        sent.add(content);
    }

    @Override
    public void sendBytes2Level(byte[] content) {
        sent.add(new String(content, StandardCharsets.US_ASCII));
    }

    @Override
    public void onReadSuccess(double reading, double distance) {
        events.add("read " + reading + " " + distance);
    }

    @Override
    public void onReadFailed(String errorCode, String errorMsg, String errorDetail) {
        events.add("failed " + errorCode + "|" + errorMsg + "|" + errorDetail);
    }

    @Override
    public void onLevelTestSuccess(double reading, double distance) {
        events.add("test " + reading + " " + distance);
    }

    @Override
    public void onLevelTestFailed(String errorCode, String errorMsg, String errorDetail) {
        events.add("test failed " + errorCode + "|" + errorMsg + "|" + errorDetail);
    }
}
