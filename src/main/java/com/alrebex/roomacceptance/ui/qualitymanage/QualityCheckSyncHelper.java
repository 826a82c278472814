/*
 * Synchronises quality-check data between the server and the local managers, and prepares local
 * data for the quality-check screens. Most sync methods send one AcceptanceApi request. The
 * response is parsed and stored inside an AsyncCallback's compute(), and the outcome is reported
 * as a QmSyncResult to an OnQmSyncResultListener. Two values carry data between methods.
 * saveCheckPoint writes the problem code into the header's ext2, which submitUnsyncedCheckPoints
 * and validateAndSubmitCheckPoints use to find each header. uploadAccessories stores each uploaded
 * image URL in the accessory's ext2, which those submit methods check before an item counts as
 * ready. The static uploadProgress counter is shared only by uploadAccessories and
 * reportUploadProgress.
 */
package com.alrebex.roomacceptance.ui.qualitymanage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.alrebex.roomacceptance.async.AsyncCallback;
import com.alrebex.roomacceptance.async.CompletionCallback;
import com.alrebex.roomacceptance.async.ResultCallback;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.BeansInfoMgr;
import com.alrebex.roomacceptance.mgr.CheckProjectInfoMgr;
import com.alrebex.roomacceptance.mgr.CodeInfoMgr;
import com.alrebex.roomacceptance.mgr.CommonConfigMgr;
import com.alrebex.roomacceptance.mgr.CommonOptionMgr;
import com.alrebex.roomacceptance.mgr.ConstructionUnitMgr;
import com.alrebex.roomacceptance.mgr.MeasureMgr;
import com.alrebex.roomacceptance.mgr.OneProjectSelectUnitListMgr;
import com.alrebex.roomacceptance.mgr.OneProjectUnitCheckListMgr;
import com.alrebex.roomacceptance.mgr.OneProjectUnitCheckPointsListMgr;
import com.alrebex.roomacceptance.mgr.OneProjectUnitEditMgr;
import com.alrebex.roomacceptance.mgr.PhasesInfoMgr;
import com.alrebex.roomacceptance.mgr.ProjectClassifyInfoMgr;
import com.alrebex.roomacceptance.mgr.ProjectImportantRecheckInfoMgr;
import com.alrebex.roomacceptance.mgr.ProjectImportantRecheckPicInfoMgr;
import com.alrebex.roomacceptance.mgr.ProjectInfoMgr;
import com.alrebex.roomacceptance.mgr.QualityCheckAccessoryMgr;
import com.alrebex.roomacceptance.mgr.SGDWInfoMgr;
import com.alrebex.roomacceptance.mgr.SGDWLBRelMgr;
import com.alrebex.roomacceptance.mgr.ScoreInfoMgr;
import com.alrebex.roomacceptance.mgr.ScoreStandardMgr;
import com.alrebex.roomacceptance.mgr.SubjectClassifyInfoMgr;
import com.alrebex.roomacceptance.mgr.SyncProjectConfigMgr;
import com.alrebex.roomacceptance.mgr.UnitInfoMgr;
import com.alrebex.roomacceptance.mgr.UserPresionInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.mgr.ZLCheckUnitPathHistoryMgr;
import com.alrebex.roomacceptance.mgr.ZLEngineerInfoMgr;
import com.alrebex.roomacceptance.mgr.ZtsRoomInfoMgr;
import com.alrebex.roomacceptance.model.BeansInfo;
import com.alrebex.roomacceptance.model.CheckProjectInfo;
import com.alrebex.roomacceptance.model.CheckProjectStatistics;
import com.alrebex.roomacceptance.model.DownloadProblemImageInfo;
import com.alrebex.roomacceptance.model.ImageInfo;
import com.alrebex.roomacceptance.model.LocalAccessoryInfo;
import com.alrebex.roomacceptance.model.OneProjectUnitCheckList;
import com.alrebex.roomacceptance.model.OneProjectUnitCheckPointsList;
import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.model.ProjectClassifyInfo;
import com.alrebex.roomacceptance.model.ProjectImportantRecheckInfo;
import com.alrebex.roomacceptance.model.ProjectImportantRecheckPicInfo;
import com.alrebex.roomacceptance.model.ProjectInfo;
import com.alrebex.roomacceptance.model.QmMeasure;
import com.alrebex.roomacceptance.model.QmProjectClassifyStatistics;
import com.alrebex.roomacceptance.model.QmScoreInfo;
import com.alrebex.roomacceptance.model.QmScoreStandard;
import com.alrebex.roomacceptance.model.QmSyncResult;
import com.alrebex.roomacceptance.model.QualityCheckAccessory;
import com.alrebex.roomacceptance.model.SGDWLBRel;
import com.alrebex.roomacceptance.model.StageBuildingUnitBean;
import com.alrebex.roomacceptance.model.SubjectClassifyInfo;
import com.alrebex.roomacceptance.model.SyncProjectConfig;
import com.alrebex.roomacceptance.model.UnitInfo;
import com.alrebex.roomacceptance.model.UserPressionInfo;
import com.alrebex.roomacceptance.model.ZLCheckUnitPathHistory;
import com.alrebex.roomacceptance.network.ResponseListener;
import com.alrebex.roomacceptance.ui.AddProblemActivity2;
import com.alrebex.roomacceptance.ui.fileSelector.activity.SelectFilesDialogActivity;
import com.alrebex.roomacceptance.util.CheckListUtils;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.FileUtils;
import com.alrebex.roomacceptance.util.HistoryCacheUtil;
import com.alrebex.roomacceptance.util.ImageNamedUtil;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.SharedPrefsUtils;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.alrebex.roomacceptance.util.http.RequestParams;
import com.alrebex.roomacceptance.wiget.QualityCheckSingleSelectView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 质量检查页面的数据同步辅助类
 */
public class QualityCheckSyncHelper {

	/**
	 * Labels for the third filter column that loadFilterOptions builds; their order is the order
	 * the filter shows.
	 */
	public static final String[] orderTypeNames = { "整改单", "砸掉单" };

	/**
	 * Counts finished uploads for the current uploadAccessories batch; it is static, so only one
	 * batch should run at a time. The value -1 is set just before reporting an empty batch, so the
	 * single increment in reportUploadProgress brings it to 0, which equals the total of 0.
	 */
	private static volatile int uploadProgress = 0;

	/**
	 * Receives the progress of uploadAccessories: one onProgressChanged per finished upload except
	 * the last, then one onUploadFinished.
	 */
	public interface UploadProgressCallback {
		// 上传全部结束（含失败数）的返回
		void onUploadFinished(int errorCount, int totalCount,
							  List<QualityCheckAccessory> accessories);

		// 上传进度
		void onProgressChanged(int currentCount, int totalCount, String progressMsg);
	}

	/**
	 * Result of fetchClassifyStatistics; the error code is -1 when the successful response
	 * produced no list and -2 when the request itself failed.
	 */
	public interface ClassifyStatisticsCallback {
		void onStatisticsError(int code, String message);

		void onStatisticsLoaded(List<QmProjectClassifyStatistics> statistics);
	}

