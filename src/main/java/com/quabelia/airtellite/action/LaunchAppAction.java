/*
 * Starts another installed app's launcher activity by package name. It cancels the queue if the
 * activity is not resumed or if the package name is null or empty. Otherwise it resolves the
 * package's launcher entry: on a match it starts that activity and proceeds, and with no match it
 * shows a toast and cancels the queue.
 */
package com.quabelia.airtellite.action;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.Toast;

import com.quabelia.airtellite.AirtelLightApplication;
import com.quabelia.airtellite.R;
import com.quabelia.airtellite.activities.BaseNavigationActivity;
import com.quabelia.airtellite.util.StringUtils;

public class LaunchAppAction implements Action {

    private final BaseNavigationActivity activity;
    private final String packageName;

    public LaunchAppAction(BaseNavigationActivity activity, String packageName) {
        this.activity = activity;
        this.packageName = packageName;
    }

    @Override
    public boolean canRun(AirtelLightApplication app) {
        return true;
    }

    @Override
    public void prepare(ActionQueue queue) {
    }

    @Override
    public void execute(ActionQueue queue) {
        if (!activity.isActivityResumed() || StringUtils.isNullOrEmpty(packageName)) {
            queue.cancelAll();
        } else {
            Intent launchIntent = new Intent(Intent.ACTION_MAIN);
            launchIntent.setPackage(packageName);
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // NEW_TASK starts the other app in its own task instead of on top of this activity's
            // task.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // resolveActivity returns null when no launcher activity in that package matches, for
            // example when the package is not installed.
            ResolveInfo info = activity.getPackageManager().resolveActivity(launchIntent, 0);
            if (info != null) {
                String launchActivityName = info.activityInfo.name;
                // Setting an explicit component from the resolved activity name pins the launch to
                // the entry that resolveActivity picked.
                launchIntent.setComponent(new ComponentName(packageName, launchActivityName));
                activity.startActivity(launchIntent);
                queue.proceed();
            } else {
                Toast.makeText(activity, R.string.unable_to_launch_full, Toast.LENGTH_LONG).show();
                queue.cancelAll();
            }
        }
    }

    @Override
    public void finish(ActionQueue queue) {
    }

}
