/*
 * Keeps a static list of registered activities so the app can finish all of them at once, or all
 * but one. getInstance lazily creates the single instance, and exit finishes the listed activities
 * before killing the process.
 */
package lib;

import android.app.Activity;
import android.app.Application;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class myActivityManager extends Application {
	
	private static List<Activity> activityList = new LinkedList<Activity>();
	private static myActivityManager instance;

	private myActivityManager() {}
	// 单例模式
	public static myActivityManager getInstance() {
		if (null == instance) {
			instance = new myActivityManager();
		}
		return instance;
	}
	// 添加Activity到容器中
	public void addActivity(Activity activity,boolean close_other_activity) {
		// With the flag set, every other listed activity is finished before this one is added.
		if(close_other_activity==true) {
			exit_without_this(activity);
		}
		activityList.add(activity);
	}
	// 遍历所有Activity并finish
	public void exit() {
		for (int j=0;j<5;j++){
			for (Activity activity : activityList) {
				activity.finish();
				activity = null;
				activityList.remove(activity);
			}
		}
		// The process is killed after the finish calls, so nothing after exit returns to its
		// caller.
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}
	public void exit_without_this(Activity activitys) {
		for (Iterator<Activity> it = activityList.iterator(); it.hasNext();) {
			Activity activity = it.next();
			// Skips null entries, activities already finishing and the one to keep; each other
			// activity is finished and removed through the iterator.
			if (null == activity || activity.isFinishing() || activity==activitys)
				continue;
				activity.finish();
				it.remove();
		}
	}
}
