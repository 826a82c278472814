/*
 * Keeps one process-wide list of live activities, in the order they were pushed, so that the app
 * can finish groups of them at once. Activities push themselves in and remove themselves, and the
 * last entry counts as the top. The finishing methods call finish() on each entry and then drop it
 * from the list. They differ in what follows: nothing, a jump to the login screen with cookies
 * cleared, a process exit, or moving the task to the background.
 */
package com.alrebex.roomacceptance.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.alrebex.roomacceptance.ui.LoginActivity;
import com.alrebex.roomacceptance.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 此类用于activity的push和pop以及退出app时的清空
 * 
 */
public class ActivityStack {
	private static ActivityStack instance;

	private List<Activity> activities = null;

	private ActivityStack() {
		activities = new ArrayList<Activity>();
	}

	public static ActivityStack getInstance() {
		if (instance == null) {
			instance = new ActivityStack();
		}
		return instance;
	}

	// 往栈里压入一个 Activity
	public void push(Activity activity) {
		// An activity already in the list is not added again, so pushing it twice leaves one
		// entry. The else branch covers the empty list, where no duplicate check is needed.
		if (activities != null && activities.size() > 0) {
			if (!activities.contains(activity)) {
				activities.add(activity);
			}
		} else {
			activities.add(activity);
		}
	}

	// 从栈中移除指定的 Activity
	public void remove(Activity activity) {
		activities.remove(activity);

	}

	// 结束除MainActivity以外的所有Activity
	public void finishAllExceptMain() {

		if (activities != null && activities.size() > 0) {
			// Entries to drop are gathered first and removed after the loop. Removing inside the
			// index loop would shift later entries and skip one.
			ArrayList<Activity> activityListRemove = new ArrayList<Activity>();

			for (int i = 0; i < activities.size(); i++) {
				if (!(activities.get(i) instanceof MainActivity)) {
					if (activities.get(i) != null) {
						activities.get(i).finish();
						activityListRemove.add(activities.get(i));
					}
				}
			}
			for (Activity a : activityListRemove) {
				activities.remove(a);

			}
		}
	}

	/**
	 * 退登退出应用方法
	 * 
	 * @param context
	 *            应用的上下文
	 */
	public void exitApp(Context context) {
		for (Activity activity : activities) {
			activity.finish();
		}
		// finish() only schedules the close, so without clearing, the list would still hold the
		// finished activities.
		activities.clear();
		com.lzy.okhttputils.OkHttpUtils.getInstance().getCookieJar().getCookieStore().removeAllCookie();

		// 启动登录页面
		Intent intent = new Intent(context, LoginActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 强制退出
	 */
	public void forceExit(Context context) {
		try {
			ArrayList<Activity> activityListRemove = new ArrayList<Activity>();

			for (Activity activity : activities) {
				if (activity != null) {
					activity.finish();
					activityListRemove.add(activity);
				}
			}
			for (Activity a : activityListRemove) {
				activities.remove(a);

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs even if finishing throws, so the process always ends here.
			System.exit(0);
		}
	}

	public void finishAllAndBackground(Activity currentActivity) {
		try {
			ArrayList<Activity> activityListRemove = new ArrayList<Activity>();

			for (Activity activity : activities) {
				if (activity != null) {
					activity.finish();
					activityListRemove.add(activity);
				}
			}
			for (Activity a : activityListRemove) {
				activities.remove(a);

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (currentActivity != null) {
				// With false, Android moves the task back only if this activity is the root of its
				// task.
				currentActivity.moveTaskToBack(false);
			}
		}
	}

	/**
	 * 得到 最上层Activity
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public Activity getCurrentActivity() {
		Activity activity = null;
		if (activities != null && activities.size() > 0) {
			// The last pushed entry is the top. An empty list gives null, as in getTopActivity.
			activity = activities.get(activities.size() - 1);
		}
		return activity;
	}

	/**
	 * 判断是否有以本应用的Activity为根的运行中任务
	 */

	public boolean isAppOnTop(Context mContext) {
		ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskList = activityManager.getRunningTasks(Integer.MAX_VALUE);
		for (ActivityManager.RunningTaskInfo tasks : taskList) {
			// True as soon as any running task has an activity of this package as its base,
			// whether or not that task is in front.
			if (mContext.getPackageName().equalsIgnoreCase(tasks.baseActivity.getPackageName()))
				return true;
		}
		return false;
	}

	/**
	 * 获取最顶部的activity,没有就返回空
	 * 
	 * @return Activity
	 */
	public Activity getTopActivity() {
		if ((activities != null) && (activities.size() >= 1)) {
			return activities.get(activities.size() - 1);
		}
		return null;
	}
}
