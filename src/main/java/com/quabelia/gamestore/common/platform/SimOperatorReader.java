/*
 * Collects the SIM operator codes of up to four slots by calling TelephonyManager methods through
 * reflection with a slot index, trying the method name with "Gemini" appended first. Duplicate
 * codes are dropped. If no slot yields a code, the result of the public getSimOperator is used
 * instead. loadOperators must run before getOperators, which returns null until then.
 */
package com.quabelia.gamestore.common.platform;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Arrays;

public class SimOperatorReader {
    Context context;
    /**
     * Counts the distinct codes found across all readOperators calls and is never reset.
     */
    int operatorCount;

    String[] operators;
    public SimOperatorReader(Context ctx) {
        context = ctx;
    }

    public void loadOperators() {
        operators = readOperators("getSimOperator");
    }

    public String[] getOperators() {
        return operators;
    }

    public String[] readOperators(String operatorMethod) {
        // Four slots are probed. A slot with no new code stays null, so two slots reporting the
        // same code give [code, null, null, null].
        String[] operators = new String[4];
        boolean override = false;
        for (int i = 0; i < operators.length; i++) {
            String op = getSimProperty(operatorMethod + "Gemini", i);
            if (TextUtils.isEmpty(op)) {
                op = getSimProperty(operatorMethod, i);
            }
            if (!TextUtils.isEmpty(op) && !Arrays.asList(operators).contains(op)) {
                operators[i] = op;
                operatorCount++;
                override = true;
            }
        }

        if (!override) {
            // This fallback array always has exactly one element, which may be empty when no SIM
            // operator is available.
            return new String[] { ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator() }; // fallback method
        }

        return operators;
    }

    public String getSimProperty(String propName, int simId) {
        // The method is looked up on the manager's runtime class, so methods declared only on a
        // subclass can be found. A missing method or a failed call is swallowed and leaves result
        // unchanged.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String result = null;

        // first try with a long argument
        try {
            Object operator = Class.forName(tm.getClass().getName()).getMethod(propName, long.class).invoke(tm, simId);
            if (operator != null) {
                result = operator.toString();
            }
        } catch (Exception ignored) { }

        // then try with an int argument; a non-null result replaces the previous one
        try {
            Object operator = Class.forName(tm.getClass().getName()).getMethod(propName, int.class).invoke(tm, simId);
            if (operator != null) {
                result = operator.toString();
            }
        } catch (Exception ignored) { }

        return result;
    }
}
