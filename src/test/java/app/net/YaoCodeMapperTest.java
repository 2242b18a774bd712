/*
 * Checks YaoCodeMapper: a code that is null or not six characters maps to empty. A changing line
 * maps 0 and 2 to 1, 1 and 3 to 2, and other input to empty.
 */
package app.net;

import static org.junit.Assert.*;

import org.junit.Test;

public class YaoCodeMapperTest {

    private final YaoCodeMapper mapper = new YaoCodeMapper();

    @Test
    public void codesOfAnotherLengthGiveEmpty() {
        assertEquals("", mapper.mapYaoCode("30123"));
        assertEquals("", mapper.mapYaoCode(null));
    }

    @Test
    public void changingLineMapsYinAndYangAndRejectsOthers() {
        assertEquals("1", mapper.mapChangingLine("0"));
        assertEquals("1", mapper.mapChangingLine("2"));
        assertEquals("2", mapper.mapChangingLine("1"));
        assertEquals("2", mapper.mapChangingLine("3"));
        assertEquals("", mapper.mapChangingLine("4"));
    }
}
