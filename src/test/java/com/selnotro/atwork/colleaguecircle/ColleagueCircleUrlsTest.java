/*
 * Checks the plain string filling of entry URL templates. User placeholders take userId, domainId,
 * username and orgCode in that argument order. Share placeholders take summary, orgCode, icon, url
 * and forwardMode. An unknown placeholder such as {{other}} stays as it is, and an already encoded
 * URL value is inserted unchanged.
 */
package com.selnotro.atwork.colleaguecircle;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ColleagueCircleUrlsTest {

    @Test
    public void entryTemplatesAreFilledWithTheUserAndTheShare() {
        assertEquals("https://circle/u?uid=u1&d=dom&o=org9&n=Ann",
                ColleagueCircleUrlsKt.fillUserPlaceholders("https://circle/u?uid={{userId}}&d={{domainId}}&o={{orgCode}}&n={{username}}",
                        "u1", "dom", "Ann", "org9"));
        // Replacements run in turn, so a value holding a later placeholder is filled too.
        assertEquals("x=org9", ColleagueCircleUrlsKt.fillUserPlaceholders("x={{userId}}", "{{orgCode}}", "d", "n", "org9"));
        assertEquals("s=Hi&o=o1&i=ic&u=http%3A%2F%2Fa&f=1&{{other}}",
                ColleagueCircleUrlsKt.fillSharePlaceholders("s={{summary}}&o={{orgCode}}&i={{icon}}&u={{url}}&f={{forwardMode}}&{{other}}",
                        "Hi", "o1", "ic", "http%3A%2F%2Fa", "1"));
    }
}
