/*
 * Chooses a billing platform id by matching the device's SIM operator codes against each
 * platform's MCC+MNC and MCC prefixes. Platform configs are parsed from the raw "platforms" JSON
 * resource on first use and cached by their numeric keys. resolve builds an ordered list of
 * candidates, picks the first id from preferredIds found in it, else the list's head, else keeps
 * the constructor's default. selectedIndex records which SIM slot produced the chosen match.
 */
package com.quabelia.gamestore.common.platform;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.quabelia.gamestore.common.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class PlatformResolver {
    private SparseArray<PlatformConfig> platforms = null;
    Context context;
    int[] preferredIds;
    /**
     * Starts as the constructor's default and is what resolve returns when no platform matches.
     */
    protected int selectedId = -1;
    /**
     * Position in the reader's operator array that gave the chosen match; stays -1 until resolve
     * finds one.
     */
    int selectedIndex = -1;
    boolean lootMode;

    public PlatformResolver(int defaultId, Context ctx, boolean lootMode, int[] preferredIds) {
        context = ctx;
        this.lootMode = lootMode;
        this.preferredIds = preferredIds;
        selectedId = defaultId;
    }

    /**
     * Parsed once per resolver. Any read or parse error is swallowed, and whatever entries were
     * added before it are cached, so an unreadable resource leaves an empty or partial map for
     * this instance.
     */
    public SparseArray<PlatformConfig> loadPlatforms() {
        if (platforms == null) {
            SparseArray<PlatformConfig> result = new SparseArray<PlatformConfig>();
            final InputStream inputStream = context.getResources().openRawResource(R.raw.platforms);
            try {
                byte[] buffer = new byte[inputStream.available()];
                inputStream.read(buffer);
                JSONObject platformsDescriptions = new JSONObject(new String(buffer, "UTF-8"));
                Iterator<String> keys = platformsDescriptions.keys();

                while (keys.hasNext()) {
                    String idStr = keys.next();
                    // Each top-level key must be a decimal integer; a non-numeric key throws,
                    // which ends the loop with only the platforms added so far.
                    int id = Integer.parseInt(idStr);
                    PlatformConfig config = new PlatformConfig(id, platformsDescriptions.getJSONObject(idStr), context, lootMode);
                    result.put(id, config);
                }

            } catch (Exception e) {
                // ignore
            } finally {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    // ignore
                }
            }
            platforms = result;
        }
        return platforms;
    }

    public int resolve(SimOperatorReader reader) {
        reader.loadOperators();
        String[] operators = reader.getOperators();
        List<Integer> availableIds = new ArrayList<Integer>();
        List<Integer> availableIndexes = new ArrayList<Integer>();

        for (int pos = 0; pos < loadPlatforms().size(); pos++) {
            int platformId = loadPlatforms().keyAt(pos);
            // Slots are scanned from last to first. Null or empty slots are skipped, and a
            // platform already in the list is not tested against the remaining slots.
            for (int index = operators.length - 1; index >= 0; index--) {
                String operator = operators[index];
                // check full MCC+MNC to fit then only MCC
                if (!TextUtils.isEmpty(operator) && !availableIds.contains(platformId)) {
                    if (matchesPlatform(platformId, operator, false)) {
                        // Full MCC+MNC matches go to the front, so among them the platform visited
                        // last comes first; if platforms 1 then 2 both match fully, the list is
                        // [2, 1].
                        availableIds.add(0, platformId);
                        availableIndexes.add(0, index);
                    }
                    if (matchesPlatform(platformId, operator, true)) {
                        // An MCC-only match goes to the end, behind every full match. For example,
                        // [A] becomes [A, B].
                        int position = availableIds.size();
                        availableIds.add(position, platformId);
                        availableIndexes.add(position, index);
                    }

                }
            }
        }

        boolean found = false;
        // The order of preferredIds decides, not the list order: with availableIds [2, 1] and
        // preferredIds {1}, id 1 is chosen.
        for (int pref = 0; pref < preferredIds.length; pref++) {
            if (availableIds.indexOf(preferredIds[pref]) > -1) {
                int pos = availableIds.indexOf(preferredIds[pref]);
                found = true;
                selectedId = availableIds.get(pos);
                selectedIndex = availableIndexes.get(pos);
                break;
            }
        }

        if (!found && availableIds.size() > 0) {
            selectedId = availableIds.get(0);
            selectedIndex = availableIndexes.get(0);
        }

        return selectedId;
    }


    /**
     * Return true if platform matches to mcc or mcc+mnc
     * @param platformId platform id to check
     * @param operator mcc or mcc+mnc to check
     * @param onlyMcc if true - operator is the mcc only, if false - mcc+mnc
     * @return true for matching
     */
    public boolean matchesPlatform(int platformId, String operator, boolean onlyMcc) {
        // Matching is a prefix test, so an operator "25001" matches an mcc entry "250" as well as
        // an mcc_mnc entry "25001".
        PlatformConfig platform = loadPlatforms().get(platformId);
        boolean result = false;
        if (platform == null) {
            result = false;
        } else {
            String[] mccmncs = onlyMcc ? platform.mccs : platform.mccMncs;
            if (mccmncs == null || mccmncs.length == 0) {
                return false;
            }

            boolean found = false;
            for (String mccmnc : mccmncs) {
                if (operator.startsWith(mccmnc)) {
                    found = true;
                    break;
                }
            }

            result = found;
        }
        return result;
    }
}
