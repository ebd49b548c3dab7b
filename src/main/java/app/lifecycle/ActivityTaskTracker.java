/*
 * Watches activity lifecycle events through lifecycleCallbacks, which only takes effect once
 * something registers it with the Application. It counts activities that are started but not yet
 * stopped. When that count reaches zero while a playing task id is set, it waits one second and
 * then uses ActivityManager to bring that task back to the front. It also keeps the live
 * BaseActivity instances and drops the shared TaskStateListener once the last of them is
 * destroyed. Separately, it holds a list of loading task ids that callers add to and remove from.
 */
package app.lifecycle;

import util.AppLog;
import util.TaskScheduler;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;

import com.selrimex.games.lib_pops.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import task.TaskHelper;

/**
 * 用途：监听应用前后台切换
 */


public class ActivityTaskTracker {
    public static ActivityTaskTracker instance;


    /**
     * Counts activities that are started and not yet stopped; onActivityStopped never lets it drop
     * below zero.
     */
    public int activityCount = 0;

    public android.app.Application.ActivityLifecycleCallbacks lifecycleCallbacks
            = new android.app.Application.ActivityLifecycleCallbacks(){

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            // Only BaseActivity instances are stored; for any other activity, the removal in
            // onActivityDestroyed changes nothing.
            if(activity instanceof BaseActivity){
                activities.add(activity);
            }
        }

        @Override
        public void onActivityStarted(final Activity activity) {
            activityCount++;
            AppLog.log("Activity count++ = "+activityCount
                    +" | playingActivityId="+playingTaskId+" | activityId="+activity.getTaskId()+" |"+activity.getLocalClassName());
            // 记录最顶部的应用id
            if(playingTaskId !=0 && playingTaskId != activity.getTaskId()){
                // This switches the id only when tracking is already on, meaning it is nonzero and
                // differs from the new task. A start never turns tracking on from zero; only
                // setPlayingTaskId does that.
                playingTaskId = activity.getTaskId();
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(final Activity activity) {

            activityCount--;
            // Keeps the count at zero if more stops than starts are seen.
            if(activityCount <0){
                activityCount = 0;
            }
            AppLog.log("Activity count-- = "+activityCount
                    +" | playingActivityId="+playingTaskId+" | activityId="+activity.getTaskId()+" |"+activity.getLocalClassName());
            // 如果后台的数量等于0，就返回播放界面
            if(activityCount==0 && playingTaskId !=0){
               // The id is checked again inside the runnable because it may have been cleared to
               // zero during the one-second delay.
               TaskScheduler.postDelayed(new Runnable() {
                   @Override
                   public void run() {
                       if(playingTaskId !=0){
                           // 返回应用播放页面
                           ActivityManager activityManager = (ActivityManager)activity.getSystemService(Context.ACTIVITY_SERVICE);
                           if(activityManager!=null){
                               AppLog.log("Activity moveTaskToFront= "+playingTaskId);
                               activityManager.moveTaskToFront(playingTaskId,0);
                               // The id is reset after the move, so later stops with a zero count
                               // schedule nothing until setPlayingTaskId is called again.
                               playingTaskId = 0;
                           }
                       }
                   }
               },1000L);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activities.remove(activity);
            // When the last tracked BaseActivity is destroyed, the listener is released.
            if(activities.size() <=0){
                callback = null;
            }
        }


    };

    // 完整保存的activity
    public List<Activity> activities = new ArrayList<>();
    /**
     * Duplicate ids are allowed; each remove call takes out only one occurrence.
     */
    public List<Integer> loadingTaskIds = new ArrayList<Integer>();

    public int playingTaskId;
    /**
     * It is only read here through getContext, and nothing in this class assigns it.
     */
    public Context context;
    public TaskStateListener callback;
    public TaskHelper taskHelper = new TaskHelper();

    public HashMap<String, String> extras = new HashMap<>();


    public Context getContext() {
        return context;
    }


    public static ActivityTaskTracker getInstance(){
        if(instance==null){
            synchronized(ActivityTaskTracker.class){
                if(null==instance){
                    instance = new ActivityTaskTracker();
                }
            }
        }
        return instance;
    }

    /**
     * Comparing id with zero unboxes it, so a null id throws NullPointerException. Zero is ignored
     * and returns false.
     */
    public boolean addLoadingTaskId(Integer id){
        if(id!=0){
            AppLog.log("addLoadingActivityTaskId="+id);
            return loadingTaskIds.add(id);
        }
        return false;
    }

    /**
     * The argument is an Integer, so this calls remove(Object) and deletes the first equal value
     * rather than an index. It returns false when the value is absent.
     */
    public boolean removeLoadingTaskId(Integer id){
        if(id!=0){
            AppLog.log("removeLoadingActivityTaskId="+id);
            return loadingTaskIds.remove(id);
        }
        return false;
    }

    public void setPlayingTaskId(int id) {
        playingTaskId = id;
        AppLog.log("setPlayingActivityTaskId="+id);
    }




    /**
     * Implementations are told when the user starts or cancels an update; see
     * UpdateManager.onClick.
     */
    public interface TaskStateListener {
        void onTaskStart();
        void onTaskEnd();
    }
}
