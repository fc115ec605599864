/*
 * Builds a signed backend URL. Callers set fields and parameters in any order, and build puts them
 * into an OkHttp HttpUrl at the end. build needs hostname and path, and it returns a URL only when
 * client id, flavor and secret are also set; otherwise it returns null. The fixed fields become
 * named query parameters first, then queryParams, which OkHttp encodes, then postParams, which are
 * passed as already encoded. Last comes verify, a SHA-1 over the query, package name and secret.
 * copyFrom fills the builder from an existing URL so that URL can be signed again.
 */
package com.quabelia.airtellite.api;

import com.quabelia.airtellite.Environment;
import com.quabelia.airtellite.util.Log;
import com.quabelia.gamestore.common.DeviceUtils;

import okhttp3.HttpUrl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UrlBuilder {
    /**
     * Starts from the environment setting. copyFrom replaces it with the scheme of the copied URL.
     */
    private boolean secure = Environment.current.isSecure();
    /**
     * Both maps end up in the query string, and a repeated key keeps only its last value. HashMap
     * gives no fixed order, but the signature is computed on whatever order is emitted.
     */
    private Map<String, String> queryParams = new HashMap<>();
    private Map<String, String> postParams = new HashMap<>();
    private String clientId;
    private String hostname;
    private String path;
    private String page;
    private String flavor;
    private String customFlags;
    private String version;
    private int osVersion;
    private String device;
    private String secret;
    private int platform;
    private int screenSize;
    private String locale;
    private String timezone;
    private String carrier;
    private String operator;
    private String campaign;
    private int coreCount;
    private String dataSource;
    private String appVersion;
    private String build;
    private String packageName;
    private String hour;
    private Integer type;
    private String networkCountry;

    public UrlBuilder setClientId(String clientId) {
        this.clientId = clientId;
        return this;
    }

    public UrlBuilder setHostname(String hostname) {
        this.hostname = hostname;
        return this;
    }

    public UrlBuilder setPath(String path) {
        this.path = path;
        return this;
    }

    public UrlBuilder setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public UrlBuilder setPlatform(int platform) {
        this.platform = platform;
        return this;
    }

    public UrlBuilder setFlavor(String flavor) {
        this.flavor = flavor;
        return this;
    }

    public UrlBuilder setPage(String page) {
        this.page = page;
        return this;
    }

    public UrlBuilder setCustomFlags(String customFlags) {
        this.customFlags = customFlags;
        return this;
    }

    public UrlBuilder setOsVersion(int osVersion) {
        this.osVersion = osVersion;
        return this;
    }

    public UrlBuilder setVersion(String version) {
        this.version = version;
        return this;
    }

    public UrlBuilder setDevice(String device) {
        this.device = device;
        return this;
    }

    public UrlBuilder setScreenSize(int screenSize) {
        this.screenSize = screenSize;
        return this;
    }

    public UrlBuilder setSecret(String secret) {
        this.secret = secret;
        return this;
    }

    public UrlBuilder setLocale(String locale) {
        this.locale = locale;
        return this;
    }

    public UrlBuilder setTimezone(String timezone) {
        this.timezone = timezone;
        return this;
    }

    public UrlBuilder setCoreCount(int coreCount) {
        this.coreCount = coreCount;
        return this;
    }

    public UrlBuilder setBuild(String build) {
        this.build = build;
        return this;
    }

    public UrlBuilder addParam(String key, String value) {
        queryParams.put(key, value);
        return this;
    }

    public UrlBuilder addPostParam(String key, String value) {
        postParams.put(key, value);
        return this;
    }

    /**
     * build does not encode post parameters, so their values must already be URL-encoded, as
     * parseQuery leaves them.
     */
    public UrlBuilder addPostParams(HashMap<String, String> postParams) {
        this.postParams.putAll(postParams);
        return this;
    }

    /**
     * Query values go one by one into a map, so "?x=1&x=2" keeps only x=2.
     */
    public UrlBuilder copyFrom(HttpUrl baseUrl) {
        secure = baseUrl.isHttps();
        hostname = baseUrl.host();
        path = baseUrl.encodedPath();
        for (String name : baseUrl.queryParameterNames()) {
            for (String value : baseUrl.queryParameterValues(name)) {
                addParam(name, value);
            }
        }
        return this;
    }

    public HttpUrl build() {
        HttpUrl result = null;

        HttpUrl.Builder builder = new HttpUrl.Builder();

        if (secure) {
            builder.scheme("https");
        } else {
            builder.scheme("http");
        }

        // A missing hostname or path is only logged, and build returns null.
        if (hostname == null || path == null) {
            Log.logMessage("Hostname or path are not set properly");
        } else {
            builder.host(hostname);
            builder.encodedPath(path);

            // Without client id, flavor and secret, build sets the scheme and host but returns
            // nothing: result stays null.
            if (clientId != null && flavor != null && secret != null) {

                if (page != null) {
                    builder.addQueryParameter("page", page);
                }

                // Numeric fields that are zero or negative count as unset and are left out.
                if (platform > 0) {
                    builder.addQueryParameter("plat", Integer.toString(platform));
                }

                builder.addQueryParameter("client_id", clientId);
                builder.addQueryParameter("pkg", packageName);
                builder.addQueryParameter("fl", flavor);

                if (customFlags != null) {
                    builder.addQueryParameter("cflags", customFlags);
                }

                // The OS version is sent twice, under os and vernum.
                if (osVersion > 0) {
                    builder.addQueryParameter("os", Integer.toString(osVersion));
                    builder.addQueryParameter("vernum", Integer.toString(osVersion));
                }

                if (version != null) {
                    builder.addQueryParameter("ver", version);
                }

                if (device != null) {
                    try {
                        // URLEncoder turns a space into "+", so "Pixel 4" becomes "Pixel+4". The
                        // value is added as already encoded so those escapes are kept as they are.
                        builder.addEncodedQueryParameter("device", URLEncoder.encode(device, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        Log.logError(e);
                    }
                }

                // Unless hour is already set, the current local hour is sent padded to two digits;
                // for example, 9 becomes "09". Two builds either side of an hour boundary
                // therefore differ.
                if (hour != null) {
                    builder.addQueryParameter("hour", hour);
                } else {
                    Calendar calendar = Calendar.getInstance();
                    builder.addQueryParameter("hour", String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY)));
                }

                if (type != null) {
                    builder.addQueryParameter("tp", type.toString());
                }

                if (networkCountry != null) {
                    builder.addQueryParameter("netcn", networkCountry);
                }

                if (screenSize > 0) {
                    builder.addQueryParameter("ss", Integer.toString(screenSize));
                }

                if (locale != null) {
                    builder.addQueryParameter("locale", locale);
                }

                if (carrier != null) {
                    builder.addQueryParameter("carrier", carrier);
                }

                if (operator != null) {
                    builder.addQueryParameter("operator", operator);
                }

                if (timezone != null) {
                    try {
                        builder.addEncodedQueryParameter("timezone", URLEncoder.encode(timezone, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        Log.logError(e);
                    }
                }

                if (campaign != null) {
                    builder.addQueryParameter("campaign", campaign);
                }

                if (coreCount > 0) {
                    builder.addQueryParameter("core", Integer.toString(coreCount));
                }

                if (dataSource != null) {
                    builder.addQueryParameter("ds", dataSource);
                }

                if (appVersion != null) {
                    builder.addQueryParameter("appv", appVersion);
                }

                if (build != null) {
                    builder.addQueryParameter("build", build);
                }

                for (Map.Entry<String, String> entry: queryParams.entrySet()) {
                    final String key = entry.getKey();
                    // Null keys are skipped and null values become empty strings.
                    if (key == null) continue;
                    String value = entry.getValue();
                    if (value == null) value = "";
                    builder.addQueryParameter(key, value);
                }

                for (Map.Entry<String, String> entry: postParams.entrySet()) {
                    final String key = entry.getKey();
                    if (key == null) continue;
                    String value = entry.getValue();
                    if (value == null) value = "";
                    builder.addEncodedQueryParameter(key, value);
                }
                // The signature covers every parameter added so far, in the order they were
                // emitted, plus the package name and secret. verify is added afterwards, so it is
                // not part of what it signs. A parameter added after this line would not be
                // covered.
                String signature = sign(builder.build().encodedQuery(), packageName, secret);
                builder.addQueryParameter("verify", signature);
                result = builder.build();
            }
        }


        return result;
    }

    /**
     * SHA-1 hex of the plain concatenation query + packageName + secret, with no separator. A null
     * packageName adds the text "null".
     */
    String sign(String query, String packageName, String secret) {
        return DeviceUtils.sha1Hex(query + packageName + secret);
    }
}
