/*
 * Wraps the JPush SDK for this app: it resumes a stopped push service, registers a cleaned alias
 * and a tag set, clears both, and checks connectivity. setAlias and setTags each call initJpush
 * first, then build a TagAliasBean and hand it to the TagAliasOperatorHelper singleton. Alias
 * requests use one sequence number and tag requests another. clearAliasAndTags instead uses the
 * callback form of JPushInterface.setAliasAndTags on the ThreadPools executor. Its result reaches
 * mTagsAndAliasCallback, which on code 6002 uses isConnected to decide whether to resend.
 */
package com.alrebex.roomacceptance.jpush;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.factory.ThreadPools;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.UiUtils;

import java.util.HashSet;
import java.util.Set;

public class JPushUtil {
	
	/**
	 * 判断字符串是否为空或只含空白
	 */
	public static boolean isEmpty(String str) {
		// Null and zero length are checked first, so trim() is never called on null; "  " passes
		// this check, then trims to length 0 and returns true.
		if (str == null || str.length() == 0) {
			return true;
		} else if (str.trim().length() == 0) {
			return true;
		}
		return false;
	}
 
	/**
	 * 恢复推送服务
	 */
	public static void initJpush() {
		if (JPushInterface.isPushStopped(UiUtils.getAppContext())) {
			JPushInterface.resumePush(UiUtils.getAppContext());
		}
		Logger.info("registration_id = " + JPushInterface.getRegistrationID(UiUtils.getAppContext()));
	}
	
	/**
	 * 设置别名
	 * @param context
	 * @param alias
	 */
	public static void setAlias(final Context context,String alias){
		if (null == alias) {
			return;
		}
		initJpush();
		// Hyphens become underscores, then every one of / ! @ # $ * + is stripped; for example
		// "a-b/c!" becomes "a_b/c!" and then "a_bc".
		String aliasNew = alias.replaceAll("-","_");
		aliasNew = aliasNew.replaceAll("[/!@#$*+]","");
		Logger.info("----------------  alias:" + alias + ",aliasNew:" + aliasNew);
		TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
		tagAliasBean.setAction(TagAliasOperatorHelper.ACTION_SET);// 设置action
		tagAliasBean.setAlias(aliasNew);// 设置alias名称
		tagAliasBean.setAliasAction(true);// 是否是操作alias
		TagAliasOperatorHelper.getInstance().handleAction(context, TagAliasOperatorHelper.ALIAS_SEQUENCE, tagAliasBean);
	}
	
	/**
	 * 设置tag
	 * @param context
	 * @param tags
	 */
	public static void setTags(Context context, Set<String> tags){
		if (null == tags || tags.size()==0) {
			return;
		}
		initJpush();
		TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
		tagAliasBean.setAction(TagAliasOperatorHelper.ACTION_SET);// 设置action
		tagAliasBean.setTags(tags);//设置tags
		tagAliasBean.setAliasAction(false);//设置不是操作alias
		TagAliasOperatorHelper.getInstance().handleAction(context, TagAliasOperatorHelper.TAG_SEQUENCE, tagAliasBean);
	}
	
	/**
	 * 设置别名+tag
	 * @param context
	 * @param alias
	 * @param tags
	 */
	public static void setAliasAndTags(Context context,String alias,Set<String> tags){
		// Both an alias and a non-empty tag set are required; if either is missing nothing is
		// sent, not even the part that is present.
		if (null == alias) {
			return;
		}
		if (null == tags || tags.size()==0) {
			return;
		}
		
		initJpush();
		// setAlias applies the same two replacements again, which changes nothing here because no
		// hyphens or stripped characters are left.
		String aliasNew = alias.replaceAll("-","_");
		aliasNew = aliasNew.replaceAll("[/!@#$*+]","");
		Logger.info("----------------  alias:" + alias + ",aliasNew:" + aliasNew);
		setAlias(context,aliasNew);
		setTags(context,tags);
	}
	
	/**
	 * 清除别名
	 */
	public static void clearAliasAndTags(){
		// The clear runs on a pool thread; it sends an empty alias and an empty tag set, and its
		// result goes to mTagsAndAliasCallback rather than to TagAliasOperatorHelper.
		ThreadPools.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				initJpush();
				Set<String> emptyTags = new HashSet<String>();
				JPushInterface.setAliasAndTags(UiUtils.getAppContext(), "", emptyTags, mTagsAndAliasCallback);
			}
		});
	}
	
	/**
	 * Only code 6002 leads to a resend, and only while a network is active; with no network it
	 * logs the no-network text instead. Every other non-zero code is only logged.
	 */
	private static TagAliasCallback mTagsAndAliasCallback = new TagAliasCallback(){

		@Override
		public void gotResult(int responseCode, String alias, Set<String> tags) {
			String logs = null;
			switch (responseCode) {
			case 0:
				logs = "Set tag and alias success";
				break;
			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				if (isConnected(BaseApplication.getInstance())) {
					// With both values and an empty tag set, the clear is sent again; otherwise the
					// retry goes through setAliasAndTags.
					if (null != alias && null != tags) {
						if (tags.isEmpty()) {
							clearAliasAndTags();
						} else {
							setAliasAndTags(BaseApplication.getInstance(),alias,tags);
						}
					} else if (null != alias) {
						// Only the alias-only retry waits, 1000 * 60 = 60000 ms on the main
						// handler; the other branches resend at once.
						UiUtils.getMainHandler().postDelayed(new Runnable() {// 延迟60秒来调用Handler
							@Override
							public void run() {
								setAlias(BaseApplication.getInstance(),alias);
							}
						}, 1000 * 60);
					} else if (null != tags) {
						setTags(BaseApplication.getInstance(),tags);
					}
				} else {
					logs = "无网络";
				}
				
				break;
				
			default:
				logs = "推送失败，errorCode = " + responseCode;
			}
			Logger.infoLongWithTag("JPushUtil", "gotResult() "+logs);
		}
	};
	
	/**
	 * 从任意线程显示Toast（在主线程中执行）
	 * @param toast
	 * @param context
	 */
    public static void showToast(final String toast,final Context context) {
    	UiUtils.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
			    ToastUtils.showShort(context, toast);
			}
		});
    }
 
    /**
     * 检查网络
     * @param context
     * @return
     */
    public static boolean isConnected(Context context) {
		// Gives false if the service is unavailable, if there is no active network, or if the
		// active network is not connected.
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = null;
		if (connectivity != null) {
			info = connectivity.getActiveNetworkInfo();
		}
 
		if (info != null && info.isConnected()) {
			// 当前网络是连接的
			return true;
		}
 
		return false;
	}
}
