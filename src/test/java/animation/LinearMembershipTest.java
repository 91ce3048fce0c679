/*
 * Checks that LinearMembership(0, 750) gives 0 at or below 0, 1 at or above 750, and a
 * proportional value between them, so 375 gives 375 / 750 = 0.5.
 */
package animation;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LinearMembershipTest {

    @Test
    public void rampsLinearlyBetweenStartAndEndAndClampsOutside() {
        MembershipFunction membership = new LinearMembership(0.0, 750.0);

        assertEquals(0.0, membership.membership(-1.0), 0.0);
        assertEquals(0.0, membership.membership(0.0), 0.0);
        assertEquals(0.5, membership.membership(375.0), 1e-9);
        assertEquals(1.0, membership.membership(750.0), 0.0);
        assertEquals(1.0, membership.membership(751.0), 0.0);
    }
}
