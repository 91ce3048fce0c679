/*
 * Checks that CDNTrace turns the colo code in key=value trace text into a city and a two-letter
 * country. It gives empty strings when the code is unknown or its line is malformed.
 */
package uk.co.lorbero.sdk.webservice;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CDNTraceTest {

    @Test
    public void knownColoGivesCityAndIsoCountry() throws Exception {
        CDNTrace trace = new CDNTrace("fl=12f\nh=localhost\ncolo=LHR\nloc=GB\n");

        assertEquals("London", trace.getCity());
        assertEquals("GB", trace.getCountry());
    }

    @Test
    public void unknownOrMalformedColoGivesEmptyStrings() throws Exception {
        CDNTrace unknown = new CDNTrace("colo=XYZ\n");
        assertEquals("", unknown.getCity());
        assertEquals("", unknown.getCountry());

        // No "=", an empty value and a second "=" are all dropped.
        CDNTrace malformed = new CDNTrace("colo\ncolo=\ncolo=AMS=x\n");
        assertEquals("", malformed.getCity());
        assertEquals("", malformed.getCountry());
    }

    @Test
    public void laterColoLineOverridesEarlierOne() throws Exception {
        // WAW has no loc line here yet still gives PL, so the country follows the colo code; the
        // line without "=" between the two colo lines does not stop the later one from being read.
        CDNTrace trace = new CDNTrace("colo=LHR\nbroken line\ncolo=WAW\n");

        assertEquals("Warsaw", trace.getCity());
        assertEquals("PL", trace.getCountry());
    }
}
