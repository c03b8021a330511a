package com.solravo.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.solravo.level.enums.LevelEnum;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Sending to the instrument and splitting what comes back. */
public class LevelLinkTest extends LevelTestCase {

    @Test
    public void requestsReachEveryListenerOnceOnTheMainThread() {
        List<String> second = new ArrayList<>();
        LevelListener.Send2LevelListener onMain = new LevelListener.Send2LevelListener() {
            @Override
            public void sendString2Level(String content) {
                assertEquals(Looper.getMainLooper(), Looper.myLooper());
                second.add(content);
            }

            @Override
            public void sendBytes2Level(byte[] content) {
                second.add(new String(content, StandardCharsets.US_ASCII));
            }
        };
        LevelListener.getInstance().addSend2LevelListener(onMain);
        LevelListener.getInstance().addSend2LevelListener(this);
        try {
            use(LevelEnum.LEVEL_LEICA_GSI).requestMeasure();
            assertTrue(sent.isEmpty());
            idle();
            assertEquals(List.of("GET/M/WI32/WI330\r\n"), sent);
            Level.getInstance().requestTest();
            Level.getInstance().sendBytes2Level(new byte[]{0x41, 0x0D, 0x0A});
            idle();
            assertEquals(List.of("GET/M/WI32/WI330\r\n", "GET/M/WI32/WI330\r\n", "A\r\n"), sent);
            assertEquals(sent, second);
        } finally {
            LevelListener.getInstance().removeSend2LevelListener(onMain);
        }
        use(LevelEnum.LEVEL_TOPCON).requestMeasure();
        idle();
        assertTrue(sent.get(3).endsWith("\r\n"));
        assertEquals(3, second.size());
    }

    @Test
    public void aSendDropsPartialInput() {
        use(LevelEnum.LEVEL_TOPCON).offerBuffer("LM,9.0".getBytes(StandardCharsets.US_ASCII));
        Level.getInstance().requestMeasure();
        reply("LM,1.5,20.0\u0003");
        assertEquals(List.of("read 1.5 20.0"), events);
    }

    @Test
    public void sentencesJoinAcrossReadsAndEndAtEachLineBreak() {
        use(LevelEnum.LEVEL_LEICA_GSI).requestMeasure();
        reply("@E9");
        reply("99\r\n");
        for (String end : new String[]{"\n", "\r"}) {
            Level.getInstance().requestMeasure();
            reply("@E998" + end);
        }
        Level.getInstance().requestMeasure();
        reply("\n@E997\r\n");
        assertEquals(List.of("failed @E999||@E999", "failed @E998||@E998", "failed @E998||@E998",
                "failed @E997||@E997"), events);
    }

    @Test
    public void etxEndsAFrameOnlyForTopconAndSokkia() {
        use(LevelEnum.LEVEL_SOKKIA).requestMeasure();
        reply("LM,1.5,\r\n");
        reply("20.0\u0003");
        use(LevelEnum.LEVEL_TRIMBLE).requestMeasure();
        reply("E202\u0003");
        assertEquals(List.of("read 1.5 20.0"), events);
        reply("\r\n");
        assertEquals("failed E202\u0003||E202\u0003", events.get(1));
    }

    @Test
    public void emptySentencesNeverReachTheDriver() {
        use(LevelEnum.LEVEL_LEICA_GSI).requestMeasure();
        reply("\r\n\r\n\n\r");
        reply("@E999\r\n");
        assertEquals(List.of("failed @E999||@E999"), events);
    }
}
