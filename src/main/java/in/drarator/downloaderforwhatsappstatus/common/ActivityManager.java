/*
 * Keeps one shared registry of activities and groups them into numbered tasks. startNewTask gives
 * an activity a fresh number, and updateIntent copies that number into an intent. The activity
 * that intent starts records the same number when onCreate reads the extra, and cancelTask then
 * finishes every activity holding that number.
 */
package in.drarator.downloaderforwhatsappstatus.common;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class ActivityManager {

    /**
     * Returns the single instance, which is created eagerly when the class loads; the constructor
     * is private.
     */
    public static ActivityManager getInstance(){
        return instance;
    }

    private static final boolean LOG = true;

    private static final String EXTRA_TASK_INDEX = "com.xabber.android.data.ActivityManager.EXTRA_TASK_INDEX";

    private final static ActivityManager instance = new ActivityManager();

    private final ArrayList<Activity> activities = new ArrayList<Activity>();
    private int nextTaskIndex = 0;
    /**
     * Weak keys let an entry drop out once its activity is no longer referenced elsewhere. The
     * values are task numbers, and all activities of one task share the same number.
     */
    private final WeakHashMap<Activity, Integer> taskIndexes = new WeakHashMap<Activity, Integer>();

    private ActivityManager() {
    }

    private void rebuildStack() {
        Iterator<Activity> iterator = activities.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().isFinishing())
                iterator.remove();
        }
    }

    /**
     * Prunes first so finish is called only on activities not already finishing, then prunes again
     * to drop the ones just finished.
     */
    public void clearStack() {
        rebuildStack();
        for (Activity activity : activities)
            activity.finish();
        rebuildStack();
    }

    public void onCreate(Activity activity) {
        activities.add(activity);
        rebuildStack();

        fetchTaskIndex(activity, activity.getIntent());
    }

    public void onDestroy(Activity activity) {
        activities.remove(activity);
    }

    public void updateIntent(Activity activity, Intent intent) {
        Integer index = taskIndexes.get(activity);
        if (index == null)
            return;

        intent.putExtra(EXTRA_TASK_INDEX, index);
    }

    public void startNewTask(Activity activity) {
        taskIndexes.put(activity, nextTaskIndex);
        nextTaskIndex += 1;
    }

    /**
     * When no number is recorded, the activity's whole task is moved to the back instead, and the
     * activity itself is not finished.
     */
    public void cancelTask(Activity activity) {
        Integer taskIndex = taskIndexes.get(activity);
        if (taskIndex == null) {
            activity.moveTaskToBack(true);
        } else {
            for (Map.Entry<Activity, Integer> entry : taskIndexes.entrySet())
                if (taskIndex.equals(entry.getValue()))
                    entry.getKey().finish();
        }
    }

    private void fetchTaskIndex(Activity activity, Intent intent) {
        int index = intent.getIntExtra(EXTRA_TASK_INDEX, -1);

        if (index == -1)
            return;

        taskIndexes.put(activity, index);
    }

    public void onPause(Activity activity) {

    }

    public void onResume(Activity activity) {

    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }
}
