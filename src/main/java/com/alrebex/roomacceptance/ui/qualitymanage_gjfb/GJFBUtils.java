/*
 * Shared helpers for the quality-check screens. They load score, subject and phase/building/unit
 * data from local managers, fetch check points from the server and enrich them with local lookups,
 * filter check points on several criteria, and upload accessory images one after another. The
 * loaders wrap their work in AsyncCallback objects whose compute method builds the result and
 * hands side results to extra ResultCallbacks through deliverResult before returning the main one.
 * loadCheckPoints reads the stored sync date and passes it to requestCheckPoints, which stores the
 * server's new sync date under the same per-user key, so each request continues from the last one.
 * Status codes 100, 200 and 400 count as pending in the filter, in isPendingStatus and in
 * isCompletedStatus alike.
 */
package com.alrebex.roomacceptance.ui.qualitymanage_gjfb;

import android.content.Context;
import android.text.TextUtils;

import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.async.AsyncCallback;
import com.alrebex.roomacceptance.async.ResultCallback;
import com.alrebex.roomacceptance.async.CompletionCallback;
import com.alrebex.roomacceptance.mgr.QmBanInfoMgr;
import com.alrebex.roomacceptance.mgr.QmPhasesInfoMgr;
import com.alrebex.roomacceptance.mgr.QmUnitInfoMgr;
import com.alrebex.roomacceptance.mgr.SubjectClassifyInfoMgr;
import com.alrebex.roomacceptance.mgr.ScoreInfoMgr;
import com.alrebex.roomacceptance.mgr.QualityCheckWatchLibraryMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.model.ImageInfo;
import com.alrebex.roomacceptance.model.OneProjectUnitCheckList;
import com.alrebex.roomacceptance.model.OneProjectUnitCheckPointsList;
import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.model.QmBanInfo;
import com.alrebex.roomacceptance.model.QmMeasure;
import com.alrebex.roomacceptance.model.QmScoreInfo;
import com.alrebex.roomacceptance.model.QmScoreStandard;
import com.alrebex.roomacceptance.model.QmUnitInfo;
import com.alrebex.roomacceptance.model.QualityCheckAccessory;
import com.alrebex.roomacceptance.model.QualityCheckModel;
import com.alrebex.roomacceptance.model.QualityCheckWatchLibraryInfo;
import com.alrebex.roomacceptance.model.StageBuildingUnitBean;
import com.alrebex.roomacceptance.model.SubjectClassifyInfo;
import com.alrebex.roomacceptance.model.UnitInfo;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.SharedPrefsUtils;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.wiget.QualityCheckSingleSelectView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 处理一些通用重复的方法
 */