	/**
	 * Posts the accessory ids as a JSON array under "postData", alongside the default request info
	 * and an empty "param" object. The callback gets true for any success response, whatever its
	 * body, and false on a request error. If building the JSON throws, the exception is only
	 * printed and the callback is never called.
	 */
	public static void submitAccessoryIds(List<String> accessoryIds,
			final CompletionCallback<Boolean> callback) {
		JSONObject jsonRoot = new JSONObject();
		JSONObject paramData = new JSONObject();
		try {
			JSONArray infos = new JSONArray();
			for (String id : accessoryIds) {
				infos.put(id);
			}
			jsonRoot.put("info", RequestParams.getDefaultParams());
			jsonRoot.put("param", paramData);
			jsonRoot.put("postData", infos);

			// The target URL comes from the ConstructApiUrls accessor reached through a cast null
			// reference.
			String baseUrl = ((C.ConstructApiUrls) null).getBaseUrl();
			HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(),
                    baseUrl, jsonRoot.toString(),
                    new ResponseListener() {
                        @Override
                        public void onSuccess(String response, Object tag) {
                            if (callback != null) {
                                callback.onComplete(true);
                            }
                        }

                        @Override
                        public void onError(String errorNo, int statusCode, String strMsg) {
                            if (callback != null) {
                                callback.onComplete(false);
                            }
                        }
                    });
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps a score level and the photo rules to the photo-count mode used in
	 * validateAndSubmitCheckPoints: 1 means exactly the required count, 2 means at most that
	 * count, and 3 means at least one but no more than that count. level must be non-null because
	 * it is upper-cased.
	 */
	public static int resolveStatusCode(String level, boolean photoNecessary, String photoCount) {
		// Level "A" (in any case) is decided only by photoNecessary: necessary gives 1, otherwise
		// 2. For example, "a" with photoNecessary false gives 2.
		if ("A".equals(level.toUpperCase())) {
			return photoNecessary ? 1 : 2;
		} else if (photoNecessary) {
			return 1;
		} else if (!TextUtils.isEmpty(photoCount) && !"0".equals(photoCount)) {
			return 1;
		}
		return 3;
	}

	/**
	 * Builds the three filter columns (subjects, statuses, order types). Along the way it hands
	 * the tagged-score items and the score-to-subjects map to their own callbacks before returning
	 * the columns through optionsCallback.
	 */
	public static void loadFilterOptions(CompletionCallback<List<List<String>>> optionsCallback,
                                         ResultCallback<List<QualityCheckSingleSelectView.SelectItem2>> scoreItemCallback,
                                         ResultCallback<HashMap<String, List<SubjectClassifyInfo>>> scoreMapCallback) {
		new AsyncCallback<List<List<String>>>(optionsCallback) {
			@Override
			public List<List<String>> compute() {
				// The outer list always holds exactly three columns, in the order they are added
				// below.
				List<List<String>> listItems = new ArrayList<List<String>>(3);

				List<QualityCheckSingleSelectView.SelectItem2> tagScoreItems = new ArrayList<QualityCheckSingleSelectView.SelectItem2>();

				// Each tagged score becomes one selectable item, valued by its id, and its id is
				// collected to query the active subjects.
				List<QmScoreInfo> tagScores = ScoreInfoMgr.getInstance().findTaggedScores();
				List<String> scoreIds = new ArrayList<String>();
				for (QmScoreInfo score : tagScores) {
					scoreIds.add(score.getId());
					tagScoreItems.add(new QualityCheckSingleSelectView.SelectItem2(score.getId(), score.getDescribe()));
				}
				// First Column
				List<SubjectClassifyInfo> subjectItems = SubjectClassifyInfoMgr.getInstance().getActiveByScoreIds(scoreIds);
				// Groups subjects by score id; subjects with an empty score id are dropped and
				// appear in no column.
				HashMap<String, List<SubjectClassifyInfo>> scoreMap = new HashMap<String, List<SubjectClassifyInfo>>();
				for (SubjectClassifyInfo item : subjectItems) {
					String scoreId = item.getScoreId();
					if (TextUtils.isEmpty(scoreId)) {
						continue;
					}
					List<SubjectClassifyInfo> subjects = scoreMap.get(scoreId);
					if (subjects == null) {
						subjects = new ArrayList<SubjectClassifyInfo>();
						scoreMap.put(scoreId, subjects);
					}

					subjects.add(item);
				}

				// Both extra results are delivered before the columns are returned, so the score
				// selector and its map are available when the option columns arrive.
				deliverResult(scoreMap, scoreMapCallback);
				deliverResult(tagScoreItems, scoreItemCallback);

				// The first column lists only the subjects of the first tagged score. With scores
				// S1 and S2, it shows S1's subject descriptions; with no tagged scores, or none
				// for S1, it is empty.
				List<SubjectClassifyInfo> subItems = null;
				if (tagScoreItems.size() > 0) {
					subItems = scoreMap.get(tagScoreItems.get(0).getValue());
				}
				if (subItems == null) {
					subItems = new ArrayList<SubjectClassifyInfo>();
				}
				List<String> subjectNames = new ArrayList<String>();
				for (SubjectClassifyInfo subject : subItems) {
					subjectNames.add(subject.getSubjectClassifyDesc());
				}
				listItems.add(subjectNames);

				// Second Column
				List<String> statusList = new ArrayList<String>(6);
				// Fixed status labels for the second column; their positions are the indexes the
				// filter reports.
				statusList.add("待提交");
				statusList.add("待指派");
				statusList.add("待整改");
				statusList.add("待复查");
				statusList.add("待复验");
				statusList.add("已通过");
				listItems.add(statusList);

				// Third Column
				List<String> orderList = Arrays.asList(orderTypeNames);
				// Arrays.asList gives a fixed-size view of orderTypeNames, so this column cannot
				// be resized by whoever receives it.
				listItems.add(orderList);

				return listItems;
			}
		};
	}

	/**
	 * Groups the score standards by project code through ScoreStandardMgr, limited by the given
	 * position filters; the map reaches the callback.
	 */
	public static void loadScoreStandards(final List<String> posiFilters, CompletionCallback<HashMap<String, ArrayList<QmScoreStandard>>> callback) {
		new AsyncCallback<HashMap<String, ArrayList<QmScoreStandard>>>(callback) {
			@Override
			public HashMap<String, ArrayList<QmScoreStandard>> compute() {
				return ScoreStandardMgr.getInstance().groupByProjectCode(posiFilters);
			}
		};
	}

	/**
	 * Saves one problem locally, in steps that depend on each other. First the accessories for the
	 * problem code are replaced. Then the problem itself is saved. If that works, the building and
	 * unit choice is recorded in history. If that also works, a header row is written. The
	 * callback gets false as soon as one of these saves fails, and the later saves are skipped.
	 */
	public static void saveCheckPoint(final OneProjectUnitCheckPointsList item,
                                      final CompletionCallback<Boolean> callback) {
		new AsyncCallback<Boolean>(callback) {
			@Override
			public Boolean compute() {
				OneProjectUnitCheckPointsListMgr checkPointMgr = OneProjectUnitCheckPointsListMgr.getInstance();

				QualityCheckAccessoryMgr accessoryMgr = QualityCheckAccessoryMgr.getInstance();
				// Deleting the problem's existing accessories first makes a repeated save replace
				// the image rows instead of adding duplicates.
				accessoryMgr.deleteByProblemCode(item.getProblemcode());
				List<ImageInfo> images = item.getImags();
				// One accessory row per image, marked with type "100", with no ext_obj_key yet;
				// the accessory name and description are the file name.
				for (ImageInfo imageInfo : images) {
					String imagePath = imageInfo.getPath();
					QualityCheckAccessory accessory = new QualityCheckAccessory();
					if (!TextUtils.isEmpty(imagePath)) {
						// The text after the last "/" becomes the name: "/sd/pics/a.jpg" gives
						// "a.jpg", and a path with no "/" is kept whole because lastIndexOf
						// returns -1.
						accessory.setAccessoryName(imagePath.substring(imagePath.lastIndexOf("/") + 1));
						accessory.setAccessoryDesc(imagePath.substring(imagePath.lastIndexOf("/") + 1));
					}
					accessory.setProblemcode(item.getProblemcode());
					accessory.setSap_problemcode(item.getProblemcode());
					accessory.setUserid(UserSession.getUserId());
					accessory.setLocalPath(imagePath);
					accessory.setProjectcode(item.getProjectcode());
					accessory.setExt_obj_key("");
					accessory.setType("100");
					accessory.setBancode(item.getBanDesc());
					accessory.setCheckprojectcode(item.getCheckprojectcode());
					accessory.setUnitcode(item.getUnitcode());
					accessoryMgr.save(accessory);
				}
				// Only this problem save decides whether the unit-path history and the header
				// below are written.
				boolean success = checkPointMgr.save(item);
				Context appCtx = BaseApplication.getInstance().getApplicationContext();
				if (success) {
					// 问题保存成功，记录楼栋单元的选择历史
					List<PhasesInfo> phasesInfos = PhasesInfoMgr.getInstance().findListByKeyValues(new String[]{"phasesCode", item.getBanCode()});
					// Looks up the phase whose phasesCode equals the item's ban code; if none is
					// found, the history stores empty phase code and name.
					PhasesInfo phasesInfo = null;
					if (phasesInfos != null && phasesInfos.size() > 0) {
						phasesInfo = phasesInfos.get(0);
					}
					ZLCheckUnitPathHistoryMgr unitPathMgr = new ZLCheckUnitPathHistoryMgr(appCtx);
					ZLCheckUnitPathHistory upHistory = new ZLCheckUnitPathHistory();
					upHistory.setProjrctCode(item.getProjectcode());
					upHistory.setBeansCode(item.getBanCode());
					upHistory.setBeansName(item.getBanDesc());
					upHistory.setPhasesCode(phasesInfo != null ? phasesInfo.getPhasesCode() : "");
					upHistory.setPhasesName(phasesInfo != null ? phasesInfo.getPhasesDesc() : "");
					upHistory.setUnitCode(item.getUnitcode());
					upHistory.setUnitName(item.getUnitDesc());
					String nowDate = DateUtils3.formatNow("yyyy-MM-dd HH:mm:ss");
					upHistory.setUpdate(nowDate);
					// success now reflects the history save, so a failed history write also stops
					// the header save below.
					success = unitPathMgr.save(upHistory);
				}

				// The subject and check result are stored whatever the outcome of the saves above.
				if (!TextUtils.isEmpty(item.getSubject())) {
					HistoryCacheUtil.saveHistory(appCtx, AddProblemActivity2.lastPartHistoryKey, item.getSubject(), 4);
				}

				if (!TextUtils.isEmpty(item.getCheck_result())) { // 记录检查结论
					// The last check result is kept in shared preferences keyed by the check
					// project code, so each check project remembers only its latest result.
					SharedPrefsUtils.putValue(appCtx, item.getCheckprojectcode(), (Object) item.getCheck_result());
				}

				if (success) {
					// 抬头表
					OneProjectUnitCheckListMgr mgr = OneProjectUnitCheckListMgr.getInstance();
					OneProjectUnitCheckList head = new OneProjectUnitCheckList();
					head.setProjectcode(item.getProjectcode());
					head.setUnitcode(item.getUnitcode());
					head.setCheckprojectcode(item.getCheckprojectcode());
					// A new header starts with score "0", today's date as both check and update
					// date, and an empty status.
					head.setScore("0");
					head.setCheck_date(DateUtils3.getToday());
					head.setExt4(item.getExt4());
					head.setConstruction_unitcode(item.getExt4());
					head.setConstruction_unitdesc(item.getConstruction_unitdesc());
					head.setEdituser(UserSession.getUserId());
					head.setRemarks(item.getRemarks());
					head.setUpdatedate(DateUtils3.getToday());
					head.setUpdatetime(DateUtils3.formatNow("yyyy-MM-dd HH:mm:ss"));
					// ext2 holds the problem code; both submit methods look headers up by this
					// value to pair them with problems.
					head.setExt2(item.getProblemcode());
					head.setPlantaskcode(item.getPlantaskcode());
					// This later remarks value replaces the one set from getRemarks above; a null
					// minor-term text becomes "".
					String remark = item.getMinorTermExt3();
					head.setRemarks(remark == null ? "" : remark);
					// 头表记录创建人
					head.setCreatedBy(UserSession.getUserId());
					head.setScoreId(item.getScoreId());
					head.setMajorTerm(item.getSubjectClassCode());
					head.setMajorTermName(item.getSubjectClassDese());
					head.setMediumTerm(item.getProjectClassifCode());
					head.setMediumTermName(item.getProjectClassifDese());

					head.setCheckprojectcode(item.getCheckprojectcode());
					head.setMinorTermName(item.getCheckProjectDesc());
					head.setStatus("");
					// The header save result is what the callback finally receives.
					success = mgr.save(head);
				}

				return success;
			}
		};
	}

	/**
	 * Fetches the resident and head-office engineers for one project, replaces that project's rows
	 * in ZLEngineerInfoMgr, and reports the outcome. listener must be non-null because both paths
	 * call it directly.
	 */
	public static void syncEngineerInfo(final String projNo, final OnQmSyncResultListener listener) {
		String userId = UserSession.getUserId();
		ArrayList<String> projNos = new ArrayList<>();
		projNos.add(projNo);
		AcceptanceApi.queryProjectsByCodes(userId, projNos, new ResponseListener() {
			@Override
			public void onSuccess(String response, Object tag) {
				boolean success = false;
				try {
					JSONObject json = new JSONObject(response);
					ZLEngineerInfoMgr engMgr = ZLEngineerInfoMgr.getInstance();
					// Old rows for the project are removed before the new JSON is applied, so
					// engineers missing from the response do not linger.
					engMgr.deleteByProjNo(projNo);
					engMgr.updateFromJson(json);
					success = true;
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// On success the message is "ok"; a JSON failure keeps success false and reports a
				// fixed failure message against the engineer sync URL.
				final QmSyncResult result = new QmSyncResult(success,
						success ? "ok" : "获取驻地工程师和总部工程师失败",
						((C.ConstructApiUrls) null).getSyncZdgcsDataUrl(),
						"获取驻地工程师和总部工程师",
						projNo, "");
				listener.onSyncFinished(success, result);
			}

			@Override
			public void onError(String errorNo, int statusCode, String strMsg) {
				final QmSyncResult result = new QmSyncResult(false, errorNo,
						((C.ConstructApiUrls) null).getSyncZdgcsDataUrl(),
						"获取驻地工程师和总部工程师",
						projNo, "");
				listener.onSyncFinished(false, result);
			}
		});
	}

	/**
	 * Loads the current user's permission records of data type 2, replaces the stored type-2 rows,
	 * and passes the parsed list to the listener, which may be null.
	 */
	public static void syncUserPressionInfo(final OnUserInfoLoadedListener listener) {
		final String userId = UserSession.getUserId();
		AcceptanceApi.queryUserType(userId, String.valueOf(2), new ResponseListener() {
			@Override
			public void onSuccess(String response, Object tag) {
				List<UserPressionInfo> udatas = null;
				boolean success = false;
				UserPresionInfoMgr mgr = new UserPresionInfoMgr();
				try {
					JSONObject json = new JSONObject(response);
					JSONObject data = json.getJSONObject("data");
					udatas = mgr.parseList(data);
					// The type-2 rows are deleted only after parsing works, so a malformed
					// response leaves the stored rows in place and reports false with a null list.
					mgr.deleteByDataType(2);
					mgr.insertBatch(udatas);
					success = true;
				} catch (JSONException e) {
					success = false;
				}

				if (listener != null) {
					listener.onUserInfoLoaded(success, udatas);
				}
			}

			@Override
			public void onError(String errorNo, int statusCode, String strMsg) {
				if (listener != null) {
					listener.onUserInfoLoaded(false, null);
				}
			}
		});
	}

	/**
	 * Downloads the file behind an ext_obj_key, writes its bytes to localPath, and reports a
	 * LocalAccessoryInfo pairing the two. callback must be non-null; every path calls it exactly
	 * once.
	 */
	public static void downloadProblemImage(final String ext_obj_key,
                                            final String localPath,
                                            final LocalAccessoryCallback callback) {
		final String userId = UserSession.getUserId();
		AcceptanceApi.queryExtObject(userId, ext_obj_key, new ResponseListener() {
			@Override
			public void onSuccess(String response, Object tag) {
				try {
					DownloadProblemImageInfo dInfo = JsonUtil.fromJson(response, DownloadProblemImageInfo.class);
					// Data of length 0 or 1 counts as missing and is reported as failure without
					// writing a file.
					if (dInfo != null && dInfo.getData() != null
							&& dInfo.getData().length > 1) {
						FileUtils.saveDataToFile(dInfo.getData(), localPath);

						LocalAccessoryInfo accessoryInfo = new LocalAccessoryInfo();
						accessoryInfo.setLocalPath(localPath);
						accessoryInfo.setExt_obj_key(ext_obj_key);
						callback.onAccessoryResult(true, accessoryInfo);
					} else {
						callback.onAccessoryResult(false, null);
					}
				} catch (Exception e) {
					// Any failure while parsing or writing the file, not only a JSON error, is
					// reported as false with no info.
					e.printStackTrace();
					callback.onAccessoryResult(false, null);
				}
			}

			@Override
			public void onError(String errorNo, int statusCode, String strMsg) {
				callback.onAccessoryResult(false, null);
			}
		});
	}

	/**
	 * Pulls the project's problem list changed since the last sync and stores headers, score
	 * standards, measures, problems, edit units, selectable units and accessories. It hands
	 * accessories without a local file to accessoryCallback, then records the new sync time. Both
	 * callbacks may be null on success, but listener is called without a null check on a request
	 * error.
	 */
	public static void syncCheckList(final String projectCode,
                                     final OnQmSyncResultListener listener,
                                     final QualityAccessoryCallback accessoryCallback) {
		// First get the sync time
		final SyncProjectConfigMgr configMgr = new SyncProjectConfigMgr(null);
		// With no stored config or an empty last sync time, a fixed early timestamp in the same
		// yyyyMMddHHmmss form is sent, so the server returns the full history.
		SyncProjectConfig config = configMgr.findByKeys("projectcode", projectCode);
		String sync_time = config != null && !TextUtils.isEmpty(config.getLastsynctime())
				? config.getLastsynctime()
				: "20150101010101";
		final String userId = UserSession.getUserId();
		// startMillis and afterApiMillis split the logged time into request time and
		// parse-and-store time.
		final long startMillis = System.currentTimeMillis();
		AcceptanceApi.requestSyncData(userId, projectCode, sync_time, new ResponseListener() {
			@Override
			public void onSuccess(final String response, Object tag) {
				final long afterApiMillis = System.currentTimeMillis();
				Logger.info("质量管理--清单列表接口（synzlglgetchecklist.do），耗时 " + (afterApiMillis - startMillis) + "毫秒");

				// Runs with the compute() result and turns it into a QmSyncResult: "ok" on
				// success, a generic data-error message otherwise.
				CompletionCallback<Boolean> callback = new CompletionCallback<Boolean>() {
					@Override
					public void onComplete(Boolean success) {
						String errorMsg = success ? "ok" : "数据异常";

						Logger.info("质量管理--清单列表接口数据解析，耗时 " + (System.currentTimeMillis() - afterApiMillis) + "毫秒");

						if (listener != null) {
							QmSyncResult result = new QmSyncResult(success, errorMsg,
									((C.ConstructApiUrls) null).getSynZlglChecklistUrl(),
									"获取质量检查问题",
									projectCode, "");
							listener.onSyncFinished(success, result);
						}
					}
				};

				// Passes the accessories that still need downloading to the caller; it is used
				// only when that list is non-empty.
				final ResultCallback<List<QualityCheckAccessory>> accessoryResultCallback =
						new ResultCallback<List<QualityCheckAccessory>>() {
							@Override
							public void onResult(List<QualityCheckAccessory> newAccessories) {
								if (accessoryCallback != null) {
									accessoryCallback.onAccessoriesLoaded(newAccessories);
								}
							}
						};
				new AsyncCallback<Boolean>(callback) {
					@Override
					public Boolean compute() {
						long start = System.currentTimeMillis();
						boolean success = false;
						try {
							JSONObject json = new JSONObject(response);
							JSONObject data = json.getJSONObject("data");
							// First import plan list
							OneProjectUnitCheckPointsListMgr checkPointsMgr = OneProjectUnitCheckPointsListMgr.getInstance();
							List<OneProjectUnitCheckPointsList> cpoints = checkPointsMgr.parseList(data);

							Logger.info("质量管理--清单列表接口，数据量 " + cpoints.size());

							OneProjectUnitCheckListMgr headMgr = OneProjectUnitCheckListMgr.getInstance();
							// Headers are stored first and then indexed by plantaskcode; when
							// several headers share a plantaskcode, the last one parsed wins.
							List<OneProjectUnitCheckList> heads = headMgr.parseList(data);
							headMgr.insertBatch(heads);
							// 按plantaskcode索引抬头
							HashMap<String, OneProjectUnitCheckList> hmHeads = new HashMap<String, OneProjectUnitCheckList>(heads.size());
							for (OneProjectUnitCheckList head : heads) {
								hmHeads.put(head.getPlantaskcode(), head);
							}

							// Standards are indexed by id; below they are looked up by check
							// project code followed by score level, so a problem with code "C01"
							// and level "A" matches only a standard whose id is "C01A".
							List<QmScoreStandard> scoreStandards = ScoreStandardMgr.getInstance().parseList(data);
							ScoreStandardMgr.getInstance().insertBatch(scoreStandards);
							HashMap<String, QmScoreStandard> hmStandards = new HashMap<String, QmScoreStandard>();
							for (QmScoreStandard ss : scoreStandards) {
								hmStandards.put(ss.getId(), ss);
							}

							// Measures are indexed by id and looked up by the problem's check
							// project code, so a measure applies only when its id equals that
							// code.
							List<QmMeasure> measureItems = MeasureMgr.getInstance().parseList(data);
							MeasureMgr.getInstance().insertBatch(measureItems);
							HashMap<String, QmMeasure> hmMeasure = new HashMap<>();
							for (QmMeasure measure : measureItems) {
								hmMeasure.put(measure.getId(), measure);
							}

							// Each problem is enriched before the batch insert, so the stored rows
							// already carry the standard, measure unit and header fields.
							for (OneProjectUnitCheckPointsList cpoint : cpoints) {
								QmScoreStandard qss = hmStandards.get(cpoint.getCheckprojectcode() + cpoint.getScoreLevel());
								if (qss != null) {
									cpoint.setScoreLevelId(qss.getId());
									cpoint.setScoreLevelDesc(qss.getDescribe());
								}

								QmMeasure measure = hmMeasure.get(cpoint.getCheckprojectcode());
								if (measure != null) {
									cpoint.setMeasureUnit(measure.getMeasureUnit());
								}

								// Header fields overwrite the problem's classification, score,
								// network id, check project and construction unit; a problem
								// without a header keeps its parsed values and is only logged.
								OneProjectUnitCheckList head = hmHeads.get(cpoint.getPlantaskcode());
								if (head != null) {
									// 把头表的信息复制到问题表中去
									cpoint.setScoreId(head.getScoreId());
									cpoint.setScoreDesc(head.getScoreDesc());
									cpoint.setNetWorkId(head.getNetWorkId());
									cpoint.setSubjectClassCode(head.getMajorTerm());
									cpoint.setSubjectClassDesc(head.getMajorTermName());
									cpoint.setProjectClassifCode(head.getMediumTerm());
									cpoint.setProjectClassifDesc(head.getMediumTermName());
									cpoint.setCheckprojectcode(head.getCheckprojectcode());
									cpoint.setCheckProjectDesc(head.getMinorTermName());
									cpoint.setConstruction_unitcode(head.getConstruction_unitcode());
									cpoint.setConstruction_unitdesc(head.getConstruction_unitdesc());
								} else {
									Logger.warn("获取管监分部质量检查列表， problemcode:" + cpoint.getProblemcode() + "抬头信息为空！");
								}
							}
							// Problems are inserted after every enrichment step, so one batch
							// write covers all of them.
							checkPointsMgr.insertBatch(cpoints);

							// Parse edit units
							OneProjectUnitEditMgr editMgr = new OneProjectUnitEditMgr(null);
							editMgr.updateFromJson(data);
							// Parse the selectable units
							OneProjectSelectUnitListMgr selectMgr = new OneProjectSelectUnitListMgr(null);
							selectMgr.updateFromJson(data);
							// Parse the accessories
							QualityCheckAccessoryMgr accessoryMgr = QualityCheckAccessoryMgr.getInstance();
							// jsonKey is set on the shared manager instance, so this key stays in
							// effect for later parseList calls made elsewhere.
							accessoryMgr.jsonKey = "OneProjectCheckPointAccessoryList";
							// Unuploaded accessories for the project are removed before the server
							// list is parsed, so the remaining old rows are matched against the
							// new ones below.
							accessoryMgr.deleteUnuploadedByProject(projectCode);
							List<QualityCheckAccessory> newAccessories = accessoryMgr.parseList(data);
							// 按ext_obj_key匹配本地已有照片，保留其id和本地路径
							List<String> listPrs = new ArrayList<String>(1);
							listPrs.add(projectCode);
							List<QualityCheckAccessory> oldAccess = accessoryMgr.listByProjectCodes(listPrs);
							// For each new accessory, the first old one with the same non-empty
							// ext_obj_key lends its id and local path, so the stored record keeps
							// pointing at the file already on the device. Accessories with an
							// empty key are never matched.
							if (oldAccess.size() > 0) {
								for (QualityCheckAccessory newAccess : newAccessories) {
									for (QualityCheckAccessory oldAccess0 : oldAccess) {
										if (!TextUtils.isEmpty(newAccess.getExt_obj_key())
												&& !TextUtils.isEmpty(oldAccess0.getExt_obj_key())) {
											if (newAccess.getExt_obj_key().equals(oldAccess0.getExt_obj_key())) {
												newAccess.setId(oldAccess0.getId());
												newAccess.setLocalPath(oldAccess0.getLocalPath());
												break;
											}
										}
									}
								}
							}
							accessoryMgr.insertBatch(newAccessories);

							// Download modified accessories
							List<QualityCheckAccessory> modifiedAccessories = new ArrayList<QualityCheckAccessory>();
							// Re-reads the project's accessories after the insert; any with an
							// ext_obj_key but no existing local file, or no local path at all, is
							// queued for download.
							for (QualityCheckAccessory accessory : accessoryMgr.listByProjectCodes(listPrs)) {
								boolean localExist = false;
								if (!TextUtils.isEmpty(accessory.getLocalPath())) {
									File locFile = new File(accessory.getLocalPath());
									localExist = locFile.exists();
								}

								if (!TextUtils.isEmpty(accessory.getExt_obj_key())
										&& !localExist) {
									modifiedAccessories.add(accessory);
								}
							}

							if (modifiedAccessories.size() > 0) {
								deliverResult(modifiedAccessories, accessoryResultCallback);
							}
							// Update the last sync time
							String currentDate = DateUtils3.formatNow("yyyyMMddHHmmss");
							// The sync time is saved only after every import step succeeded; a
							// JSON error skips it, so the next run asks again from the previous
							// time.
							SyncProjectConfig sConfig = new SyncProjectConfig();
							sConfig.setProjectcode(projectCode);
							sConfig.setLastsynctime(currentDate);
							configMgr.save(sConfig);
							success = true;

							long endMillis = System.currentTimeMillis();
							Logger.info("项目：" + projectCode
									+ ", 抬头表数：" + heads.size()
									+ ",问题数：" + cpoints.size()
									+ "图片数：" + newAccessories.size()
									+ "总耗时" + (endMillis - start) + "毫秒");
						} catch (JSONException e) {
							// Only JSONException is caught here; it makes the result false, and
							// the listener receives the data-error message.
							success = false;
						}
						return success;
					}
				};
			}

			// A request failure reports the server's error number as the message against the
			// checklist sync URL.
			@Override
			public void onError(String errorNo, int statusCode, String strMsg) {
				QmSyncResult result = new QmSyncResult(false, errorNo,
						((C.ConstructApiUrls) null).getSynZlglChecklistUrl(),
						"获取质量检查问题",
						projectCode, "");
				listener.onSyncFinished(false, result);
			}
		});
	}

	/**
	 * Syncs the major problems and their pictures for one project, or for several codes joined by
	 * "@@". It stores pictures while keeping the local files already known, refreshes the code
	 * tables, and hands pictures without a local copy to picRecheckCallback. That callback must be
	 * non-null when such pictures exist.
	 */
	public static void syncImportantRecheck(final String projectCode, final OnQmSyncResultListener listener, final PicRecheckCallback picRecheckCallback) {
		final List<String> codes = new ArrayList<String>();
		// The local queries use the split codes, while the server request below gets the original
		// joined string; "P1@@P2" gives ["P1", "P2"].
		if (projectCode.contains("@@")) {
			codes.addAll(Arrays.asList(TextUtils.split(projectCode, "@@")));
		} else {
			codes.add(projectCode);
		}

		// The newest stored sync time across all the codes limits the request to records changed
		// since then.
		String latestTime = ProjectImportantRecheckInfoMgr.getInstance().getLatestSyncTime(codes);
		String userId = UserSession.getUserId();
		AcceptanceApi.syncProblemRecords(userId, projectCode, latestTime, new ResponseListener() {
			@Override
			public void onSuccess(final String response, Object tag) {

				// Wraps the compute() result in a QmSyncResult; listener may be null here but not
				// in onError.
				CompletionCallback<Boolean> callback = new CompletionCallback<Boolean>() {
					@Override
					public void onComplete(Boolean success) {
						String errorMsg = success ? "ok" : "数据异常";
						if (listener != null) {
							QmSyncResult result = new QmSyncResult(success, errorMsg,
									((C.ConstructApiUrls) null).getSyncImportantRecheckUrl(),
									"获取重大问题",
									projectCode, "");
							listener.onSyncFinished(success, result);
						}
					}
				};
				final ResultCallback<List<ProjectImportantRecheckPicInfo>> pRecheckCallback =
						new ResultCallback<List<ProjectImportantRecheckPicInfo>>() {
							@Override
							public void onResult(List<ProjectImportantRecheckPicInfo> newAccessories) {
								picRecheckCallback.onPicturesLoaded(newAccessories);
							}
						};
				new AsyncCallback<Boolean>(callback) {
					@Override
					public Boolean compute() {
						boolean success = false;
						try {
							JSONObject json = new JSONObject(response);
							JSONObject data = json.getJSONObject("data");
							// Records are stored before the pending list is read, so that list
							// reflects this response.
							ProjectImportantRecheckInfoMgr.getInstance().updateFromJson(data);

							List<ProjectImportantRecheckInfo> pendingInfos =
									ProjectImportantRecheckInfoMgr.getInstance().listPendingByProjectCodes(codes);
							List<String> problemCodes = new ArrayList<String>();
							for (ProjectImportantRecheckInfo info : pendingInfos) {
								problemCodes.add(info.getProblemcode());
							}
							ProjectImportantRecheckPicInfoMgr picMgr = ProjectImportantRecheckPicInfoMgr.getInstance();
							// Not-yet-uploaded pictures of the pending problems are read before
							// the new pictures are inserted; their ids and local paths are reused
							// below.
							List<ProjectImportantRecheckPicInfo> oldPicList = picMgr.listNotUploadedByCodes(problemCodes);

							// When several codes are given, every new picture is labelled with the
							// first project found; with none found the pictures keep their parsed
							// project fields.
							List<ProjectInfo> projects = ProjectInfoMgr.getInstance().findByProjectCodes(codes);
							ProjectInfo project = null;
							if (projects != null && projects.size() > 0) {
								project = projects.get(0);
							}

							List<ProjectImportantRecheckPicInfo> recheckPics =
									ProjectImportantRecheckPicInfoMgr.getInstance().parseList(data);
							for (ProjectImportantRecheckPicInfo pic : recheckPics) {
								if (project != null) {
									pic.setProjectCode(project.getProjectCode());
									pic.setProjectDesc(project.getProjectDesc());

								}
								// The first old picture with the same non-empty ext_obj_key passes
								// on its id and local path, so a picture already downloaded is not
								// fetched again.
								for (ProjectImportantRecheckPicInfo oldPic : oldPicList) {
									if (!TextUtils.isEmpty(oldPic.getExt_obj_key())
											&& !TextUtils.isEmpty(pic.getExt_obj_key())) {
										if (pic.getExt_obj_key().equals(oldPic.getExt_obj_key())) {
											pic.setId(oldPic.getId());
											pic.setLocalPath(oldPic.getLocalPath());
											break;
										}
									}
								}
							}
							ProjectImportantRecheckPicInfoMgr.getInstance().insertBatch(recheckPics);

							// 更新基础代码数据
							CodeInfoMgr.getInstance().updateFromJson(data);
							// Blank picture types are reset after the code tables are updated.
							ProjectImportantRecheckPicInfoMgr.getInstance().resetBlankTypes();

							List<ProjectImportantRecheckPicInfo> modifiedAccessories =
									new ArrayList<ProjectImportantRecheckPicInfo>();
							// Re-reads the pending pictures after the insert; those with an
							// ext_obj_key but no local picture according to CheckListUtils are
							// queued for download.
							for (ProjectImportantRecheckPicInfo accessory : picMgr.listNotUploadedByCodes(problemCodes)) {
								if (StringUtils.isEmpty(accessory.getExt_obj_key())) {
									continue;
								}

								if (!CheckListUtils.hasLocalPicture(accessory)) {
									modifiedAccessories.add(accessory);
								}
							}

							// The download list is delivered only when non-empty, so the callback
							// never receives an empty list.
							if (modifiedAccessories.size() > 0) {
								deliverResult(modifiedAccessories, pRecheckCallback);
							}
							success = true;
						} catch (JSONException e) {
							success = false;
						}
						return success;
					}
				};
			}

			@Override
			public void onError(String errorNo, int statusCode, String strMsg) {
				QmSyncResult result = new QmSyncResult(false, errorNo,
						((C.ConstructApiUrls) null).getSyncImportantRecheckUrl(),
						"获取重大问题",
						projectCode, "");
				listener.onSyncFinished(false, result);
			}
		});
	}

	/**
	 * Replaces the construction units of the project and stores the units, SGDW info and
	 * SGDW–category relations from the response, then reports the outcome.
	 */
	public static void syncSgdwUnits(final String projectCode, final OnQmSyncResultListener listener) {
		String userId = UserSession.getUserId();
		AcceptanceApi.syncProjectData("", userId, projectCode, new ResponseListener() {
			@Override
			public void onSuccess(final String response, Object tag) {

				CompletionCallback<Boolean> callback = new CompletionCallback<Boolean>() {
					@Override
					public void onComplete(Boolean success) {
						String errorMsg = success ? "ok" : "数据异常";
						if (listener != null) {
							QmSyncResult result = new QmSyncResult(success, errorMsg,
									((C.ConstructApiUrls) null).getSyncSgdwUrl(),
									"获取施工单位数据",
									projectCode, "");
							listener.onSyncFinished(success, result);
						}
					}
				};
				new AsyncCallback<Boolean>(callback) {
					@Override
					public Boolean compute() {
						boolean success = false;
						try {
							JSONObject json = new JSONObject(response);
							JSONObject data = json.getJSONObject("data");
							// 根据项目编号进行删除
							ConstructionUnitMgr unitMgr = new ConstructionUnitMgr();
							// The project's construction units are deleted before the new ones are
							// applied, so units dropped on the server disappear locally.
							unitMgr.deleteByIds(projectCode);
							unitMgr.updateFromJson(data);
							SGDWInfoMgr.getInstance().updateFromJson(data);
							SGDWLBRelMgr relMgr = SGDWLBRelMgr.getInstance();
							List<SGDWLBRel> sgdwLbs = relMgr.parseList(data);
							for (SGDWLBRel rel : sgdwLbs) { // 拼接关联主键
								// The relation key joins the category id and the SGDW id with "_":
								// category "12" and SGDW "A7" give "12_A7".
								rel.setRelationId(rel.getCatId() + "_" + rel.getZsgdwId());
							}
							relMgr.insertBatch(sgdwLbs);
							success = true;
						} catch (Exception e) {
							success = false;
						}
						return success;
					}
				};
			}

			@Override
			public void onError(String errorNo, int statusCode, String strMsg) {
				QmSyncResult result = new QmSyncResult(false, errorNo,
						((C.ConstructApiUrls) null).getSyncSgdwUrl(),
						"获取施工单位数据",
						projectCode, "");
				listener.onSyncFinished(false, result);
			}
		});
	}

	/**
	 * Refreshes the project master data (projects, phases, buildings, units, floor-room rows) for
	 * one project or several "@@"-joined codes, then reports the outcome to a listener that may be
	 * null.
	 */
	public static void syncPhasesBuildingsUnits(final String projectCode, final OnQmSyncResultListener listener) {
		String userId = UserSession.getUserId();
		AcceptanceApi.queryProjectCodes(userId, projectCode, new ResponseListener() {
			@Override
			public void onSuccess(final String response, Object tag) {

				CompletionCallback<Boolean> callback = new CompletionCallback<Boolean>() {
					@Override
					public void onComplete(Boolean success) {
						String errorMsg = success ? "ok" : "数据异常";
						if (listener != null) {
							QmSyncResult result = new QmSyncResult(success, errorMsg,
									((C.ConstructApiUrls) null).getSynWeeklyInfoUrl(),
									"获取分期、楼栋、单元数据",
									projectCode, "");
							listener.onSyncFinished(success, result);
						}
					}
				};
				new AsyncCallback<Boolean>(callback) {
					@Override
					public Boolean compute() {
						boolean success = false;
						List<String> projectCodeArray = new ArrayList<String>();
						// Splits "P1@@P2" into ["P1", "P2"] so each manager can clear and refill
						// the data of every listed project.
						if (projectCode.contains("@@")) {
							String[] pCodes = TextUtils.split(projectCode, "@@");
							projectCodeArray.addAll(Arrays.asList(pCodes));
						} else {
							projectCodeArray.add(projectCode);
						}

						try {
							JSONObject json = new JSONObject(response);
							JSONObject data = json.getJSONObject("data");
							// The data is applied in order: projects, phases, buildings, units,
							// then floor-room rows; a JSON error stops the remaining steps and
							// reports failure.
							ProjectInfoMgr.getInstance().deleteByProjectCodes(data, projectCodeArray);
							PhasesInfoMgr.getInstance().replaceFromJson(data, projectCodeArray);
							BeansInfoMgr.getInstance().refreshByProjectCodes(data, projectCodeArray);
							UnitInfoMgr.getInstance().updateFromJson(data);
							// 层-房号信息
							ZtsRoomInfoMgr.getInstance().replaceByProjNos(data, projectCodeArray);
							success = true;
						} catch (JSONException e) {
							e.printStackTrace();
							success = false;
						}
						return success;
					}
				};
			}

			// Logs the failure; the listener gets the server error number as the message.
			@Override
			public void onError(String errorNo, int statusCode, String strMsg) {
				Logger.errorLong("项目主数据（项目、分期、楼栋、单元、楼层-房号）同步失败，" + strMsg);
				if (listener != null) {
					QmSyncResult result = new QmSyncResult(false, errorNo,
							((C.ConstructApiUrls) null).getSynWeeklyInfoUrl(),
							"获取分期、楼栋、单元数据",
							projectCode, "");
					listener.onSyncFinished(false, result);
				}
			}
		});
	}

	/**
	 * Replaces all six check-table tables (scores, subject, project classify, check project,
	 * measure, score standard) with the server's version; listener is required.
	 */
	public static void syncCheckTables(@NonNull final OnQmSyncResultListener listener) {
		String userId = UserSession.getUserId();
		AcceptanceApi.queryUserItems(userId, new ResponseListener() {
			@Override
			public void onSuccess(final String response, Object tag) {

				CompletionCallback<Boolean> completionCallback = new CompletionCallback<Boolean>() {
					@Override
					public void onComplete(Boolean success) {
						String msg = success ? "ok" : "数据异常";
						QmSyncResult result = new QmSyncResult(success, msg,
								((C.ConstructApiUrls) null).getSyncClassifyUrl(),
								"获取检查表数据",
								"", "");
						listener.onSyncFinished(success, result);
					}
				};
				new AsyncCallback<Boolean>(completionCallback) {
					@Override
					public Boolean compute() {
						boolean success = false;
						try {
							// The response and its "data" object are parsed before anything is
							// cleared, so a malformed response leaves the old tables intact.
							JSONObject json = new JSONObject(response);
							JSONObject data = json.getJSONObject("data");
							// Every table is cleared before any is refilled; a JSON error during
							// refill leaves the remaining tables empty.
							ScoreInfoMgr.getInstance().clearAll();
							SubjectClassifyInfoMgr.getInstance().clearAll();
							ProjectClassifyInfoMgr.getInstance().clearAll();
							CheckProjectInfoMgr.getInstance().clearAll();
							MeasureMgr.getInstance().clearAll();
							ScoreStandardMgr.getInstance().clearAll();
							// Refill order matches the clear order above.
							ScoreInfoMgr.getInstance().updateFromJson(data);
							SubjectClassifyInfoMgr.getInstance().updateFromJson(data);
							ProjectClassifyInfoMgr.getInstance().updateFromJson(data);
							CheckProjectInfoMgr.getInstance().updateFromJson(data);
							MeasureMgr.getInstance().updateFromJson(data);
							ScoreStandardMgr.getInstance().updateFromJson(data);
							success = true;
						} catch (JSONException e) {
							success = false;
						}
						return success;
					}
				};
			}

			@Override
			public void onError(String errorNo, int statusCode, String strMsg) {
				Logger.errorLong("同步检查表(大中小类)数据失败，" + strMsg);
				listener.onSyncFinished(false, new QmSyncResult(false, errorNo,
						((C.ConstructApiUrls) null).getSyncClassifyUrl(),
						"获取检查表数据", "", ""));
			}
		});
	}

	/**
	 * Replaces the common configuration and common phrase options with the server's lists;
	 * listener is required.
	 */
	public static void syncCommonTerms(@NonNull final OnQmSyncResultListener listener) {

		String userId = UserSession.getUserId();
		AcceptanceApi.queryUserTasks(userId, "", new ResponseListener() {
			@Override
			public void onSuccess(final String response, Object tag) {
				CompletionCallback<Boolean> callback = new CompletionCallback<Boolean>() {
					@Override
					public void onComplete(Boolean success) {
						String msg = success ? "ok" : "数据异常";
						QmSyncResult result = new QmSyncResult(success, msg, ((C.ConstructApiUrls) null).getSyncCommonDataUrl(), "获取常用语数据", "", "");
						listener.onSyncFinished(success, result);
					}
				};
				new AsyncCallback<Boolean>(callback) {
					@Override
					public Boolean compute() {
						CommonConfigMgr configMgr = CommonConfigMgr.getInstance();
						CommonOptionMgr cOptionMgr = CommonOptionMgr.getInstance();
						boolean success = false;
						try {
							// Both tables are cleared before the response is parsed, so a
							// malformed response leaves them empty and reports failure.
							configMgr.clearAll();
							cOptionMgr.clearAll();
							JSONObject json = new JSONObject(response);
							JSONObject data = json.getJSONObject("data");
							configMgr.updateFromJson(data);
							cOptionMgr.updateFromJson(data);
							success = true;
						} catch (JSONException e) {
							success = false;
						}
						return success;
					}
				};
			}

			@Override
			public void onError(String errorNo, int statusCode, String strMsg) {
				// Logs the failure and reports the server error number against the common data
				// URL.
				Logger.errorLong("常用语同步失败，" + strMsg);
				QmSyncResult result = new QmSyncResult(false, errorNo, ((C.ConstructApiUrls) null).getSyncCommonDataUrl(), "获取常用语数据", "", "");
				listener.onSyncFinished(false, result);
			}
		});
	}

	/**
	 * Uploads, in parallel, every accessory whose ext2 (the uploaded URL) is empty, and saves the
	 * returned URL into ext2. Progress goes to progressCallback, which may be null. activity must
	 * be non-null because every report runs on its UI thread. For example, with 5 pending of which
	 * 2 already have URLs, 3 are uploaded, progress shows 1/3 and 2/3, then onUploadFinished
	 * reports the count still lacking a URL.
	 */
	public static void uploadAccessories(final Activity activity,
                                         final List<QualityCheckAccessory> pendingAccessories,
                                         final UploadProgressCallback progressCallback) {

		// Accessories that already have a URL are skipped, so calling this again only retries the
		// failures.
		final List<QualityCheckAccessory> unUploadedAccess = new ArrayList<>(pendingAccessories.size());
		for (QualityCheckAccessory accessory : pendingAccessories) {
			String url = accessory.getExt2();
			if (TextUtils.isEmpty(url)) {
				unUploadedAccess.add(accessory);
			}
		}

		Logger.info("图片总数：" + pendingAccessories.size() + ",未上传的图片：" + unUploadedAccess.size());

		// With nothing to upload, the counter is set to -1 so the single report raises it to 0,
		// matching the total of 0; onUploadFinished then fires with 0 errors and 0 total.
		if (unUploadedAccess.size() == 0) {
			uploadProgress = -1;
			reportUploadProgress(activity, unUploadedAccess, progressCallback);
			return;
		}

		// Resetting the counter is what makes the later comparison with the batch size valid.
		uploadProgress = 0;
		if (progressCallback != null) {
			String progMsg = "正在上传图片(" + uploadProgress + "/" + unUploadedAccess.size() + ")";
			progressCallback.onProgressChanged(0, unUploadedAccess.size(), progMsg);
		}

		// 图片同时并发提交
		for (final QualityCheckAccessory accessory : unUploadedAccess) {
			final String localPath = accessory.getLocalPath();
			// Each upload ends in exactly one reportUploadProgress call, from onFailure or after
			// onResponse, so the counter reaches the batch size exactly once.
			AcceptanceApi.uploadImage(activity, new File(localPath), new Callback() {
				@Override
				public void onFailure(Call call, IOException e) {
					// 图片上传失败，URL为空
					reportUploadProgress(activity, unUploadedAccess, progressCallback);
				}

				@Override
				public void onResponse(Call call, Response response) throws IOException {
					try {
						// A response without a "data" object throws here and is caught; ext2 stays
						// empty and the accessory counts as an error.
						String responseStr = response.body().string();
						Log.i("上传图片", "图片上传返回：" + responseStr);
						JSONObject respJson = new JSONObject(responseStr);
						JSONObject data = respJson.optJSONObject("data");
						// optString returns "" for a missing url, which also leaves the accessory
						// counted as failed.
						String url = data.optString("url");
						accessory.setExt2(url);
						QualityCheckAccessoryMgr.getInstance().save(accessory);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Called whether or not the URL was stored, so a failed upload still advances
					// the count.
					reportUploadProgress(activity, unUploadedAccess, progressCallback);
				}
			});
		}
	}

	/**
	 * Counts one finished upload and reports either progress or, when the count reaches the batch
	 * size, the final error count.
	 */
	private static void reportUploadProgress(Activity activity,
                                             final List<QualityCheckAccessory> unUploadedAccess,
                                             final UploadProgressCallback progressCallback) {
		// Increments happen inside the UI-thread runnable, so reports from parallel uploads are
		// applied one at a time.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				uploadProgress = uploadProgress + 1;
				int totalCount = unUploadedAccess.size();
				// The finishing check uses equality, so the finish report happens only for the
				// report that lands exactly on the total.
				if (uploadProgress == totalCount) {
					int errorCount = 0;
					// Errors are counted from ext2 at finish time: each accessory still without a
					// URL is one error.
					for (QualityCheckAccessory accessory : unUploadedAccess) {
						String url = accessory.getExt2();
						if (TextUtils.isEmpty(url)) {
							errorCount = errorCount + 1;
						}
					}
					if (progressCallback != null) {
						progressCallback.onUploadFinished(errorCount, totalCount, unUploadedAccess);
					}
				} else if (progressCallback != null) {
					String progMsg = "正在上传图片(" + uploadProgress + "/" + totalCount + ")";
					progressCallback.onProgressChanged(uploadProgress, totalCount, progMsg);
				}
			}
		});
	}

