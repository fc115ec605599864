/*
 * Talks to the backend over OkHttp and implements AuthServices for the app. All reads go through
 * execute, which sends a GET and gives null when the call fails. fetchObject and fetchArray parse
 * the body as JSON. getResponse, getData and postData first shape the URL with UrlBuilder and
 * applyCommonParams, which add device data, the platform and a signature. Login state and other
 * stored strings share one private preferences file. getPlatform reads authSession and profile,
 * which are set through setters after construction and may stay null.
 */
package com.quabelia.airtellite.api;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.quabelia.airtellite.DeviceInfo;
import com.quabelia.airtellite.Environment;
import com.quabelia.airtellite.UserAgentProvider;
import com.quabelia.airtellite.auth.AuthActivity;
import com.quabelia.airtellite.auth.AuthClient;
import com.quabelia.airtellite.util.StringUtils;
import com.quabelia.airtellite.util.Log;
import com.quabelia.airtellite.profile.Profile;
import com.quabelia.gamestore.auth.AuthMethod;
import com.quabelia.gamestore.auth.AuthServices;
import com.quabelia.gamestore.common.DeviceUtils;
import com.quabelia.gamestore.common.HttpResponse;
import com.quabelia.gamestore.common.platform.PlatformResolver;
import com.quabelia.gamestore.common.platform.SimOperatorReader;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient implements AuthServices {

    /**
     * Shared by every request. execute and postData call it synchronously, so each request blocks
     * the calling thread until the response arrives.
     */
    private final OkHttpClient client;
    private final Context context;
    private final DeviceInfo deviceInfo;
    private final UserAgentProvider appIdentity;
    /**
     * authSession and profile stay null until setAuthSession or setProfile is called. getPlatform
     * falls back to SIM-based resolution in that case.
     */
    private AuthClient authSession;
    private Profile profile;
    /**
     * A single preferences file holds the two auth keys below and also any key passed to
     * saveStored, removeStored or getStored. A stored key named "auth_type" or "auth_profile"
     * would therefore overwrite login state.
     */
    private final static String PREFERENCES_AUTH = "AUTH_INFO";
    private final static String PREFERENCES_AUTH_TYPE = "auth_type";
    private final static String PREFERENCES_AUTH_PROFILE = "auth_profile";

    public ApiClient(Context appContext,
                     OkHttpClient httpClient,
                     DeviceInfo deviceInfo,
                     UserAgentProvider appIdentity) {
        this.context = appContext;
        this.client = httpClient;
        this.deviceInfo = deviceInfo;
        this.appIdentity = appIdentity;
    }

    public void setAuthSession(AuthClient authSession) {
        this.authSession = authSession;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }


    /**
     * @return the response as a JSONObject, or the first object of a JSON array;
     * null otherwise
     */
    public JSONObject fetchObject(HttpUrl url) {
        JSONObject object = null;
        Log.logMessage("URL: " + url.toString());
        try {
            // execute already logs network errors and turns them into null. The catch below only
            // covers reading the body.
            Response response = execute(url);

            if (response != null) {
                object = parseJsonResponse(response.body().string());
            }
        } catch (IOException e) {
            Log.logError(e);
        }
        return object;
    }


    /**
     * @return the response as a JSONArray, null otherwise
     */
    public JSONArray fetchArray(HttpUrl url) {
        Log.logMessage("URL: " + url.toString());
        JSONArray array = null;
        try {
            Response response = execute(url);

            if (response != null) {
                // Unlike fetchObject, a body holding a single JSON object gives null here, because
                // only an array is accepted.
                array = parseArray(response.body().string());
            }
        } catch (IOException e) {
            Log.logError(e);
        }
        return array;
    }

    /**
     * Tries the body as an object first, then as an array. For "[{...},{...}]" it returns the
     * first element. For "[]" or "[1,2]" it returns null, because optJSONObject(0) finds no
     * object.
     */
    private JSONObject parseJsonResponse(String jsonBody) {
        JSONObject result = parseObject(jsonBody);

        if (result == null) {

            JSONArray array = parseArray(jsonBody);

            if (array != null && array.length() > 0) {
                result = array.optJSONObject(0);
            }
        }

        return result;
    }

    /**
     * Malformed JSON gives null instead of an exception, which lets parseJsonResponse fall through
     * to the array attempt.
     */
    private JSONObject parseObject(String jsonBody) {
        JSONObject object = null;
        try {
            object = new JSONObject(jsonBody);
        } catch (JSONException e) {
        }
        return object;
    }

    private JSONArray parseArray(String jsonBody) {
        JSONArray array = null;
        try {
            array = new JSONArray(jsonBody);
        } catch (JSONException e) {
        }
        return array;
    }

    /**
     * The Request.Builder default is GET. The raw response is returned whatever its status code,
     * and callers read the body without checking it. Only an IOException from the call gives null.
     */
    private Response execute(HttpUrl url) {

        final Request request = new Request.Builder()
                .url(url)
                .build();

        Response response = null;

        try {
            response = client.newCall(request).execute();
        } catch (IOException e) {
            Log.logError(e);
        }
        return response;
    }

    @Override
    public String[] getScopes() {
        return new String[] { "AUTH_AIRTEL" , "AUTH_PHONE" };
    }

    @Override
    public AuthMethod getAuthMethod(Context appContext) {
        final SharedPreferences preferences = appContext.getSharedPreferences(PREFERENCES_AUTH,
                Context.MODE_PRIVATE);
        final String type = preferences.getString(PREFERENCES_AUTH_TYPE, null);
        final String profile = preferences.getString(PREFERENCES_AUTH_PROFILE, null);
        // A missing or empty type means nothing is stored and gives null. A non-null AuthMethod
        // may still carry a null profile.
        return type == null || type.isEmpty() ? null : new AuthMethod(type, profile);
    }

    @Override
    public void registerAuthMethod(Context appContext, AuthMethod authMethod) {
        final SharedPreferences preferences = appContext.getSharedPreferences(PREFERENCES_AUTH,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREFERENCES_AUTH_TYPE, authMethod.type);
        editor.putString(PREFERENCES_AUTH_PROFILE, authMethod.profile);
        // apply() writes to disk later, but the in-memory preferences change at once, so a
        // getAuthMethod call right after this sees the new values.
        editor.apply();
    }

    @Override
    public boolean isLoggedIn(Context appContext) {
        // Login state comes only from the stored auth type, not from authSession.
        return getAuthMethod(appContext) != null;
    }

    @Override
    public void resetSession(Context appContext) {
    }

    @Override
    public void clearCredentials(Context appContext) {
        final SharedPreferences preferences = appContext.getSharedPreferences(PREFERENCES_AUTH,
                Context.MODE_PRIVATE);
        // Only the two auth keys are removed. Values saved through saveStored stay in the file.
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(PREFERENCES_AUTH_TYPE);
        editor.remove(PREFERENCES_AUTH_PROFILE);
        editor.apply();
    }

    @Override
    public Intent getAuthIntent(Context appContext, Bundle bundle) {
        // This is an explicit intent to AuthActivity carrying the caller's extras. setPackage
        // limits resolution to this app's own package.
        final Intent intent = new Intent(appContext, AuthActivity.class);
        intent.putExtras(bundle);
        intent.setPackage(appContext.getPackageName());
        return intent;
    }

    @Override
    public void onActivityCreate(Activity activity) {
    }

    @Override
    public void onActivityResume(Activity activity) {
    }

    @Override
    public void onActivityPause(Activity activity) {
    }

    @Override
    public void onActivityDestroy(Activity activity) {
    }

    @Override
    public void trackEvent(String id, JSONObject jsonObject) {
    }

    @Override
    public void logError(Exception e) {
        Log.logError(e);
    }

    @Override
    public void clearProperty(String name) {
        Log.logMessage(name);
    }

    @Override
    public void setProperty(String name, Object object) {
    }

    @Override
    public int getPlatform() {
        int platform;

        // Resolves from the SIM operators when a session exists but is not authenticated, or when
        // there is no profile. Otherwise the profile's platform id is used.
        if ((authSession != null && !authSession.isAuthenticated()) || profile == null) {
            // A new reader and resolver are built on every call, and applyCommonParams calls this
            // for each request, so the SIM operators are read again each time.
            SimOperatorReader reader = new SimOperatorReader(context.getApplicationContext());
            reader.loadOperators();

            // The resolver is built with fixed arguments and answers from the operators the reader
            // just loaded, so loadOperators must run before resolve.
            PlatformResolver platformResolver = new PlatformResolver(
                    64,
                    context.getApplicationContext(),
                    true,
                    new int[]{58, 64}
            );

            platform = platformResolver.resolve(reader);
        } else {
            platform = profile.getPlatformId();
        }

        return platform;
    }

    @Override
    public String getResponse(String origin, String path, String dataString) {
        // Builds a signed GET on the exec host with the path "/" + path + ".php"; for example,
        // "score" becomes "/score.php". The key=value pairs from dataString go into the query
        // string as already-encoded parameters. Any failure returns "", which a caller cannot tell
        // apart from an empty body.
        final UrlBuilder urlBuilder = new UrlBuilder();
        urlBuilder.setHostname(Environment.current.getExecHost())
                .setPath("/" + path + ".php");
        applyCommonParams(urlBuilder);
        urlBuilder.addPostParams(parseQuery(dataString));

        String result;
        try {
            Response response = execute(urlBuilder.build());
            if (response == null) {
                result = "";
            } else {
                result = response.body().string();
            }
        } catch (IOException e) {
            Log.logError(e);
            result = "";
        }
        return result;
    }

    /**
     * Sets client id, flavor and secret, which UrlBuilder.build needs before it returns a URL
     * instead of null. It changes and returns the same builder, so it can run before or after the
     * path and parameters are set. The client id is the SHA-1 hex of the user agent. The flavor is
     * FLAVOR as text, "18". The empty custom flags string still produces an empty cflags
     * parameter. The platform is worked out again on each call.
     */
    public UrlBuilder applyCommonParams(UrlBuilder urlBuilder) {
            final String packageName = context.getPackageName();
        return urlBuilder.setPackageName(packageName)
                .setClientId(DeviceUtils.sha1Hex(appIdentity.getUserAgent(context)))
                .setFlavor(Integer.toString(FLAVOR))
                .setCustomFlags("")
                .setVersion(deviceInfo.getRelease())
                .setOsVersion(deviceInfo.getSdkInt())
                .setDevice(deviceInfo.getModel())
                .setBuild("airtel_lite")
                .setScreenSize(deviceInfo.getScreenSize())
                .setLocale(Locale.getDefault().toString())
                .setTimezone(new GregorianCalendar().getTimeZone().getID())
                .setCoreCount(1)
                .setSecret("YOUR_API_SECRET")
                .setPlatform(this.getPlatform());
    }

    @Override
    public void saveStored(Context appContext, String key, String value) {
        // Writes into the same file as the auth keys; see PREFERENCES_AUTH.
        final SharedPreferences preferences = appContext.getSharedPreferences(PREFERENCES_AUTH,
                Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    @Override
    public void removeStored(Context appContext, String key) {
        final SharedPreferences preferences = appContext.getSharedPreferences(PREFERENCES_AUTH,
                Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        editor.apply();
    }

    @Override
    public String getStored(Context appContext, String key) {
        final SharedPreferences preferences = appContext.getSharedPreferences(PREFERENCES_AUTH,
                Context.MODE_PRIVATE);
        // A missing key reads back as the empty string, never null.
        return preferences.getString(key, "");
    }

    @Override
    public HttpResponse postData(String url, byte[] data, String mediaType, ContentValues headers)
            throws IOException {
        HttpResponse result;

        // Each unusable input returns an empty body with no headers instead of an exception: an
        // empty url, null data, an empty media type, or a url that cannot be parsed.
        if (StringUtils.isNullOrEmpty(url)) {
            result = new HttpResponse("", Collections.emptyMap());
        } else if (data == null) {
            result = new HttpResponse("", Collections.emptyMap());
        } else if (StringUtils.isNullOrEmpty(mediaType)) {
            result = new HttpResponse("", Collections.emptyMap());
        } else {

            HttpUrl httpUrl = HttpUrl.parse(url);

            if (httpUrl == null) {
                result = new HttpResponse("", Collections.emptyMap());
            } else {

                // Only URLs on the data host are rebuilt. copyFrom keeps the scheme, host, path
                // and query, and then the common parameters and a new verify signature are added.
                // URLs on other hosts are sent unchanged.
                if (Environment.current.getDataHost().equals(httpUrl.host())) {
                    UrlBuilder urlBuilder = new UrlBuilder();
                    urlBuilder.copyFrom(httpUrl);
                    httpUrl = applyCommonParams(urlBuilder).build();

                    // build returns null when a required field is missing, and that case is
                    // reported as an empty response.
                    if (httpUrl == null) {
                        return new HttpResponse("", Collections.emptyMap());
                    }
                }

                Request.Builder requestBuilder = new Request.Builder();

                requestBuilder.url(httpUrl);

                if (headers != null) {
                    // Each header value is turned into text with toString(), so every value in
                    // headers must be non-null. header() replaces any earlier value with the same
                    // name.
                    for (Map.Entry<String, Object> entry: headers.valueSet()) {
                        requestBuilder.header(entry.getKey(), entry.getValue().toString());
                    }
                }

                // MediaType.parse gives null for a malformed type string. In that case the body is
                // sent with no content type.
                final RequestBody body = RequestBody.create(MediaType.parse(mediaType), data);
                requestBuilder.post(body);
                Request request = requestBuilder.build();

                // Unlike the other request methods, a network IOException here reaches the caller.
                Response response = client.newCall(request).execute();
                String responseBody = response.body().string();
                result = new HttpResponse(responseBody, response.headers().toMultimap());
            }
        }

        return result;
    }

    @Override
    public String getData(String origin, String path, String dataString) {
        final UrlBuilder urlBuilder = new UrlBuilder();
        // Targets the data host with the path "/portal" + path + ".php", so path is expected to
        // begin with "/"; for example, "/games" becomes "/portal/games.php". origin is sent as
        // target_pkg.
        urlBuilder.setHostname(Environment.current.getDataHost())
                .setPath("/portal" + path + ".php")
                .addParam("target_pkg", origin);
        urlBuilder.addPostParams(parseQuery(dataString));
        applyCommonParams(urlBuilder);
        String result;
        try {
            Response response = execute(urlBuilder.build());
            if (response == null) {
                result = "";
            } else {
                result = response.body().string();
            }
        } catch (IOException e) {
            Log.logError(e);
            result = "";
        }
        return result;
    }

    /**
     * The input must not be null. Input without "=" gives an empty map. Pairs are not URL-decoded.
     */
    public HashMap<String, String> parseQuery(String encodedQueryParams) {
        // For "a=1&b=2&c" the result is {a=1, b=2}. "k=v=w" splits into three parts and "k=" into
        // one, so both are dropped. A repeated key keeps its last value.
        final HashMap<String, String> postValues = new HashMap<>();

        if (encodedQueryParams.contains("=")) {
            String[] params = encodedQueryParams.split("&");

            if (params.length > 0) {

                for (String param: params) {
                    String[] encodedData = param.split("=");
                    if (encodedData.length == 2) {
                        postValues.put(encodedData[0], encodedData[1]);
                    }
                }
            }
        }
        return postValues;
    }

    public void loadImage(Picasso picasso, HttpUrl posterUrl, ImageView image) {
        // Picasso loads in the background and sets the image when the load is done. posterUrl must
        // be non-null.
        picasso.load(posterUrl.toString())
                .into(image);
    }

    /**
     * Sent as the fl query parameter by applyCommonParams.
     */
    private static final int FLAVOR = 18;
}