public class GJFBUtils {
	
	
	/**
	 * 加载评分标准、专业、细目列表
	 */
	public static void loadScoreAndSubjectData(final CompletionCallback<List<List<String>>> callback, final ResultCallback<List<QualityCheckSingleSelectView.SelectItem2>> scoreCallback
			, final ResultCallback<HashMap<String, List<SubjectClassifyInfo>>> classifyLists) {
		
		// The AsyncCallback is built only for its side effects, and no reference to it is kept.
		// Inside compute, the classification map and the score items are handed out through
		// deliverResult before the list of three lists is returned.
		new AsyncCallback<List<List<String>>>(callback) {
			
			@Override
			public List<List<String>> compute() {
				
				// Score options pair each score id with its description in the manager's order,
				// and the first option decides which subject list is returned below.
				List<QualityCheckSingleSelectView.SelectItem2> scoreLists = new ArrayList<>();
				List<QmScoreInfo> scoreInfos = ScoreInfoMgr.getInstance().findTaggedScores();
				List<String> scoreIds = new ArrayList<>();
				
				for (QmScoreInfo vi : scoreInfos) {
					scoreIds.add(vi.getId());
					scoreLists.add(new QualityCheckSingleSelectView.SelectItem2(vi.getId(), vi.getDescribe()));
				}
				
				List<SubjectClassifyInfo> subjectClassifyInfos = SubjectClassifyInfoMgr.getInstance().getActiveByScoreIds(scoreIds);
				HashMap<String, List<SubjectClassifyInfo>> subjectClassifyLists = new HashMap<>();
				// Groups active classifications by score id and drops entries with an empty score
				// id, so they never appear in any group; for example, entries with score ids A, B,
				// A give A with two entries and B with one.
				for (SubjectClassifyInfo vi : subjectClassifyInfos) {
					String scoreId = vi.getScoreId();
					if (TextUtils.isEmpty(scoreId)) {
						continue;
					}
					List<SubjectClassifyInfo> classifyList = subjectClassifyLists.get(scoreId);
					if (classifyList == null) {
						classifyList = new ArrayList<>();
						subjectClassifyLists.put(scoreId, classifyList);
					}
					classifyList.add(vi);
				}
				
				deliverResult(subjectClassifyLists, classifyLists);
				
				deliverResult(scoreLists, scoreCallback);
				
				// Only the first score's subjects are returned; with no scores, or no
				// classification for the first score, the subject list is empty rather than null.
				List<SubjectClassifyInfo> classifyList = null;
				if (scoreLists.size() > 0) {
					classifyList = subjectClassifyLists.get(scoreLists.get(0).getValue());
				}
				
				if (classifyList == null) {
					classifyList = new ArrayList<>();
				}
				
				
				List<String> subjectLists = new ArrayList<>();
				for (SubjectClassifyInfo cv : classifyList) {
					subjectLists.add(cv.getSubjectClassifyDesc());
				}
				
				// Five fixed status labels, kept in this order.
				List<String> checkStatusLists = new ArrayList<>(6);
				checkStatusLists.add("待指派");
				checkStatusLists.add("待整改");
				checkStatusLists.add("待复查");
				checkStatusLists.add("待复验");
				checkStatusLists.add("已通过");
				
				
				List<String> typeList = Arrays.asList(ORDER_TYPE_NAMES);
				
				// Callers get the lists by position: 0 holds subjects, 1 holds status labels and 2
				// holds order type names.
				List<List<String>> dataLists = new ArrayList<>(3);
				dataLists.add(subjectLists);
				dataLists.add(checkStatusLists);
				dataLists.add(typeList);
				
				return dataLists;
			}
			
		};
		
	}
	
	/**
	 * Receives progress before each upload, and after the last one it receives the same accessory
	 * list, updated in place.
	 */
	public interface UploadListener {
		void onProgress(int size, int current);
		
		void onFinish(List<QualityCheckAccessory> accessories);
	}
	