	/**
	 * Picks the items whose accessories all have an uploaded URL and that have a matching header.
	 * It copies the construction unit and plantaskcode onto each header and delivers the items,
	 * their accessories and the headers. The callback gets true only if at least one item
	 * qualifies.
	 */
	public static void submitUnsyncedCheckPoints(final String projectCode,
                                                 final List<OneProjectUnitCheckPointsList> selectItems,
                                                 final CompletionCallback<Boolean> callback,
                                                 final ResultCallback<List<OneProjectUnitCheckPointsList>> localPointsCallback,
                                                 final ResultCallback<List<QualityCheckAccessory>> localAccessoriesCallback,
                                                 final ResultCallback<List<OneProjectUnitCheckList>> checkListCallback) {

		new AsyncCallback<Boolean>(callback) {
			@Override
			public Boolean compute() {
				// Headers come from the given project, or, when projectCode is empty, from every
				// distinct non-empty project code among the items.
				OneProjectUnitCheckListMgr checkListMgr = new OneProjectUnitCheckListMgr(null);

				// 拿出头表
				List<OneProjectUnitCheckList> allCheckLists = new ArrayList<>();
				if(!TextUtils.isEmpty(projectCode)) {
					allCheckLists = checkListMgr.getCheckHeadListByProject2(projectCode);
				} else {// 未指定项目时，按各条目所属项目取头表
					HashSet<String> codes = new HashSet<>();
					for(OneProjectUnitCheckPointsList item : selectItems) {
						if(!TextUtils.isEmpty(item.getProjectcode())) {
							codes.add(item.getProjectcode());
						}
					}
					for(String code : codes) {
						List<OneProjectUnitCheckList> checks = checkListMgr.getCheckHeadListByProject2(code);
						if(checks != null && checks.size() > 0) {
							allCheckLists.addAll(checks);
						}
					}
				}

				// Headers are keyed by ext2, which saveCheckPoint fills with the problem code;
				// headers with an empty ext2 cannot be matched.
				HashMap<String, OneProjectUnitCheckList> checkListMap = new HashMap<>();
				for (OneProjectUnitCheckList checkList : allCheckLists) {
					String checkKey = checkList.getExt2();
					if (!TextUtils.isEmpty(checkKey)) {
						checkListMap.put(checkKey, checkList);
					}
				}

				List<QualityCheckAccessory> localAccessories = new ArrayList<>();
				List<OneProjectUnitCheckPointsList> successItems = new ArrayList<>();
				List<OneProjectUnitCheckList> pendingCheckLists = new ArrayList<>();

				boolean success = false;
				for (OneProjectUnitCheckPointsList point : selectItems) {
					List<QualityCheckAccessory> accessories = point.getAccessories();
					boolean ready = true;
					// One accessory with a blank ext2 (no uploaded URL yet) keeps the whole item
					// back; an item with no accessories counts as ready.
					for (QualityCheckAccessory access : accessories) {
						String ext2 = access.getExt2();
						if (StringUtils.isBlank(ext2)) {
							ready = false;
							break;
						}
					}
					if (ready) {
						// A ready item without a header is skipped silently and contributes
						// neither its accessories nor a header.
						OneProjectUnitCheckList checkList = checkListMap.get(point.getProblemcode());
						if (checkList == null) {
							continue;
						}
						// ext4 goes to both the ext4 and the construction unit code of the header,
						// matching how saveCheckPoint fills them.
						checkList.setExt4(point.getExt4());
						checkList.setConstruction_unitcode(point.getExt4());
						checkList.setConstruction_unitdesc(point.getConstruction_unitdesc());
						checkList.setPlantaskcode(point.getPlantaskcode());
						pendingCheckLists.add(checkList);

						successItems.add(point);
						localAccessories.addAll(accessories);
					}
				}
				// All three lists are delivered even when empty, and before the result is
				// returned.
				deliverResult(successItems, localPointsCallback);
				deliverResult(localAccessories, localAccessoriesCallback);
				deliverResult(pendingCheckLists, checkListCallback);

				success = successItems.size() != 0;
				return success;
			}
		};
	}

