/*
 * Checks how PlatformResolver picks a platform id from the SIMs' operator codes and an ordered
 * list of preferred platforms. It also checks that PlatformConfig reads has_billing_terms without
 * a phone-number processor. resolve builds a SimOperatorReader whose loading does nothing and
 * whose operators are the given codes, so each case depends on those codes alone.
 */
package com.quabelia.gamestore.common.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlatformResolverTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** The platform for SIMs with these operators, with 1 as the default. */
    private int resolve(int[] preferred, final String... codes) {
        SimOperatorReader sims = new SimOperatorReader(context) {
            @Override
            public void loadOperators() {
            }

            @Override
            public String[] getOperators() {
                return codes;
            }
        };
        // 1 is the platform returned when no SIM matches any preferred platform, as the 31026 case
        // shows.
        return new PlatformResolver(1, context, true, preferred).resolve(sims);
    }

    @Test
    public void matchingPlatformsAreTakenInPreferenceOrder() {
        // the carrier's own SIM matches 58 by operator code and 64 by country code
        assertEquals(58, resolve(new int[] {58, 64}, "40410"));
        // The same SIM matches both platforms, and swapping the preference order swaps the result,
        // so the order decides when both match.
        assertEquals(64, resolve(new int[] {64, 58}, "40410"));
        // 40420 fails 58's operator-code match and matches only 64, so 64 wins even though 58
        // comes first.
        assertEquals(64, resolve(new int[] {58, 64}, "40420"));
        // A null code does not stop the search: the third SIM still matches, and 58 comes first in
        // the preferences.
        assertEquals(58, resolve(new int[] {58, 64}, null, "31026", "40410"));
        // No SIM matches either platform, so the default 1 comes back.
        assertEquals(1, resolve(new int[] {58, 64}, "31026"));
        // with no preference, an operator code match goes ahead of a country code match
        assertEquals(58, resolve(new int[0], "40410"));
    }

    @Test
    public void billingTermsAreReadWithoutAPhoneNumberProcessor() throws Exception {
        // The config is built from JSON holding only has_billing_terms, and hasBillingTerms must
        // still come out true.
        assertTrue(new PlatformConfig(58, new JSONObject("{\"has_billing_terms\":true}"), context, false).hasBillingTerms);
    }
}
