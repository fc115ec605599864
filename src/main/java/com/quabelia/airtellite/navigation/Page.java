/*
 * Describes one navigation destination by a type string and the Activity it opens; equality and
 * hashing use only that type, so two Page objects of the same type count as one.
 */
package com.quabelia.airtellite.navigation;

import android.app.Activity;
import android.os.Bundle;

public abstract class Page
{
    public abstract String getType();
    public abstract Class<? extends Activity> getActivityClass();

    /**
     * By default any extras are accepted and reuse is never allowed; subclasses override either
     * one to change that.
     */
    public boolean isValidArguments(Bundle extras)
    {
        return true;
    }

    public boolean canReuse(Bundle newParams, Bundle currentParams)
    {
        return false;
    }

    @Override
    public int hashCode()
    {
        return getType().hashCode();
    }

    @Override
    public boolean equals(Object o)
    {
        boolean result = false;
        if(o != null && o instanceof Page)
        {
            Page route = (Page) o;
            result = getType().equals(route.getType());
        }

        return result;
    }
}