	/**
	 * Checks each selected item in list order and stops at the first problem, reporting the
	 * message and the item's zero-based index. If none fails, it delivers the items, their local
	 * and server accessories, and the matched headers. The callback gets true only on that path.
	 * For example, a failure on the third item gives a message starting "序号3" and position 2.
	 */
	public static void validateAndSubmitCheckPoints(final String projectCode,
                                                    final List<OneProjectUnitCheckPointsList> selectItems,
                                                    final CompletionCallback<Boolean> callback,
                                                    final ResultCallback<String> errorMsgCallback,
                                                    final ResultCallback<Integer> position,
                                                    final ResultCallback<List<OneProjectUnitCheckPointsList>> localPointsCallback,
                                                    final ResultCallback<List<QualityCheckAccessory>> localAccessoriesCallback,
                                                    final ResultCallback<List<QualityCheckAccessory>> serverAccessoriesCallback,
                                                    final ResultCallback<List<OneProjectUnitCheckList>> checkListCallback) {
		// Header lookup works as in submitUnsyncedCheckPoints: the given project, or every
		// distinct project of the items, keyed by the problem code stored in ext2.
		new AsyncCallback<Boolean>(callback) {
			@Override
			public Boolean compute() {
				List<OneProjectUnitCheckList> allCheckLists = new ArrayList<>();
				OneProjectUnitCheckListMgr checkListMgr = new OneProjectUnitCheckListMgr(null);
				// 拿出头表
				if(!TextUtils.isEmpty(projectCode)) {
					allCheckLists = checkListMgr.getCheckHeadListByProject2(projectCode);
				} else {// 未指定项目时，按各条目所属项目取头表
					HashSet<String> codes = new HashSet<>();
					for(OneProjectUnitCheckPointsList item : selectItems) {
						if(!TextUtils.isEmpty(item.getProjectcode())) {
							codes.add(item.getProjectcode());
						}
					}
					for(String code : codes) {
						List<OneProjectUnitCheckList> checks = checkListMgr.getCheckHeadListByProject2(code);
						if(checks != null && checks.size() > 0) {
							allCheckLists.addAll(checks);
						}
					}
				}

				HashMap<String, OneProjectUnitCheckList> checkListMap = new HashMap<>();
				for (OneProjectUnitCheckList checkList : allCheckLists) {

					String checkKey = checkList.getExt2();
					if (!TextUtils.isEmpty(checkKey)) {
						checkListMap.put(checkKey, checkList);
					}
				}

				boolean success = false;

				List<OneProjectUnitCheckPointsList> successItems = new ArrayList<>();
				List<QualityCheckAccessory> localAccessories = new ArrayList<>();
				List<QualityCheckAccessory> serverAccessories = new ArrayList<>();
				List<QualityCheckAccessory> deletedAccessories = new ArrayList<>();
				List<OneProjectUnitCheckList> pendingCheckLists = new ArrayList<>();
				JSONArray arrays = new JSONArray();

				String message = null;
				int failSeq = 0;

				// Unselected items are skipped, yet the index i still counts them, so the reported
				// number is the item's position in the full list.
				for (int i = 0; i < selectItems.size(); i++) {
					OneProjectUnitCheckPointsList item = selectItems.get(i);
					if (!item.isSelect()) {
						continue;
					}
					if (TextUtils.isEmpty(item.getCheckprojectcode())) {
						message = "序号" + (i+1) + ":检查小类为空";
						failSeq = i;
						break;
					}
					if (TextUtils.isEmpty(item.getUnitcode())) {
						message = "序号" + (i+1) + ":单元为空";
						failSeq = i;
						break;
					}

					// The isCheckPass value is used twice: an item with check status "500" must
					// have one, and "0" changes matching type-"500" photos to type "100" below.
					String checkStatus = item.getIsCheckPass();
					if("500".equals(item.getCheckStatus()) && TextUtils.isEmpty(checkStatus)) {
						message = "序号" + (i+1) + ":未选择复查状态";
						failSeq = i;
						break;
					}
					// bodyclassifyconfig decides which location fields are required: "1" needs a
					// subject, "2" a room number and a check position, "3" a floor and a check
					// position; a null or other value requires none.
					String bodyclassifyconfig = item.getBodyclassifyconfig();
					if(bodyclassifyconfig==null) bodyclassifyconfig = "";
					// 检查主体和房号须做判断
					switch (bodyclassifyconfig){
						case "1":
							if (StringUtils.isBlank(item.getSubject())) {
								message = "序号" + (i+1) + ":检查主体为空";
								failSeq = i;
							}
							break;
						case "2":
							if (StringUtils.isBlank(item.getRoom_num())) {
								message = "序号" + (i+1) + ":房号为空";
								failSeq = i;
								break;
							}
							if (StringUtils.isBlank(item.getCheck_position())) {
								message = "序号" + (i+1) + ":检查点部位为空";
								failSeq = i;
							}
							break;
						case "3":
							if (StringUtils.isBlank(item.getFoolrNumber())) {
								message = "序号" + (i+1) + ":楼层为空";
								failSeq = i;
								break;
							}
							if (StringUtils.isBlank(item.getCheck_position())) {
								message = "序号" + (i+1) + ":检查点部位为空";
								failSeq = i;
							}
							break;
						default:
							break;
					}

					// The inner breaks only leave the switch, so this check is what stops the loop
					// after a location error.
					if(!TextUtils.isEmpty(message)) {
						break;
					}
					// 施工单位非空判断
					if(TextUtils.isEmpty(item.getExt4())) {
						message = "序号" + (i+1) + ":施工单位为空,";
						failSeq = i;
						break;
					}
					// Accessories are split by type: only those whose type equals the item's check
					// status are counted as photos of this item.
					List<QualityCheckAccessory> attachments = item.getAccessories();


					List<QualityCheckAccessory> localImages = new ArrayList<QualityCheckAccessory>(3);
					List<QualityCheckAccessory> serverImages = new ArrayList<QualityCheckAccessory>(3);
					String statusType = item.getCheckStatus();
					if (statusType == null) {
						statusType = "";
					}

					for (QualityCheckAccessory access : attachments) {
						// An accessory of another type is left out of the counts; when the item's
						// status is "500" it is also given delcode "X" and later sent along with
						// the server accessories.
						if(!statusType.equals(access.getType())) {
							if(statusType.equals("500")) {
								access.setDelcode("X");        // 被删除的照片，做删除标识
								deletedAccessories.add(access);
							}
							continue;
						}
						if("500".equals(access.getType()) && "0".equals(checkStatus)) { // 复验不通过时，复验照片改为一般照片
							access.setType("100");
						}
						// Photos without an ext_obj_key are local and still need sending; those
						// with one already exist on the server.
						if (StringUtils.isBlank(access.getExt_obj_key())) {
							localImages.add(access);
						} else {
							serverImages.add(access);
						}
						// Missing check project and unit codes on a photo are filled from its
						// item, so every photo sent carries them.
						if(TextUtils.isEmpty(access.getCheckprojectcode())) {
							access.setCheckprojectcode(item.getCheckprojectcode());
						}
						if(TextUtils.isEmpty(access.getUnitcode())) {
							access.setUnitcode(item.getUnitcode());
						}
					}

					// Status "100" items are checked against their check project's photo rules; if
					// the check project is unknown, no count check is made.
					if("100".equals(statusType)) { // 验证一级照片
						String  checkProjectCode = item.getCheckprojectcode();
						CheckProjectInfo cpInfo = CheckProjectInfoMgr.getInstance().getByProjectCode(checkProjectCode);
						if(cpInfo!=null) {
							boolean isNecessary = cpInfo.isPhotoNecessary();
							String scoreLevel = item.getScoreLevel();

							String photoCount = cpInfo.getPhotoRequiredCount();
							// The required count defaults to 3 when the setting is empty, "0" or
							// not a number; a setting of "4" with mode 1 demands exactly 4 photos.
							int photoCount0 = 3;
							if (!TextUtils.isEmpty(photoCount) && !"0".equals(photoCount)) {
								try {
									photoCount0 = Integer.valueOf(photoCount);
								}catch (Exception e) {
									photoCount0 = 3;
								}
							}
							// resolveStatusCode receives the raw setting, so an empty or "0"
							// setting can still give mode 2 or 3, which then uses the default of
							// 3.
							int statusCode = resolveStatusCode(scoreLevel, isNecessary, photoCount);
							if(1 == statusCode) {// 照片数量必须等于要求张数
								if(localImages.size()+serverImages.size()!=photoCount0) {
									message = "序号" + (i+1) + ":拍照图片数量必须为" + photoCount0 + "张";
									failSeq = i;
									break;
								}
							}else if(2 == statusCode) {// 照片数量不超过要求张数
								if(localImages.size()+serverImages.size()>photoCount0) {
									message = "序号" + (i+1) + ":拍照图片数量最多为" + photoCount0 + "张";
									failSeq = i;
									break;
								}
							}else if(3 == statusCode) {// 至少一张且不超过要求张数
								if(localImages.size()+serverImages.size()==0) {
									message = "序号" + (i+1) + ":请拍照" ;
									failSeq = i;
									break;
								}else if(localImages.size()+serverImages.size()>photoCount0) {
									message = "序号" + (i+1) + ":拍照图片数量最多为" + photoCount0 + "张";
									failSeq = i;
									break;
								}
							}
						}
					}else {
						// Other statuses need at least one photo and at most 3 in total; with more
						// than 3 server photos this limit is not applied.
						if (localImages.size() + serverImages.size() == 0) {
							message = "序号" + (i+1) + ":无图片";
							failSeq = i;
							break;

						}else if (serverImages.size() <= 3 && localImages.size() + serverImages.size() > 3) {
							message = "序号" + (i+1) + ":图片数量不能超过3张";
							failSeq = i;
							break;
						}
					}

					// Photos are collected only after the item passed every count check.
					if (localImages.size() > 0) {
						localAccessories.addAll(localImages);
					}
					if (serverImages.size() > 0) {
						serverAccessories.addAll(serverImages);
					}
					// The item is added before its header is checked; a missing header still ends
					// the loop with a message, so the success lists are not delivered.
					successItems.add(item);

					JSONObject checkItem = buildCheckPointJson(item);
					arrays.put(checkItem);

					// A selected item whose problem code has no header stops validation and asks
					// for a data sync.
					OneProjectUnitCheckList checkList = checkListMap.get(item.getProblemcode());
					if (checkList == null) {
						message = "序号" + (i+1) + ":没有对应的抬头，请同步数据";
						failSeq = i;
						break;
					}

					// The header takes the item's construction unit and plantaskcode, as in
					// submitUnsyncedCheckPoints.
					checkList.setExt4(item.getExt4());
					checkList.setConstruction_unitcode(item.getExt4());
					checkList.setConstruction_unitdesc(item.getConstruction_unitdesc());
					checkList.setPlantaskcode(item.getPlantaskcode());
					pendingCheckLists.add(checkList);
				}

				// Photos flagged as deleted go to the server list, so the server side learns of
				// removals together with the remaining photos.
				if(deletedAccessories.size()>0) {// 被删除的照片并入服务端照片列表
					serverAccessories.addAll(deletedAccessories);
				}

				// The first error wins; when no error occurred and nothing was selected, a prompt
				// to tick items is delivered instead, without a position.
				if (!TextUtils.isEmpty(message)) {
					deliverResult(message, errorMsgCallback);
					// failSeq is zero-based, while the message counts from 1.
					deliverResult(failSeq, position);
				} else if (successItems.size() == 0) {
					deliverResult("请勾选清单列表数据", errorMsgCallback);
				} else {
					deliverResult(successItems, localPointsCallback);
					deliverResult(localAccessories, localAccessoriesCallback);
					deliverResult(serverAccessories, serverAccessoriesCallback);
					deliverResult(pendingCheckLists, checkListCallback);
					success = true;
				}

				return success;
			}
		};
	}

