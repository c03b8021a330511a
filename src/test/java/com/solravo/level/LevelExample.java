package com.solravo.level;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solravo.level.enums.LevelEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The app's part: a link that prints what is sent, listeners that print what comes back, and for
 * each model a request followed by the instrument's reply, delivered in two pieces. Run it with
 * {@code mvn -q test -Dtest=LevelExample}.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelExample {

    @Test
    public void run() {
        LevelListener.getInstance().addSend2LevelListener(new LevelListener.Send2LevelListener() {
            @Override
            public void sendString2Level(String content) {
                System.out.println("  sent:    " + content.trim());
            }

            @Override
            public void sendBytes2Level(byte[] content) {
                System.out.println("  sent " + content.length + " bytes");
            }
        });
        LevelListener.getInstance().addLevelReadListener(new LevelListener.LevelReadListener() {
            @Override
            public void onReadSuccess(double reading, double distance) {
                System.out.println("  reading " + reading + " m, distance " + distance + " m");
            }

            @Override
            public void onReadFailed(String errorCode, String errorMsg, String errorDetail) {
                System.out.println("  error " + errorCode + ": " + errorMsg + " " + errorDetail);
            }
        });
        LevelListener.getInstance().addLevelTestListener(new LevelListener.LevelTestListener() {
            @Override
            public void onLevelTestSuccess(double reading, double distance) {
                System.out.println("  test: reading " + reading + " m, distance " + distance + " m");
            }

            @Override
            public void onLevelTestFailed(String errorCode, String errorMsg, String errorDetail) {
                System.out.println("  test error " + errorCode + ": " + errorMsg + " " + errorDetail);
            }
        });

        measure(LevelEnum.LEVEL_LEICA_GEOCOM, false, "%R1P,0,0:0\r\n", "%R1P,0,0:0,1.23456,25.100,0\r\n");
        measure(LevelEnum.LEVEL_LEICA_GSI, true,
                "*32....+0000000000025100 *330.08+0000000000123456 \r\n");
        measure(LevelEnum.LEVEL_TRIMBLE, false, "For M5|Adr     1|KD1       1      1   1|Rb                 "
                + "1.23456 m   |HD          25.10 m   |                       |\r\n");
        measure(LevelEnum.LEVEL_TOPCON, false, "LM,1.2345,25.10\u0003");
        measure(LevelEnum.LEVEL_SOKKIA, false, "LM,1.3456,\r\n30.20\u0003");
        measure(LevelEnum.LEVEL_TRIMBLE, false, "E323\r\n");
    }

    private static void measure(LevelEnum type, boolean test, String... replies) {
        LevelConfig.getInstance().lastLevelType = type;
        LevelConfig.getInstance().save();
        System.out.println(type.getName() + (test ? " (test)" : ""));
        if (test) {
            Level.getInstance().requestTest();
        } else {
            Level.getInstance().requestMeasure();
        }
        for (String reply : replies) {
            shadowOf(Looper.getMainLooper()).idle();
            byte[] bytes = reply.getBytes(StandardCharsets.US_ASCII);
            int cut = bytes.length / 2;
            Level.getInstance().offerBuffer(Arrays.copyOfRange(bytes, 0, cut));
            Level.getInstance().offerBuffer(Arrays.copyOfRange(bytes, cut, bytes.length));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
