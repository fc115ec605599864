/*
 * Checks UrlBuilder's query layout and signature, and ApiClient's query parsing. A shared builder
 * sets host, path, client, flavor, secret and package.
 */
package com.quabelia.airtellite.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quabelia.gamestore.common.DeviceUtils;

import java.util.HashMap;

import okhttp3.HttpUrl;

import org.junit.Test;

public class UrlBuilderTest {

    private static UrlBuilder builder() {
        return new UrlBuilder().setHostname("localhost").setPath("/portal/page.php")
                .setClientId("c1").setFlavor("18").setSecret("s3cret").setPackageName("pkg");
    }

    @Test
    public void sendsTheSetFieldsAndSignsTheQueryBeforeVerify() {
        HttpUrl url = builder().setPage("airtel_games").setPlatform(58).setCustomFlags("").setOsVersion(35)
                .setVersion("15").setDevice("Pixel 5").setScreenSize(4).setLocale("en_IN").setTimezone("Asia/Kolkata")
                .setCoreCount(1).setBuild("airtel_lite").addParam("app_id", "101").addPostParam("alias", "top+games").build();
        String query = url.encodedQuery();
        assertEquals("/portal/page.php", url.encodedPath());
        // The hour value changes with the clock, so the query is checked in two parts around it.
        assertTrue(query, query.startsWith("page=airtel_games&plat=58&client_id=c1&pkg=pkg&fl=18&cflags=&os=35&vernum=35&ver=15&device=Pixel+5&hour="));
        // Spaces become "+", the timezone's slash becomes %2F, and a "+" already in a value stays
        // as given.
        assertTrue(query, query.contains("&ss=4&locale=en_IN&timezone=Asia%2FKolkata&core=1&build=airtel_lite&app_id=101&alias=top+games&verify="));
        String signed = query.substring(0, query.lastIndexOf("&verify="));
        // The signature is the SHA-1 hex of the query up to "&verify=", followed by the package
        // name and then the secret.
        assertEquals(DeviceUtils.sha1Hex(signed + "pkg" + "s3cret"), url.queryParameter("verify"));
    }

    @Test
    public void leavesOutUnsetNumbersAndNeedsHostPathAndSecret() {
        String query = builder().build().encodedQuery();
        // Keys never set, such as page, plat and os, do not appear at all.
        assertTrue(query, query.startsWith("client_id=c1&pkg=pkg&fl=18&hour="));
        // A missing hostname or secret makes build return null instead of a URL.
        assertNull(builder().setHostname(null).build());
        assertNull(builder().setSecret(null).build());
    }

    @Test
    public void parseQueryKeepsWholePairsOnly() {
        ApiClient client = new ApiClient(null, null, null, null);
        HashMap<String, String> expected = new HashMap<>();
        expected.put("phone", "123");
        expected.put("auth", "9");
        // The leading empty segment and the three-part bad=x=y are dropped, and the repeated phone
        // pair collapses into one entry.
        assertEquals(expected, client.parseQuery("&phone=123&auth=9&bad=x=y&phone=123"));
        expected.remove("auth");
        assertEquals(expected, client.parseQuery("phone=123"));
    }
}
