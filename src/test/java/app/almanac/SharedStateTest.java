/*
 * Checks the static state that screens share: AppFlags' static-hexagram test, its round trip of a
 * reading through a JSON parameter, and AppState's one-shot deleted flag. The fields are static
 * and outlive a single test, so each test sets every field it later reads.
 */
package app.almanac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

import app.net.AppState;

public class SharedStateTest {

    @Test
    public void staticGuaIsOneWithoutMovingLines() {
        // isStaticGua holds only when no line uses a moving digit, 0 or 3.
        AppFlags.yaoCode = "121212";
        assertTrue(AppFlags.isStaticGua());
        AppFlags.yaoCode = "121213";
        assertFalse(AppFlags.isStaticGua());
        AppFlags.yaoCode = "021212";
        assertFalse(AppFlags.isStaticGua());
    }

    @Test
    public void lyParamLoadsBackThroughIsValidRecord() throws Exception {
        AppFlags.yaoCode = "";
        // With an empty code, no parameter is built.
        assertEquals("", AppFlags.getLyParam());

        AppFlags.question = "q";
        AppFlags.note = "n";
        AppFlags.yaoCode = "120312";
        AppFlags.year = 2024;
        AppFlags.month = 3;
        AppFlags.day = 5;
        AppFlags.hour = 13;
        AppFlags.minute = 7;
        String param = AppFlags.getLyParam();
        // The JSON uses keys such as input_gua and minite, the same keys isValidRecord reads back.
        JSONObject jo = new JSONObject(param);
        assertEquals("120312", jo.getString("input_gua"));
        assertEquals(7, jo.getInt("minite"));

        // These fields are overwritten so the reload below can be seen restoring them from param.
        AppFlags.yaoCode = "111111";
        AppFlags.year = 1990;
        AppFlags.question = "";
        // A valid record is written back into AppFlags, restoring the code, the date and the
        // question.
        assertTrue(AppFlags.isValidRecord(param));
        assertEquals("120312", AppFlags.yaoCode);
        assertEquals(2024, AppFlags.year);
        assertEquals("q", AppFlags.question);
    }

    @Test
    public void invalidRecordsLeaveTheReadingAlone() {
        AppFlags.yaoCode = "111111";
        // Null, text that is not JSON, a code with a letter in it, and month 13 are all rejected.
        // In each case yaoCode keeps its earlier value.
        assertFalse(AppFlags.isValidRecord(null));
        assertFalse(AppFlags.isValidRecord("not json"));
        assertFalse(AppFlags.isValidRecord("{\"name\":\"q\",\"y_y\":2024,\"y_m\":3,\"y_d\":5,"
                + "\"hour\":13,\"minite\":7,\"input_gua\":\"12a312\"}"));
        assertFalse(AppFlags.isValidRecord("{\"name\":\"q\",\"y_y\":2024,\"y_m\":13,\"y_d\":5,"
                + "\"hour\":13,\"minite\":7,\"input_gua\":\"120312\"}"));
        assertEquals("111111", AppFlags.yaoCode);
    }

    @Test
    public void itemDeletedIsReportedOnce() {
        // Only result code 8 counts as deleted. Reading it resets the code to 0, so a second call
        // answers false.
        AppState.resultCode = 9;
        assertFalse(AppState.isItemDeleted());
        AppState.resultCode = 8;
        assertTrue(AppState.isItemDeleted());
        assertEquals(0, AppState.resultCode);
        assertFalse(AppState.isItemDeleted());
    }
}