	/**
	 * Copies the classification names and codes and the plantaskcode of a problem into a JSON
	 * object; a JSON error leaves the fields added so far.
	 */
	private static JSONObject buildCheckPointJson(OneProjectUnitCheckPointsList problem) {
		JSONObject checkItem = new JSONObject();
		try {
			checkItem.put("majorTerm", problem.getSubjectClassCode());
			checkItem.put("mediumTerm", problem.getProjectClassifCode());
			checkItem.put("majorTermName", problem.getSubjectClassDese());
			checkItem.put("mediumTermName", problem.getProjectClassifDese());
			checkItem.put("minorTermName", problem.getCheckProjectDese());
			checkItem.put("plantaskcode", problem.getPlantaskcode());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return checkItem;
	}

	/**
	 * Opens SelectFilesDialogActivity for taking photos, with a root folder derived from the named
	 * image path for this project, unit and building. Photo names are prefixed
	 * "subject_classify_checkProject". The project must exist locally, since its description is
	 * read without a null check. The result returns under request code 2.
	 */
	public static void openPhotoSelector(Activity ctx,
                                         String projectCode,
                                         String unitCode,
                                         String subjectDesc,
                                         String classifyDesc,
                                         String checkProjectDesc,
                                         int photoCount) {
		ProjectInfo project = ProjectInfoMgr.getInstance().getByProjectCode(projectCode);

		String phaseCode = "";
		// The first unit with this code supplies the ban code used to find the building; without a
		// unit, an empty ban code is searched.
		List<UnitInfo> units = UnitInfoMgr.getInstance().findListByKeyValues(
				new String[]{"unitCode", unitCode});

		UnitInfo unit = null;
		if (units != null && units.size() > 0) {
			unit = units.get(0);
			phaseCode = unit.getBanCode();
		}

		List<BeansInfo> beans = BeansInfoMgr.getInstance().findListByKeyValues(
				new String[]{"banCode", phaseCode});

		BeansInfo bean = null;
		if (beans != null && beans.size() > 0) {
			bean = beans.get(0);
		}
		// These parameters feed ImageNamedUtil's path naming, so the photo folder reflects the
		// date, project, building, unit and classification; missing unit or building give empty
		// parts.
		ImageNamedUtil.PhotoParams photoParams = new ImageNamedUtil.PhotoParams();
		photoParams.setCheckDate(DateUtils3.toDateString(new Date()));
		photoParams.setProjectdesc(project.getProjectDesc());
		photoParams.setUnitName(unit == null ? "" : unit.getUnitDesc());
		photoParams.setUnitcode(unitCode);
		photoParams.setBeanName(bean == null ? "" : bean.getBanDesc());
		photoParams.setBeancode(bean == null ? "" : bean.getBanCode());
		photoParams.setProjectclassifydesc(classifyDesc);
		photoParams.setCheckProjectdesc(checkProjectDesc);

		String filePath = ImageNamedUtil.resolveImagePath("ZLJC", photoParams, true);
		// rootPath is the resolved path up to its last separator: "/a/b/c.jpg" gives "/a/b". A
		// null path becomes "" with index 0, so rootPath is "".
		int ipos = 0;
		if (filePath != null) {
			ipos = filePath.lastIndexOf(File.separator);
		} else {
			filePath = "";
		}
		String rootPath = filePath.substring(0, ipos);

		String photoNamePrefix = subjectDesc + "_" + classifyDesc + "_"
				+ checkProjectDesc;

		// An empty list of existing photos is passed, and file selection is turned off so only
		// photos can be taken, up to photoCount.
		Intent intent = new Intent(ctx, SelectFilesDialogActivity.class);
		intent.putExtra("ROOTPATH", rootPath);
		intent.putExtra("SUBPATH", "");
		intent.putExtra("PHOTONAMEPREFIX", photoNamePrefix);

		ArrayList<String> photos = new ArrayList<String>();
		intent.putExtra("PASSEXISTPHOTOS", photos);
		intent.putExtra("isSelectFile", false);
		intent.putExtra("maxTakePhotoCount", photoCount);
		ctx.startActivityForResult(intent, 2);
	}

	/**
	 * Returns the active subject classifies for the given score id, taken from the problemType
	 * argument.
	 */
	public static void loadSubjectClassifies(final String problemType,
                                             CompletionCallback<List<SubjectClassifyInfo>> callback) {
		new AsyncCallback<List<SubjectClassifyInfo>>(callback) {
			@Override
			public List<SubjectClassifyInfo> compute() {
				return SubjectClassifyInfoMgr.getInstance().getActiveByScoreId(problemType);
			}
		};
	}

	/**
	 * Returns the active subjects of a score, each with its project classifies attached, sorted by
	 * code. A subject with none gets an empty list, so getSubItems is never null for these
	 * subjects.
	 */
	public static void loadSubjectClassifyTree(final String scoreId,
                                               CompletionCallback<List<SubjectClassifyInfo>> callback) {
		new AsyncCallback<List<SubjectClassifyInfo>>(callback) {
			@Override
			public List<SubjectClassifyInfo> compute() {
				List<SubjectClassifyInfo> subjectList = SubjectClassifyInfoMgr.getInstance().getActiveByScoreId(scoreId);
				List<ProjectClassifyInfo> classifyList = ProjectClassifyInfoMgr.getInstance().listAll();
				// Groups every project classify by its subject code in a single pass, so attaching
				// them costs one map lookup per subject.
				HashMap<String, List<ProjectClassifyInfo>> classifyMap = new HashMap<>(classifyList.size());
				for (ProjectClassifyInfo classify : classifyList) {
					List<ProjectClassifyInfo> tagClassList = classifyMap.get(classify.getSubjectClassifyCode());
					if (tagClassList == null) {
						tagClassList = new ArrayList<>();
						classifyMap.put(classify.getSubjectClassifyCode(), tagClassList);
					}
					tagClassList.add(classify);
				}

				// Codes compare as strings, so "10" sorts before "9".
				Comparator<ProjectClassifyInfo> classifyComparator = new Comparator<ProjectClassifyInfo>() {
					@Override
					public int compare(ProjectClassifyInfo lhs, ProjectClassifyInfo rhs) {
						String leftCode = lhs.getProjectClassifyCode();
						String rightCode = rhs.getProjectClassifyCode();
						return leftCode.compareTo(rightCode);
					}
				};

				for (SubjectClassifyInfo subject : subjectList) {
					List<ProjectClassifyInfo> projects = classifyMap.get(subject.getSubjectClassifyCode());
					if (projects == null) {
						projects = new ArrayList<>(1);
					}
					if (projects.size() > 1) {
						Collections.sort(projects, classifyComparator);
					}
					subject.setSubItems(projects);
				}

				return subjectList;
			}
		};
	}

	/**
	 * Same as loadStageBuildingUnitsByType with build type "2".
	 */
	public static void loadStageBuildingUnits(final String projectCode,
                                              final String taskKey,
                                              CompletionCallback<List<StageBuildingUnitBean>> callback) {
		loadStageBuildingUnitsByType(projectCode, taskKey, "2", callback);
	}

	/**
	 * Builds the phase → building → unit tree of a project for a build type and task key, with
	 * units sorted by description.
	 */
	public static void loadStageBuildingUnitsByType(final String projectCode,
                                                    final String taskKey,
                                                    final String buildType,
                                                    CompletionCallback<List<StageBuildingUnitBean>> callback) {
		new AsyncCallback<List<StageBuildingUnitBean>>(callback) {
			@Override
			public List<StageBuildingUnitBean> compute() {
				List<StageBuildingUnitBean> primarys = new ArrayList<StageBuildingUnitBean>();

				List<PhasesInfo> phases = PhasesInfoMgr.getInstance().listByProjectPhaseType(buildType, taskKey, projectCode);
				List<BeansInfo> beans = BeansInfoMgr.getInstance().findByProjectAndType(buildType, taskKey, projectCode);
				List<UnitInfo> units = UnitInfoMgr.getInstance().findDistinctByProjectAndDataType(buildType, taskKey, projectCode);

				// Units are grouped by ban code once, so attaching them to buildings below is a
				// map lookup.
				HashMap<String, List<UnitInfo>> beanUnitsHash = new HashMap<String, List<UnitInfo>>();
				for (UnitInfo unit : units) {// 按照楼栋分组单元
					String beanCode = unit.getBanCode();
					List<UnitInfo> groupUnits = beanUnitsHash.get(beanCode);
					if (groupUnits == null) {
						groupUnits = new ArrayList<UnitInfo>();
						beanUnitsHash.put(beanCode, groupUnits);
					}
					groupUnits.add(unit);
				}

				HashMap<String, List<BeansInfo>> phaseBeansHash = new HashMap<String, List<BeansInfo>>();
				// 按分期分组楼栋，并对各楼栋的单元排序
				for (BeansInfo bean : beans) {
					// Buildings are grouped by phase code, and their units sorted as each building
					// is seen.
					String phaseCode = bean.getPhasesCode();

					List<BeansInfo> tagBeans = phaseBeansHash.get(phaseCode);
					if (tagBeans == null) {
						tagBeans = new ArrayList<BeansInfo>();
						phaseBeansHash.put(phaseCode, tagBeans);
					}
					tagBeans.add(bean);

					List<UnitInfo> tagUnits = beanUnitsHash.get(bean.getBanCode());
					if (tagUnits != null) {
						// Units compare by description with null treated as "", so a unit without
						// a description sorts first.
						Collections.sort(tagUnits, new Comparator<UnitInfo>() {
							@Override
							public int compare(UnitInfo lhs, UnitInfo rhs) {
								String left = lhs.getUnitDesc();
								String right = rhs.getUnitDesc();
								if (left == null) {
									left = "";
								}
								if (right == null) {
									right = "";
								}
								return left.compareTo(right);
							}
						});
					}
				}

				// The phase order is the order returned by PhasesInfoMgr; phases with an empty
				// code are left out.
				for (PhasesInfo pinfo : phases) {
					String phaseCode = pinfo.getPhasesCode();
					if (TextUtils.isEmpty(phaseCode)) {
						continue;
					}

					// The phase is added before its buildings are looked up, so a phase without
					// buildings still appears with an empty building list.
					StageBuildingUnitBean primary = new StageBuildingUnitBean();
					primarys.add(primary);
					primary.setPhaseCode(phaseCode);
					primary.setPhasesName(pinfo.getPhasesDesc());

					List<StageBuildingUnitBean.Building> buildings = new ArrayList<StageBuildingUnitBean.Building>();
					primary.setBuildings(buildings);

					// 获取当前分期下对应的楼栋
					List<BeansInfo> beanInfos = phaseBeansHash.get(phaseCode);
					if (beanInfos == null) {
						continue;
					}

					for (BeansInfo bean : beanInfos) {
						String beanCode = bean.getBanCode();
						if (TextUtils.isEmpty(beanCode)) {
							continue;
						}
						StageBuildingUnitBean.Building tmpBuilding = new StageBuildingUnitBean.Building();
						tmpBuilding.setBuildingCode(beanCode);
						tmpBuilding.setBuildingName(bean.getBanDesc());

						// A building without units gets a null unit list rather than an empty one.
						List<UnitInfo> infoList = beanUnitsHash.get(beanCode);
						tmpBuilding.setUnits(infoList);

						buildings.add(tmpBuilding);
					}
				}
				return primarys;
			}
		};
	}

	/**
	 * Builds per-classify statistics for one subject from local data only: each check project gets
	 * its local problem count, and each classify gets the sum. The server totals and today counts
	 * are set to -1 as placeholders that fetchClassifyStatistics later fills or resets to 0.
	 */
	public static void loadClassifyStatistics(final String projectCode,
                                              final String subjectClassifyCode,
                                              CompletionCallback<List<QmProjectClassifyStatistics>> callback) {
		new AsyncCallback<List<QmProjectClassifyStatistics>>(callback) {
			@Override
			public List<QmProjectClassifyStatistics> compute() {
				List<QmProjectClassifyStatistics> statisticsList = new ArrayList<QmProjectClassifyStatistics>();
				List<ProjectClassifyInfo> classifyList =
						ProjectClassifyInfoMgr.getInstance().listBySubjectCode(subjectClassifyCode);
				CheckProjectInfoMgr checkMgr = CheckProjectInfoMgr.getInstance();
				OneProjectUnitCheckPointsListMgr problemMgr = OneProjectUnitCheckPointsListMgr.getInstance();
				for (ProjectClassifyInfo parent : classifyList) {
					String classifyCode = parent.getProjectClassifyCode();
					List<CheckProjectInfo> checkProjectInfos = checkMgr.queryBySubjectAndProjectClassify(subjectClassifyCode, classifyCode);
					List<CheckProjectStatistics> childList = new ArrayList<>(checkProjectInfos.size());

					// One query returns local counts keyed by check project code for this
					// classify; check projects absent from it count 0.
					HashMap<String, Long> checkItemCounts = problemMgr.countCheckedBySubject(projectCode, subjectClassifyCode, classifyCode);
					long totalLocals = 0;
					for (CheckProjectInfo info : checkProjectInfos) {
						CheckProjectStatistics item = new CheckProjectStatistics();
						item.setCheckProject(info);
						item.setTotalCounts(-1L);
						item.setTodayCounts(-1L);

						// With local counts of 3 and missing for two check projects, the children
						// get 3 and 0 and the classify gets 3.
						Long localCount = checkItemCounts.get(info.getCheckProjectCode());

						long localTotal = localCount != null ? localCount : 0;
						totalLocals += localTotal;
						item.setLoacalCounts(localTotal);
						childList.add(item);
					}

					QmProjectClassifyStatistics staticItem = new QmProjectClassifyStatistics();
					staticItem.setProjectClassifyInfo(parent);
					staticItem.setTotalCounts(-1L);
					staticItem.setTodayCounts(-1L);
					staticItem.setLoacalCounts(totalLocals);
					staticItem.setCheckProjectInfos(childList);
					statisticsList.add(staticItem);
				}
				return statisticsList;
			}
		};
	}

	/**
	 * Fills the server totals and today counts into the given statistics list in place, then
	 * resets any remaining negative value to 0. The callback gets the same list on success, or an
	 * error with code -2 when the request fails.
	 */
	public static void fetchClassifyStatistics(final List<QmProjectClassifyStatistics> classifyList,
                                               String projectCode,
                                               String subjectClassifyCode,
                                               final ClassifyStatisticsCallback callback) {
		AcceptanceApi.queryStatisticsByUrl(projectCode, subjectClassifyCode, new ResponseListener() {
			@Override
			public void onSuccess(final String response, Object tag) {
				CompletionCallback<List<QmProjectClassifyStatistics>> completionCallback =
						new CompletionCallback<List<QmProjectClassifyStatistics>>() {
					@Override
					public void onComplete(List<QmProjectClassifyStatistics> statistics) {
						if (statistics == null) {
							if (callback != null) {
								callback.onStatisticsError(-1, "获取数据失败，-1");
							}
						} else if (callback != null) {
							callback.onStatisticsLoaded(statistics);
						}
					}
				};
				new AsyncCallback<List<QmProjectClassifyStatistics>>(completionCallback) {
					@Override
					public List<QmProjectClassifyStatistics> compute() {
						// The list is updated in place and returned, so callers holding
						// classifyList see the new counts.
						List<QmProjectClassifyStatistics> list = classifyList;
						try {
							JSONObject json = new JSONObject(response);
							JSONArray array = json.getJSONArray("data");
							for (int i = 0; i < array.length(); i++) {
								JSONObject item = array.getJSONObject(i);
								// A response classify matches on zzlid equal to the project
								// classify code; codes not in the list are ignored, along with
								// their sub-items.
								String classifyCode = item.getString("zzlid");
								long todays = item.getInt("sum_today");
								long totals = item.getInt("sum");

								List<CheckProjectStatistics> checkList = null;
								for (QmProjectClassifyStatistics stats : list) {
									if (classifyCode.equals(stats.getProjectClassifyInfo().getProjectClassifyCode())) {
										stats.setTotalCounts(totals);
										stats.setTodayCounts(todays);
										checkList = stats.getCheckProjectInfos();
										break;
									}
								}

								// Sub-items match check projects on zxlid; the first match takes
								// the counts and unmatched codes are ignored.
								if (checkList != null) {
									JSONArray subs = item.getJSONArray("xl_list");
									for (int j = 0; j < subs.length(); j++) {
										JSONObject subItem = subs.getJSONObject(j);
										String checkProjectCode = subItem.getString("zxlid");
										todays = subItem.getInt("sum_today");
										totals = subItem.getInt("sum");
										for (CheckProjectStatistics check : checkList) {
											if (checkProjectCode.equals(check.getCheckProject().getCheckProjectCode())) {
												check.setTotalCounts(totals);
												check.setTodayCounts(todays);
												break;
											}
										}
									}
								}
							}
						} catch (Exception e) {
							// Any failure mid-response stops parsing but keeps the counts already
							// applied; the rest are reset to 0 below.
							e.printStackTrace();
						}

						// Checks the value and reset the negative value to 0
						for (QmProjectClassifyStatistics classify : list) {
							// Counts still at the -1 placeholder become 0, so the screen never
							// shows a negative number.
							if (classify.getTotalCounts() < 0) {
								classify.setTotalCounts(0L);
							}
							if (classify.getTodayCounts() < 0) {
								classify.setTodayCounts(0L);
							}

							for (CheckProjectStatistics checkItem : classify.getCheckProjectInfos()) {
								if (checkItem.getTotalCounts() < 0) {
									checkItem.setTotalCounts(0L);
								}
								if (checkItem.getTodayCounts() < 0) {
									checkItem.setTodayCounts(0L);
								}
							}
						}
						return list;
					}
				};
			}

			// Even on failure the placeholders in the shared list are reset to 0 before the error
			// is reported.
			@Override
			public void onError(final String errorNo, int statusCode, String strMsg) {
				CompletionCallback<List<QmProjectClassifyStatistics>> completionCallback =
						new CompletionCallback<List<QmProjectClassifyStatistics>>() {
					@Override
					public void onComplete(List<QmProjectClassifyStatistics> statistics) {
						if (callback != null) {
							// The server error number becomes the message; an empty one is
							// replaced by a generic message ending in "-2".
							String message = TextUtils.isEmpty(errorNo) ? "获取数据失败，-2" : errorNo;
							callback.onStatisticsError(-2, message);
						}
					}
				};
				new AsyncCallback<List<QmProjectClassifyStatistics>>(completionCallback) {
					@Override
					public List<QmProjectClassifyStatistics> compute() {
						// Unlike the success path, classifies with a null or empty check-project
						// list are skipped here.
						for (QmProjectClassifyStatistics classify : classifyList) {
							if (classify.getTotalCounts() < 0) {
								classify.setTotalCounts(0L);
							}
							if (classify.getTodayCounts() < 0) {
								classify.setTodayCounts(0L);
							}

							List<CheckProjectStatistics> checkList = classify.getCheckProjectInfos();
							if (checkList == null || checkList.size() == 0) {
								continue;
							}
							for (CheckProjectStatistics checkItem : checkList) {
								if (checkItem.getTotalCounts() < 0) {
									checkItem.setTotalCounts(0L);
								}
								if (checkItem.getTodayCounts() < 0) {
									checkItem.setTodayCounts(0L);
								}
							}
						}
						// The list is returned only to trigger the error callback, which ignores
						// it.
						return classifyList;
					}
				};
			}
		});
	}
}
