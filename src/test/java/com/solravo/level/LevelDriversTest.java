package com.solravo.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import blankj.utilcode.util.Utils;

import com.solravo.level.enums.LevelEnum;

import org.junit.Test;

import java.util.List;

/** Each model's replies: readings and errors as the listeners get them. */
public class LevelDriversTest extends LevelTestCase {
    private static final String GSI_READING = "*32....+0000000000025100 *330.08+0000000000123456 \r\n";
    private static final String TRIMBLE_READING = "For M5|Adr     1|KD1       1      1   1|Rb                 "
            + "1.23456 m   |HD          25.10 m   |                       |\r\n";

    private static String text(int resId) {
        return Utils.getApp().getString(resId);
    }

    @Test
    public void geoComMeasuresThenFetchesTheResult() {
        use(LevelEnum.LEVEL_LEICA_GEOCOM).requestMeasure();
        reply("%R1P,0,0:0\r\n");
        assertEquals(2, sent.size());
        assertNotEquals(sent.get(0), sent.get(1));
        reply("%R1P,0,0:0,1.23456,25.100,0\r\n");
        Level.getInstance().requestTest();
        reply("%R1P,0,0:0\r\n");
        reply("%R1P,0,0:0,2.5,30.0,0\r\n");
        assertEquals(List.of("read 1.23456 25.1", "test 2.5 30.0"), events);
    }

    @Test
    public void geoComReportsReturnCodes() {
        use(LevelEnum.LEVEL_LEICA_GEOCOM).requestMeasure();
        reply("%R1P,0,0:12035\r\n");
        reply("%R1P,0,0:0\r\n");
        reply("%R1P,0,0:12039\r\n");
        Level.getInstance().requestMeasure();
        reply("%R1P,0,0:5\r\n");
        Level.getInstance().requestTest();
        reply("%R1P,0,x:0\r\n");
        assertEquals(List.of("failed 12035|" + text(R.string.leica_geocom_level_error_e12035) + "|",
                "failed 12039|" + text(R.string.leica_geocom_level_error_e12039) + "|",
                "failed 5||%R1P,0,0:5",
                "test failed 000|Number format exception|%R1P,0,x:0"), events);
    }

    @Test
    public void gsiReadsTwoWordsOncePerRequest() {
        use(LevelEnum.LEVEL_LEICA_GSI).requestMeasure();
        reply(GSI_READING);
        reply(GSI_READING);
        Level.getInstance().requestTest();
        reply("@W427\r\n");
        Level.getInstance().requestMeasure();
        reply("@E999\r\n");
        Level.getInstance().requestMeasure();
        String unsigned = GSI_READING.replace('+', '0');
        reply(unsigned);
        assertEquals(List.of("read 1.23456 25.1",
                "test failed @W427|" + text(R.string.leica_gsi_level_error_w427) + "|",
                "failed @E999||@E999",
                "failed 000|Number format exception|" + unsigned.replace("\r\n", "")), events);
    }

    @Test
    public void trimbleReadsFixedColumns() {
        use(LevelEnum.LEVEL_TRIMBLE).requestMeasure();
        reply(TRIMBLE_READING);
        Level.getInstance().requestMeasure();
        reply("E320\r\n");
        Level.getInstance().requestMeasure();
        reply("E999\r\n");
        Level.getInstance().requestMeasure();
        String broken = TRIMBLE_READING.replace("1.23456", "1.2 456");
        reply(broken);
        assertEquals(List.of("read 1.23456 25.1",
                "failed E320|" + text(R.string.trimble_level_error_e320) + "|",
                "failed E999||E999",
                "failed 000|Number format exception|" + broken.trim()), events);
    }

    @Test
    public void topconAndSokkiaReportErrorGroups() {
        use(LevelEnum.LEVEL_TOPCON).requestTest();
        reply("LM,1.5,20.0\u0003");
        use(LevelEnum.LEVEL_SOKKIA).requestMeasure();
        reply("LM,E421\u0003");
        Level.getInstance().requestMeasure();
        reply("LM,E499\u0003");
        assertEquals("test 1.5 20.0", events.get(0));
        assertTrue(events.get(1).startsWith("failed E421|1.An object other than the staff is being sighted."));
        assertEquals("failed E499||LM,E499", events.get(2));
    }
}