	/**
	 * Uploads accessories one after another by recursion: each call handles the item at index, and
	 * the next call starts only from the previous upload's callback or after a skip. Start with
	 * index 0, where an empty list calls onFinish at once. A failed item never stops the chain.
	 */
	public static void uploadAccessories(final Context context, final List<QualityCheckAccessory> accessories, final int index, final UploadListener listener) {
		if (index == accessories.size()) {
			if (listener != null) {
				listener.onFinish(accessories);
			}
			return;
		}
		
		
		// current is one-based, so for three accessories the listener sees (3,1), (3,2) and (3,3)
		// before onFinish.
		if (listener != null) {
			listener.onProgress(accessories.size(), index + 1);
		}
		
		final QualityCheckAccessory accessory = accessories.get(index);
		
		String path = StringUtils.toLocalFile(accessory.getLocalPath());
		
		File picFile = new File(path);
		// An accessory whose local file is gone is skipped without an upload and keeps its earlier
		// server fields.
		if (!picFile.exists()) {
			uploadAccessories(context, accessories, index + 1, listener);
			return;
		}
		
		AcceptanceApi.uploadImage(context, picFile, new Callback() {
			
			@Override
			public void onFailure(Call arg0, IOException e) {
				// On network failure the item is left unchanged and the chain moves on.
				Logger.errorLong("图片上传失败，" + e.toString());
				uploadAccessories(context, accessories, index + 1, listener);
			}
			
			@Override
			public void onResponse(Call arg0, Response arg1) throws IOException {
				try {
					String response = arg1.body().string();
					Logger.info("管监分部质量检查图片上传返回：" + response);
					
					JSONObject jsonObject = new JSONObject(response);
					
					// The server id goes to ext_obj_key and the url to ext2; if the reply has no
					// data object or is not JSON, the exception is caught and the item keeps its
					// old values.
					String id = jsonObject.optJSONObject("data").optString("id");
					String url = jsonObject.optJSONObject("data").optString("url");
					accessory.setExt_obj_key(id);
					accessory.setExt2(url);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Called outside the try, so the next upload starts whether parsing worked or not.
				uploadAccessories(context, accessories, index + 1, listener);
			}
		});
	}
	
	/**
	 * The key includes the user id, so each user on the device keeps a separate sync date.
	 */
	public static String getSyncDateKey() {
		return "key_gjfb_" + UserSession.getUserId() + "_zlglgetchecklist_sync_date";
	}
	
	
	/**
	 * BACKLOG keeps check points whose status is 100, 200 or 400, and DONE keeps the rest.
	 */
	public enum CheckEnum {BACKLOG, DONE}
	
	/**
	 * AfterRectification keeps records whose whether_rectify is "X", and FaillOut keeps those
	 * whose ext2 is "X".
	 */
	public enum SearchOrderType {AfterRectification, FaillOut}
	
	/**
	 * Filter keys are compile-time constants so that matchesFilter can switch on them.
	 */
	private static final String UNIT_CODE_KEY = "currentUnitCode";
	private static final String CHECK_ENUM_KEY = "checkEnum";
	private static final String SUBJECT_CLASS_CODE_KEY = "subjectClassCode";
	private static final String CHECK_STATUS_KEY = "checkStatus";
	private static final String SEARCH_ORDER_TYPE_KEY = "searchOrderType";
	
	/**
	 * 过滤数据
	 */
	public static void filterCheckPoints(final List<OneProjectUnitCheckPointsList> checkPoints, final String unitCode, final CheckEnum checkEnum, final String scoreId, final String subjectClassCode, final String checkStatus,
	                                     final SearchOrderType searchOrderType,
	                                     final String startDate, final String endDate,
	                                     CompletionCallback<List<OneProjectUnitCheckPointsList>> deliver) {
		// Returns a new list, and neither the input list nor its records are changed.
		new AsyncCallback<List<OneProjectUnitCheckPointsList>>(deliver) {
			@Override
			public List<OneProjectUnitCheckPointsList> compute() {
				List<OneProjectUnitCheckPointsList> saveLists = new ArrayList<>();
				// A null or empty input gives an empty list, not null.
				if (checkPoints == null || checkPoints.size() == 0) {
					return saveLists;
				}
				for (OneProjectUnitCheckPointsList vi : checkPoints) {
					
					// Records with no score id are always dropped, even when no score filter is
					// given.
					if (TextUtils.isEmpty(vi.getScoreId())) {
						continue;
					}
					
					// An empty scoreId means no score filter.
					if (!TextUtils.isEmpty(scoreId) && !scoreId.equals(vi.getScoreId())) {
						continue;
					}
					
					// A filter given as null or empty passes every record, and all filters that
					// are given must match.
					if (!matchesFilter(UNIT_CODE_KEY, unitCode, vi))
						continue;
					if (!matchesFilter(CHECK_ENUM_KEY, checkEnum, vi))
						continue;
					if (!matchesFilter(SUBJECT_CLASS_CODE_KEY, subjectClassCode, vi))
						continue;
					if (!matchesFilter(CHECK_STATUS_KEY, checkStatus, vi))
						continue;
					if (!matchesFilter(SEARCH_ORDER_TYPE_KEY, searchOrderType, vi))
						continue;
					
					// The date range applies only when both bounds are given, so one missing bound
					// turns the date filter off entirely.
					if (TextUtils.isEmpty(startDate) || TextUtils.isEmpty(endDate)) {
						saveLists.add(vi);
						continue;
					}
					
					
					// A record is dropped when c1 is positive or c2 is negative; with
					// compareTo-style results this keeps update dates from startDate to endDate,
					// both ends included.
					int c1 = DateUtils3.compareDateStrings(startDate, vi.getUpdatedate());
					int c2 = DateUtils3.compareDateStrings(endDate, vi.getUpdatedate());
					if (c1 > 0 || c2 < 0) {
						continue;
					}
					
					saveLists.add(vi);
					
				}
				
				return saveLists;
			}
		};
	}
	
	/**
	 * 检查结果是否符合过滤条件
	 */
	private static boolean matchesFilter(String filterKey, Object o, OneProjectUnitCheckPointsList vi) {
		// A null or empty value means this filter is not set, so the record passes.
		if (StringUtils.isNullOrEmpty(o)) {
			return true;
		}
		switch (filterKey) {
			case UNIT_CODE_KEY: {
				// Rejects only when the unit codes differ and the wanted code is non-empty.
				if (!StringUtils.isEqual(vi.getUnitcode(), o.toString()) && !StringUtils.isEmpty(o.toString())) {
					return false;
				}
			}
			break;
			case CHECK_ENUM_KEY: {
				CheckEnum checkEnum = ((CheckEnum) o);
				switch (checkEnum) {
					case DONE:
						// Pending codes 100, 200 and 400 are rejected for DONE and required for
						// BACKLOG, matching isCompletedStatus and isPendingStatus, except that an
						// empty status passes DONE here.
						if (StringUtils.isEqual(vi.getCheckStatus(), "100")
								|| StringUtils.isEqual(vi.getCheckStatus(), "200")
								|| StringUtils.isEqual(vi.getCheckStatus(), "400")
								) {
							return false;
						}
						break;
					case BACKLOG:
						if (!StringUtils.isEqual(vi.getCheckStatus(), "100")
								&& !StringUtils.isEqual(vi.getCheckStatus(), "200")
								&& !StringUtils.isEqual(vi.getCheckStatus(), "400")
								) {
							return false;
						}
						break;
					default:
						if (!StringUtils.isEqual(vi.getSubjectClassCode(), o.toString())) {
							return false;
						}
				}
			}
			break;
			case SUBJECT_CLASS_CODE_KEY: {
				// Exact match on the subject class code, which requestCheckPoints sets from the
				// unit check list header.
				if (!StringUtils.isEqual(vi.getSubjectClassCode(), o.toString())) {
					return false;
				}
			}
			break;
			case CHECK_STATUS_KEY: {
				if (!StringUtils.isEqual(vi.getCheckStatus(), o.toString())) {
					return false;
				}
			}
			break;
			case SEARCH_ORDER_TYPE_KEY: {
				if (o == null) {
					return true;
				}
				// Compared by enum identity, and any other object under this key fails.
				if (o == SearchOrderType.AfterRectification) {
					if (!StringUtils.isEqual(vi.getWhether_rectify(), "X")) {
						return false;
					}
				} else if (o == SearchOrderType.FaillOut) {
					if (!StringUtils.isEqual(vi.getExt2(), "X")) {
						return false;
					}
				} else {
					return false;
				}
			}
			break;
			// An unknown key rejects every record, so a new filter needs its own case.
			default:
				return false;
		}
		
		return true;
	}
	
	
	public static void loadCheckPoints(String unitCode, final CompletionCallback<List<OneProjectUnitCheckPointsList>> productCallback, final ResultCallback<String> errorCallback
			, final ResultCallback<HashMap<String, OneProjectUnitCheckList>> unitLists) {
		
		// These status codes are requested on every load, and together with the stored sync date
		// (empty by default) they let the server return only what changed since the last load.
		String[] codes = new String[]{"200", "300", "400", "500", "600"};
		String syncDate = SharedPrefsUtils.getValue(BaseApplication.getInstance().getApplicationContext(), getSyncDateKey(), "");
		requestCheckPoints(unitCode, codes, syncDate, productCallback, errorCallback, unitLists);
	}
	
	public static void requestCheckPoints(String unitCode, String[] codes, String syncDate, final CompletionCallback<List<OneProjectUnitCheckPointsList>> productCallback, final ResultCallback<String> errorCallback
			, final ResultCallback<HashMap<String, OneProjectUnitCheckList>> unitLists) {
		
		final long startTime = System.currentTimeMillis();
		AcceptanceApi.syncCheckStatus(unitCode, syncDate, codes, new StringCallBack.ResponseListener() {
			
			@Override
			public void onSuccess(final String responseBody, Object data) {
				
				Logger.info("获取管监分部质量检查列表，接口请求耗时（" + (System.currentTimeMillis() - startTime) + "）毫秒");
				
				new AsyncCallback<List<OneProjectUnitCheckPointsList>>(productCallback) {
					@Override
					public List<OneProjectUnitCheckPointsList> compute() {
						
						long time = System.currentTimeMillis();
						
						QualityCheckModel qualityCheckModel = JsonUtil.fromJson(responseBody, QualityCheckModel.class);
						
						// The new sync date is stored as soon as the reply carries one, before
						// isSuccess is checked, so the next load starts from it.
						if (qualityCheckModel.getData() != null && !TextUtils.isEmpty(qualityCheckModel.getData().getSyncDateStr())) {
							//离线存储日期
							SharedPrefsUtils.putValue(BaseApplication.getInstance().getApplicationContext(), getSyncDateKey(), qualityCheckModel.getData().getSyncDateStr());
						}
						
						
						List<OneProjectUnitCheckPointsList> lists = new ArrayList<>();
						// On failure the empty list is still returned and the error goes to
						// errorCallback with code -1, while onError below sends -2, which tells an
						// unsuccessful reply apart from a failed request.
						if (qualityCheckModel.isSuccess()) {
							
							lists = qualityCheckModel.getData().getUnitCheckPointsList();
							
							List<OneProjectUnitCheckList> checkLists = qualityCheckModel.getData().getUnitCheckList();
							// Headers are keyed by plan task code, and with duplicates the last
							// one wins.
							HashMap<String, OneProjectUnitCheckList> unitListHashMap = new HashMap<>(checkLists.size());
							for (OneProjectUnitCheckList value : checkLists) {
								unitListHashMap.put(value.getPlantaskcode(), value);
							}
							
							deliverResult(unitListHashMap, unitLists);
							
							
							List<QualityCheckAccessory> checkAccessories = qualityCheckModel.getData().getOneProjectCheckPointAccessoryList();
							// Accessories are grouped by problem code so they can be attached to
							// each check point below.
							HashMap<String, List<QualityCheckAccessory>> accessoryHashMap = new HashMap<>(checkAccessories.size());
							for (QualityCheckAccessory value : checkAccessories) {
								List<QualityCheckAccessory> list = accessoryHashMap.get(value.getProblemcode());
								if (list == null) {
									list = new ArrayList<>();
									accessoryHashMap.put(value.getProblemcode(), list);
								}
								list.add(value);
							}
							
							List<QmScoreStandard> scoreStandardLists = qualityCheckModel.getData().getScoreStandardList();
							HashMap<String, QmScoreStandard> scoreStandardListHashMap = new HashMap<>();
							// Score standards and measures may be absent from the reply, so they
							// are null-checked and leave empty maps.
							if (scoreStandardLists != null) {
								for (QmScoreStandard vi : scoreStandardLists) {
									scoreStandardListHashMap.put(vi.getId(), vi);
								}
							}
							
							List<QmMeasure> measureInfoLists = qualityCheckModel.getData().getMeasureInfoList();
							HashMap<String, QmMeasure> measureHashMap = new HashMap<>();
							if (measureInfoLists != null) {
								for (QmMeasure vi : measureInfoLists) {
									measureHashMap.put(vi.getId(), vi);
								}
							}
							
							
							QmPhasesInfoMgr phasesInfoMgr = QmPhasesInfoMgr.getInstance();
							QmBanInfoMgr banInfoMgr = QmBanInfoMgr.getInstance();
							QmUnitInfoMgr unitInfoMgr = QmUnitInfoMgr.getInstance();
							
							// Per-call caches mean each unit, building and phase is read from
							// local storage once per request; a code with no local record is not
							// cached and is looked up again each time it appears.
							HashMap<String, PhasesInfo> phasesMap = new HashMap<>();
							//缓存已查询的楼栋、单元信息
							HashMap<String, QmBanInfo> banInfoMapMap = new HashMap<>();
							HashMap<String, QmUnitInfo> unitInfoMapMap = new HashMap<>();
							
							for (OneProjectUnitCheckPointsList vi : lists) {
								
								// The lookup walks from unit to building to phase: a missing unit
								// leaves building and phase unset, and a missing building leaves
								// phase unset.
								String phasesCode = null, banCode = null;
								
								String tempUnitCode = vi.getUnitcode();
								QmUnitInfo unitInfo = null;
								if (!TextUtils.isEmpty(tempUnitCode)) {
									unitInfo = unitInfoMapMap.get(tempUnitCode);
									if (unitInfo == null) {
										unitInfo = unitInfoMgr.findByUnitCode(tempUnitCode);
										if (unitInfo != null) {
											unitInfoMapMap.put(tempUnitCode, unitInfo);
										}
									}
									
									if (unitInfo != null) {
										vi.setUnitDesc(unitInfo.getUnitDesc());
										
										banCode = unitInfo.getBanCode();
									}
								}
								
								if (!TextUtils.isEmpty(banCode)) {
									QmBanInfo banInfo_ = banInfoMapMap.get(banCode);
									if (banInfo_ == null) {
										banInfo_ = banInfoMgr.findFirstByBanCodeMap(banCode);
										if (banInfo_ != null) {
											banInfoMapMap.put(banCode, banInfo_);
										}
									}
									
									if (banInfo_ != null) {
										vi.setBanCode(banCode);
										vi.setBanDesc(banInfo_.getBanDesc());
										phasesCode = banInfo_.getPhasesCode();
									}
								}
								
								if (!TextUtils.isEmpty(phasesCode)) {
									
									PhasesInfo phasesInfo = phasesMap.get(phasesCode);
									if (phasesInfo == null) {
										phasesInfo = phasesInfoMgr.findByPhasesCode(phasesCode);
										if (phasesInfo != null) {
											phasesMap.put(phasesCode, phasesInfo);
										}
									}
									
									if (phasesInfo != null) {
										vi.setPhasesCode(phasesCode);
										vi.setPhasesDesc(phasesInfo.getPhasesDesc());
									}
									
								}
								
								// The key is check project code plus score level joined as
								// strings, read before the header below overwrites
								// checkprojectcode; for example, code P1 and level 2 look up id
								// P12.
								QmScoreStandard scoreStandardInfo = scoreStandardListHashMap.get(vi.getCheckprojectcode() + vi.getScoreLevel());
								if (scoreStandardInfo != null) {
									vi.setScoreLevelId(scoreStandardInfo.getId());
									vi.setScoreLevelDesc(scoreStandardInfo.getDescribe());
								}
								
								QmMeasure measure = measureHashMap.get(vi.getCheckprojectcode());
								if (measure != null) {
									vi.setMeasureUnit(measure.getMeasureUnit());
								}
								
								
								// Header fields overwrite score, subject, classification, check
								// project and construction unit on the point, while a point
								// without a header keeps its own values and is only logged.
								OneProjectUnitCheckList checkList = unitListHashMap.get(vi.getPlantaskcode());
								if (checkList != null) {
									vi.setScoreId(checkList.getScoreId());
									vi.setScoreDesc(checkList.getScoreDesc());
									vi.setNetWorkId(checkList.getNetWorkId());
									vi.setSubjectClassCode(checkList.getMajorTerm());
									vi.setSubjectClassDesc(checkList.getMajorTermName());
									vi.setProjectClassifCode(checkList.getMediumTerm());
									vi.setProjectClassifDesc(checkList.getMediumTermName());
									vi.setCheckprojectcode(checkList.getCheckprojectcode());
									vi.setCheckProjectDesc(checkList.getMinorTermName());
									
									//施工单位
									vi.setConstruction_unitcode(checkList.getConstruction_unitcode());
									vi.setConstruction_unitdesc(checkList.getConstruction_unitdesc());
								} else {
									Logger.warn("获取管监分部质量检查列表， problemcode:" + vi.getProblemcode() + "抬头信息为空！");
								}
								
								// Points without accessories get null accessories, and their image
								// lists are left unset.
								List<QualityCheckAccessory> checkAccessories1 = accessoryHashMap.get(vi.getProblemcode());
								vi.setAccessories(checkAccessories1);
								
								if (checkAccessories1 != null && checkAccessories1.size() > 0) {
									List<ImageInfo> checkEnum = new ArrayList<>();
									List<ImageInfo> afterEnum = new ArrayList<>();
									List<ImageInfo> project = new ArrayList<>();
									List<ImageInfo> manager = new ArrayList<>();
									
									// The four image lists are attached before filling, so the
									// point ends up holding the filled lists.
									vi.setImags(checkEnum);
									vi.setAfterImages(afterEnum);
									vi.setProjectImages(project);
									vi.setManagerImages(manager);
									
									for (QualityCheckAccessory ac : checkAccessories1) {
										if (ac == null || StringUtils.isEmpty(ac.getType())) {
											continue;
										}
										
										String url = ac.getUrl();
										String des = ac.getAccessoryDesc();
										String id = ac.getExt_obj_key();
										
										ImageInfo imageInfo = new ImageInfo(url, des, id);
										
										// Types 100 and 200 go to the check images, 300 to after
										// images, 400 to project images, and 500 and 600 to
										// manager images; other types and entries with an empty
										// type are skipped.
										switch (ac.getType()) {
											case "100":
												checkEnum.add(imageInfo);
												break;
											case "200":
												checkEnum.add(imageInfo);
												break;
											case "300":
												afterEnum.add(imageInfo);
												break;
											case "400":
												project.add(imageInfo);
												break;
											case "500":
												manager.add(imageInfo);
												break;
											case "600":
												manager.add(imageInfo);
												break;
										}
									}
								}
							}
							
						} else {
							Logger.errorLong("获取管监分部质量检查列表失败！");
							deliverResult("获取列表失败,错误码：-1！", errorCallback);
						}
						
						Logger.info("获取管监分部质量检查列表，解析并处理数据耗时（" + (System.currentTimeMillis() - time) + "）毫秒");
						
						return lists;
					}
				};
			}
			
			@Override
			public void onError(String errorMsg, int errorNo, String strMsg) {
				// Request failures report code -2 and never reach productCallback from here.
				if (errorCallback != null)
					errorCallback.onResult("获取列表失败,错误码：-2！");
			}
		});
		
	}
	
	public static boolean isCompletedStatus(String checkStatus) {
		
		// Any non-empty status other than 100, 200 or 400 counts as completed, while null or empty
		// counts as neither completed nor pending.
		return !TextUtils.isEmpty(checkStatus) && !("100".equals(checkStatus) || "200".equals(checkStatus) || "400".equals(checkStatus));
		
	}
	
	public static boolean isPendingStatus(String checkStatus) {
		return !TextUtils.isEmpty(checkStatus) && ("100".equals(checkStatus) || "200".equals(checkStatus) || "400".equals(checkStatus));
	}
	
	
	/**
	 * 加载阶段树
	 */
	public static void loadPhaseTree(String projectCode, final ResultCallback<List<StageBuildingUnitBean>> resultCallback, final ResultCallback<List<QualityCheckWatchLibraryInfo>> watchLibraryLists) {
		
		// Watch records are read under the recent-buildings label.
		final String collectionLabel = GJFBUtils.BUILDING_UNITS_HISTORY_LABEL;
		
		
		// This completion callback does nothing, so results leave only through the two
		// ResultCallbacks, the tree first and then the watch records.
		CompletionCallback<Boolean> callback = new CompletionCallback<Boolean>() {
			@Override
			public void onComplete(Boolean result) {
			
			}
		};
		
		new AsyncCallback<Boolean>(callback) {
			@Override
			public Boolean compute() {
				
				
				
				List<StageBuildingUnitBean> beanLists = new ArrayList<>();
				
				QmPhasesInfoMgr phasesInfoMgr = QmPhasesInfoMgr.getInstance();
				
				QmBanInfoMgr banInfoMgr = QmBanInfoMgr.getInstance();
				QmUnitInfoMgr unitInfoMgr = QmUnitInfoMgr.getInstance();
				
				// Every level is filtered by dataType 3 and the current user; phases are also
				// filtered by project, buildings by phase and units by building.
				List<PhasesInfo> phasesInfoLists = phasesInfoMgr.findPhasesByKeyValues("dataType", "3", "projectCode", projectCode, "userId", UserSession.getUserId());
				for (PhasesInfo vi : phasesInfoLists) {
					
					String phaseCode = vi.getPhasesCode();
					// Phases, buildings and units with empty codes are left out of the tree.
					if (TextUtils.isEmpty(phaseCode)) {
						continue;
					}
					
					StageBuildingUnitBean phaseBean = new StageBuildingUnitBean();
					beanLists.add(phaseBean);
					
					phaseBean.setPhaseCode(phaseCode);
					phaseBean.setPhasesName(vi.getPhasesDesc());
					
					List<QmBanInfo> qmBanInfoLists = banInfoMgr.findListByKeyValues("dataType", "3", "phasesCode", phaseCode, "userId", UserSession.getUserId());
					
					List<StageBuildingUnitBean.Building> buildingList = new ArrayList<>();
					phaseBean.setBuildings(buildingList);
					
					for (QmBanInfo vi1 : qmBanInfoLists) {
						String banCode = vi1.getBanCode();
						
						if (TextUtils.isEmpty(banCode)) {
							continue;
						}
						
						StageBuildingUnitBean.Building building = new StageBuildingUnitBean.Building();
						buildingList.add(building);
						
						building.setBuildingCode(banCode);
						building.setBuildingName(vi1.getBanDesc());
						
						List<QmUnitInfo> qmUnitInfoLists = unitInfoMgr.listByKeys("dataType", "3", "banCode", banCode, "userId", UserSession.getUserId());
						
						List<UnitInfo> unitInfoLists = new ArrayList<>();
						// When a building has duplicate unit codes, only the first record is kept.
						HashSet<String> uniqueUnitLists = new HashSet<>();
						for (QmUnitInfo vi3 : qmUnitInfoLists) {
							
							if (uniqueUnitLists.contains(vi3.getUnitCode())) {
								continue;
							}
							
							uniqueUnitLists.add(vi3.getUnitCode());
							
							UnitInfo unitInfo = new UnitInfo();
							
							unitInfo.setBanCode(vi3.getBanCode());
							
							unitInfo.setUnitDesc(vi3.getUnitDesc());
							unitInfo.setDataType(vi3.getDataType());
							unitInfo.setUnitCode(vi3.getUnitCode());
							unitInfo.setStatus(vi3.getStatus());
							
							unitInfoLists.add(unitInfo);
						}
						
						building.setUnits(unitInfoLists);
					}
				}
				
				deliverResult(beanLists, resultCallback);
				
				// Read after the tree is delivered, for the same project code.
				List<QualityCheckWatchLibraryInfo> watchLists = QualityCheckWatchLibraryMgr.getInstance().findWatchRecords(projectCode, collectionLabel);
				
				deliverResult(watchLists, watchLibraryLists);
				
				return true;
			}
		};
		
	}
	
	/**
	 * 最近浏览楼栋标签
	 */
	public final static String BUILDING_UNITS_HISTORY_LABEL = "GJFB_BUILDING_UNITS_HISTORY_LABEL";
	
	/**
	 * Returned as the third list from loadScoreAndSubjectData, in this order.
	 */
	public static final String[] ORDER_TYPE_NAMES = {"整改单", "砸掉单"};
	
	
}
