/*
 * Builds local storage paths and upload keys for inspection photos from a function key and a
 * PhotoParams bundle, and saves each photo's params beside it. generateImagePath and
 * resolveImagePath switch on the function string and hand off to one private builder per module.
 * Each builder joins the user id, fixed folder names, project and date values and often a
 * generated photo name with File.separator; the public aliases only forward to these two
 * dispatchers. PhotoParams holds the raw values, strips separators from what its getters return
 * and fills in missing descriptions from local lookup managers on first read. Its
 * generateImagePathForOSS builds a second key under the "img/" prefix from the same fields, so
 * setFunction must already have been called, as both dispatchers do before dispatching.
 */
package com.alrebex.roomacceptance.util;

import android.text.TextUtils;
import android.util.Log;

import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.constants.AppConstants;
import com.alrebex.roomacceptance.mgr.CheckEntryInfoMgr;
import com.alrebex.roomacceptance.mgr.QmCheckProjectInfoMgr;
import com.alrebex.roomacceptance.mgr.QmProjectclassifyInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.CheckEntryInfo;
import com.alrebex.roomacceptance.model.QIProblemPhoto;
import com.alrebex.roomacceptance.model.QmCheckProjectInfo;
import com.alrebex.roomacceptance.model.QmProjectclassifyInfo;

import java.io.File;
import java.io.Serializable;
import java.util.List;

/**
 * Description: 图片命名规则工具类
 */
public class ImageNamedUtil {


    /**
     * Tag for the Log.i calls in generateImagePath and generateImagePathForOSS.
     */
    private static final String logTag = "ImageNamedUtil";

    // OSS image path, should end with File.separator
    private static final String imgDir = "img" + File.separator;

    /**
     * 生成图片路径
     */
    public static String generateImagePath(String function, PhotoParams params) {
        // An empty function or null params gives "" here, while resolveImagePath returns IMG_DIR
        // for the same input, so callers of the two families of aliases get different empty
        // results.
        if(TextUtils.isEmpty(function) || params == null) {
            return "";
        }
        // Stored before dispatch because builders call getProjectclassifydesc and
        // getCheckProjectdesc, whose lookups derive a function code from this field.
        params.setFunction(function); // Be sure function is not null

        String result = "";
        // Read once and passed to every builder. Most builders append it without checking, and
        // StringBuffer.append writes the text "null" for a null String, so a missing session gives
        // a "null" folder.
        String userId = UserSession.getUserId(BaseApplication.getInstance());
        // String switch matches by equals, so keys must match exactly. Results differ in shape:
        // the "ZLJC", "重大质量问题", "装修工作面", "FHYS", "施工报验", "工程部质量检查" and "形象进度" branches start at
        // IMG_DIR, while the other branches start with the user id and end in a bare folder with a
        // trailing separator.
        switch (function) {
            case "ZLJC":
                // true asks for the local form: the IMG_DIR prefix plus a file name tail built
                // from classify and check project descriptions.
                result = buildQualityInspectionPath(function, params, userId, true);
                break;
            case "重大质量问题":
                // true adds the IMG_DIR prefix and a generated photo name after the check date
                // folder.
                result = buildQualityRectifyPath(function, params, userId, true);
                break;
            case "分部分项":
                // This and the next branches down to "签证委托" return
                // "uid/施工管理/projectdesc/function/date/", with no IMG_DIR and no file name, so the
                // caller must add both.
                result = buildSubItemPath(function, params, userId);
                break;
            case "材料验收":
                result = buildMaterialPath(function, params, userId);
                break;
            case "重大制度机制":
                result = buildKeyInstitutionPath(function, params, userId);
                break;
            case "安全文明管理":
                result = buildSafetyPath(function, params, userId);
                break;
            case "竣工验收":
                result = buildCompletionPath(function, params, userId);
                break;
            case "签证委托":
                result = buildVisaEntrustPath(function, params, userId);
                break;
            case "装修工作面":
                // Gives the full local file path, including IMG_DIR and a generated name.
                result = buildDecorationPath(function, params, userId);
                break;
            case "FHYS":
                // Gives a full local file path; project description and check date folders are
                // left out only when their values are empty.
                result = buildFhysPath(function, params, userId);
                break;
            case "施工报验":
                // Uses only the function and user id; params is ignored.
                result = buildSgbyPath(function, userId);
                break;
            case "工程部质量检查":
                // Gives a folder only, ending in a separator, with no date and no file name.
                result = buildEngineeringQualityPath(function, params, userId);
                break;
            case "旁站监理":
                result = buildSideStationPath(function, params, userId);
                break;
            case "形象进度":
                // Depending on imageProgressPhotoType, the result is a folder, a full name or a
                // name prefix.
                result = buildProgressPath(function, params, userId);
                break;
            // An unknown function leaves result as "", which is still logged and returned.
            default:
                break;
        }
        Log.i(logTag, "generateImagePath：" + result);
        return result;
    }

    /** Same as generateImagePath. */
    public static String buildImagePath(String function, PhotoParams params) {
        // Forwards unchanged, so it keeps the "" result for missing or unknown input.
        return generateImagePath(function, params);
    }

    public static String buildPhotoPath(String function, PhotoParams params) {
        // Forwards unchanged to generateImagePath, with the same "" result for missing or unknown
        // input.
        return generateImagePath(function, params);
    }

    /** Same as resolveImagePath. */
    public static String buildImagePath(String function, PhotoParams params, boolean isDetailPage) {
        // Forwards to resolveImagePath, which knows only three functions and returns IMG_DIR for
        // every other key.
        return resolveImagePath(function, params, isDetailPage);
    }

    public static String buildPhotoName(String function, PhotoParams params, boolean isDetailPage) {
        // Forwards to resolveImagePath; isDetailPage picks local file path versus relative folder.
        return resolveImagePath(function, params, isDetailPage);
    }

    public static String buildSubPath(String function, PhotoParams params, boolean isDetailPage) {
        // Forwards to resolveImagePath with the same IMG_DIR fallback.
        return resolveImagePath(function, params, isDetailPage);
    }

    /** Same as buildVisaManagementPath. */
    public static String getRootPath(String function) {
        // Forwards the function name unchanged; a null function ends up as the text "null" in the
        // path.
        return buildVisaManagementPath(function);
    }

    /** Same as saveParams. */
    public static void processImage(String imagePath, PhotoParams params) {
        saveParams(imagePath, params);
    }

    /**
     * 生成VisaManagement的图片文件夹路径
     */
    public static String buildVisaManagementPath(String function) {
        // Unlike the builders in the switch, this one skips the user folder when the id is empty.
        // Example: user "u1" and function "X" give IMG_DIR + "u1/VisaManagement/X/"; an empty id
        // gives IMG_DIR + "VisaManagement/X/".
        String userId = UserSession.getUserId(BaseApplication.getInstance());
        StringBuffer sb = new StringBuffer();
        sb.append(AppConstants.StoragePaths.IMG_DIR);
        if (!TextUtils.isEmpty(userId)) {
            sb.append(userId);
            sb.append(File.separator);
        }
        sb.append("VisaManagement");
        sb.append(File.separator);
        sb.append(function);
        sb.append(File.separator);
        return sb.toString();
    }

    /**
     * 保存图片相关的参数到.param文件中
     */
    public static void saveParams(String ImagePath, PhotoParams params) {
        // When either argument is null nothing is stored and nothing is written.
        if(ImagePath!=null&&params!=null) {
            // The image path is set on params before serializing, so the saved object points back
            // at its image, and the upload-key builders later reuse the file name from it.
            params.setImagePath(ImagePath);
            // Every ".jpg" in the path is replaced, not only the extension; for example
            // ".../a.jpg" is saved as ".../a.param".
            FileUtils.saveObject(ImagePath.replace(".jpg", ".param"), params);
        }
    }

    /**
     * Handles only "ZLJC", "重大质量问题" and "施工报验". isDetailPage is passed on as isLocalImage: true
     * gives an IMG_DIR-rooted file path, false gives a user-relative folder with no file name.
     */
    public static String resolveImagePath(String function, PhotoParams params, boolean isDetailPage) {
        if(TextUtils.isEmpty(function) || params == null) {
            // Missing input falls back to the image root rather than "", matching the default
            // branch below.
            return AppConstants.StoragePaths.IMG_DIR;
        }
        params.setFunction(function); // Be sure function is not null

        String result = AppConstants.StoragePaths.IMG_DIR;
        String userId = UserSession.getUserId(BaseApplication.getInstance());
        switch (function) {
            case "ZLJC":
                // 质量检查
                result = buildQualityInspectionPath(function, params, userId, isDetailPage);
                break;
            case "重大质量问题":
                // 重大质量问题
                result = buildQualityRectifyPath(function, params, userId, isDetailPage);
                break;
            case "施工报验":
                result = buildSgbyPath(function, userId);
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * 从.jpg文件路径解析出文件名
     */
    public static String extractFileName(String filepath) {
        // Requires a separator and ".jpg" somewhere in the path, not necessarily at its end;
        // otherwise it returns null.
        if(TextUtils.isEmpty(filepath)
                || filepath.indexOf(File.separator)==-1
                || filepath.indexOf(".jpg")==-1) {
            return null;
        }
        // Takes the text after the last separator; for example "a/b/c.jpg" gives "c.jpg", and a
        // path ending in a separator gives "".
        return filepath.substring(filepath.lastIndexOf(File.separator)+1, filepath.length());
    }

    /**
     * 形象进度本地图片路径
     */
    private static String buildProgressPath(String function, PhotoParams params, String userId) {
        // Always rooted at IMG_DIR with project, phase and bean folders; null phase or bean values
        // appear as "null".
        StringBuffer sb = new StringBuffer();
        sb.append(AppConstants.StoragePaths.IMG_DIR);
        sb.append(userId);
        sb.append(File.separator);
        sb.append("形象进度");
        sb.append(File.separator);
        sb.append(params.getProjectdesc());
        sb.append(File.separator);
        sb.append(params.getPhaseName());
        sb.append(File.separator);
        sb.append(params.getBeanName());
        sb.append(File.separator);
        // Type 2 appends a full name: project "P", phase "S", bean "B" give ".../P/S/B/P_S_B".
        // Type 3 adds the current time string and a trailing "_" for the caller to complete. Any
        // other value returns the bean folder with its trailing separator.
        int index = params.getImageProgressPhotoType();
        if (index == 2) {
            sb.append(params.getProjectdesc() + "_" + params.getPhaseName() + "_" + params.getBeanName());
        } else if(index == 3) {
            sb.append(params.getProjectdesc() + "_" + params.getPhaseName() + "_" + params.getBeanName() + "_" + StringUtils.getCurrentTimeString() + "_");
        }
        return sb.toString();
    }

    /**
     * 重大质量问题本地图片路径
     */
    private static String buildQualityRectifyPath(String function, PhotoParams params, String userId, boolean isLocalImage) {
        // isLocalImage controls both the IMG_DIR prefix and the generated file name. With false
        // the result is "uid/ZLGL/projectdesc/function/date/", the relative folder that
        // resolveImagePath hands to non-detail pages.
        StringBuffer sb = new StringBuffer();
        if(isLocalImage) {
            sb.append(AppConstants.StoragePaths.IMG_DIR);
        }
        sb.append(userId);
        sb.append(File.separator);
        sb.append("ZLGL");
        sb.append(File.separator);
        sb.append(params.getProjectdesc());
        sb.append(File.separator);
        sb.append(function);
        sb.append(File.separator);
        sb.append(params.getCheckDate());
        sb.append(File.separator);
        if(isLocalImage) {
            sb.append(PhotoNameUtil.buildDefaultPhotoName());
        }
        return sb.toString();
    }

    /**
     * Builds the upload key "img/uid/2/projectCode/function/date/name", where the caller passes
     * "A" as function. The name is reused from the stored image path when there is one, and
     * freshly generated otherwise.
     */
    private static String buildQualityRectifyImagePath(String function, PhotoParams params, String userId) {
        StringBuffer sb = new StringBuffer();
        sb.append(imgDir);
        sb.append(userId);
        sb.append(File.separator);
        sb.append("2");
        sb.append(File.separator);
        sb.append(params.getProjectCode());
        sb.append(File.separator);
        sb.append(function);
        sb.append(File.separator);
        sb.append(params.getCheckDate());
        sb.append(File.separator);
        if(!TextUtils.isEmpty(params.getImagePath())) {
            String imageName = params.getImagePath();
            // Keeps the last N characters of the stored path, where N is the length of a newly
            // generated default name. For example, a 40-character path and a 17-character default
            // name give subStart 23. This assumes saved names keep that same length, and a path
            // shorter than N makes substring throw.
            int subStart = imageName.length()-PhotoNameUtil.buildDefaultPhotoName().length();
            int subEnd = imageName.length();
            imageName = imageName.substring(subStart, subEnd);
            sb.append(imageName);
        } else {
            sb.append(PhotoNameUtil.buildDefaultPhotoName());
        }
        return sb.toString();
    }

    /**
     * 质量检查本地图片路径
     */
    private static String buildQualityInspectionPath(String function, PhotoParams params, String userId, boolean isLocalImage) {
        // Optional phase, bean and unit folders are skipped when empty; for example phase "S", no
        // bean and unit "U" give ".../ZLJC/S/U/date/". In the local form the file name is
        // classify_checkProject_defaultName, and the getters' fallback text keeps those parts from
        // being empty.
        StringBuffer sb = new StringBuffer();
        if(isLocalImage) {
            sb.append(AppConstants.StoragePaths.IMG_DIR);
        }
        sb.append(userId);
        sb.append(File.separator);
        sb.append("ZLGL");
        sb.append(File.separator);
        sb.append(params.getProjectdesc());
        sb.append(File.separator);
        sb.append(function);
        sb.append(File.separator);
        if(!TextUtils.isEmpty(params.getPhaseName())) {
            sb.append(params.getPhaseName());
            sb.append(File.separator);
        }
        if(!TextUtils.isEmpty(params.getBeanName())) {
            sb.append(params.getBeanName());
            sb.append(File.separator);
        }
        if(!TextUtils.isEmpty(params.getUnitName())) {
            sb.append(params.getUnitName());
            sb.append(File.separator);
        }
        sb.append(params.getCheckDate());
        sb.append(File.separator);
        if(isLocalImage) {
            sb.append(params.getProjectclassifydesc());
            sb.append("_");
            sb.append(params.getCheckProjectdesc());
            sb.append("_");
            sb.append(PhotoNameUtil.buildDefaultPhotoName());
        }
        return sb.toString();
    }

    /**
     * Unlike the local path, this key uses project and unit codes rather than names. The unit code
     * is appended unchecked, so an empty value leaves an empty segment between two separators. The
     * check project code is joined to the reused name with "_".
     */
    private static String buildQualityInspectionImagePath(String function, PhotoParams params, String userId) {
        StringBuffer sb = new StringBuffer();
        sb.append(imgDir);
        sb.append(userId);
        sb.append(File.separator);
        sb.append("2");
        sb.append(File.separator);
        sb.append(params.getProjectCode());
        sb.append(File.separator);
        sb.append(function);
        sb.append(File.separator);
        sb.append(params.getUnitcode());
        sb.append(File.separator);
        sb.append(params.getCheckDate());
        sb.append(File.separator);
        sb.append(params.getCheckProjectcode());
        sb.append("_");
        // Same tail rule as in buildQualityRectifyImagePath: the last default-name-length
        // characters of the stored path, or a new name.
        if(!TextUtils.isEmpty(params.getImagePath())) {
            String imageName = params.getImagePath();
            int subStart = imageName.length()-PhotoNameUtil.buildDefaultPhotoName().length();
            int subEnd = imageName.length();
            imageName = imageName.substring(subStart, subEnd);
            sb.append(imageName);
        } else {
            sb.append(PhotoNameUtil.buildDefaultPhotoName());
        }
        return sb.toString();
    }

    /**
     * 分部分项本地图片路径
     */
    private static String buildSubItemPath(String function, PhotoParams params, String userId) {
        // Relative folder "uid/施工管理/projectdesc/function/date/". The material, side station, visa
        // entrust, completion, safety and key institution builders produce the same shape.
        StringBuffer sb = new StringBuffer();
        sb.append(userId);
        sb.append(File.separator);
        sb.append("施工管理");
        sb.append(File.separator);
        sb.append(params.getProjectdesc());
        sb.append(File.separator);
        sb.append(function);
        sb.append(File.separator);
        sb.append(params.getCheckDate());
        sb.append(File.separator);
        return sb.toString();
    }

    /**
     * The check project code is followed directly by the reused name, with no separator or "_".
     * For example code "C01" and name "N" give ".../date/C01N".
     */
    private static String buildSubItemImagePath(String function, PhotoParams params, String userId) {
        StringBuffer sb = new StringBuffer();
        sb.append(imgDir);
        sb.append(userId);
        sb.append(File.separator);
        sb.append("3");
        sb.append(File.separator);
        sb.append(params.getProjectCode());
        sb.append(File.separator);
        sb.append(function);
        sb.append(File.separator);
        sb.append(params.getCheckDate());
        sb.append(File.separator);
        sb.append(params.getCheckProjectcode());
        if(!TextUtils.isEmpty(params.getImagePath())) {
            String imageName = params.getImagePath();
            int subStart = imageName.length()-PhotoNameUtil.buildDefaultPhotoName().length();
            int subEnd = imageName.length();
            imageName = imageName.substring(subStart, subEnd);
            sb.append(imageName);
        } else {
            sb.append(PhotoNameUtil.buildDefaultPhotoName());
        }
        return sb.toString();
    }

    /**
     * 材料验收本地图片路径
     */
    private static String buildMaterialPath(String function, PhotoParams params, String userId) {
        // Same folder shape as buildSubItemPath; only the function segment differs.
        StringBuffer sb = new StringBuffer();
        sb.append(userId);
        sb.append(File.separator);
        sb.append("施工管理");
        sb.append(File.separator);
        sb.append(params.getProjectdesc());
        sb.append(File.separator);
        sb.append(function);
        sb.append(File.separator);
        sb.append(params.getCheckDate());
        sb.append(File.separator);
        return sb.toString();
    }


    /**
     * 旁站监理本地图片路径
     */
    private static String buildSideStationPath(String function, PhotoParams params, String userId) {
        // Same relative folder shape as buildSubItemPath, without IMG_DIR or a file name.
        StringBuffer sb = new StringBuffer();
        sb.append(userId);
        sb.append(File.separator);
        sb.append("施工管理");
        sb.append(File.separator);
        sb.append(params.getProjectdesc());
        sb.append(File.separator);
        sb.append(function);
        sb.append(File.separator);
        sb.append(params.getCheckDate());
        sb.append(File.separator);
        return sb.toString();
    }

    /**
     * 旁站监理OSS上传路径
     */
    private static String buildSideStationImagePath(String function, PhotoParams params, String userId) {
        // Unlike the other upload builders, the name is cut at the last separator and keeps it.
        // For example, a stored path "a/b/n.jpg" gives ".../date/CODE/n.jpg", so the code becomes
        // a folder here.
        StringBuffer sb = new StringBuffer();
        sb.append(imgDir);
        sb.append(userId);
        sb.append(File.separator);
        sb.append("3");
        sb.append(File.separator);
        sb.append(params.getProjectCode());
        sb.append(File.separator);
        sb.append(function);
        sb.append(File.separator);
        sb.append(params.getCheckDate());
        sb.append(File.separator);
        sb.append(params.getCheckProjectcode());
        String imagePath = params.getImagePath();
        // Falls back to a new default name when there is no stored path or it has no separator,
        // which keeps the substring below in range.
        if(!TextUtils.isEmpty(imagePath) && imagePath.lastIndexOf(File.separator)!=-1) {
            String imageName = imagePath.substring(imagePath.lastIndexOf(File.separator), imagePath.length());
            sb.append(imageName);
        } else {
            sb.append(PhotoNameUtil.buildDefaultPhotoName());
        }
        return sb.toString();
    }

    /**
     * 材料验收OSS上传路径
     */
    private static String buildMaterialImagePath(String function, PhotoParams params, String userId) {
        // Same layout as buildSubItemImagePath; the caller passes "B" as the function segment.
        StringBuffer sb = new StringBuffer();
        sb.append(imgDir);
        sb.append(userId);
        sb.append(File.separator);
        sb.append("3");
        sb.append(File.separator);
        sb.append(params.getProjectCode());
        sb.append(File.separator);
        sb.append(function);
        sb.append(File.separator);
        sb.append(params.getCheckDate());
        sb.append(File.separator);
        sb.append(params.getCheckProjectcode());
        if(!TextUtils.isEmpty(params.getImagePath())) {
            String imageName = params.getImagePath();
            int subStart = imageName.length()-PhotoNameUtil.buildDefaultPhotoName().length();
            int subEnd = imageName.length();
            imageName = imageName.substring(subStart, subEnd);
            sb.append(imageName);
        } else {
            sb.append(PhotoNameUtil.buildDefaultPhotoName());
        }
        return sb.toString();
    }

    /**
     * 签证委托本地图片路径
     */
    private static String buildVisaEntrustPath(String function, PhotoParams params, String userId) {
        // Same relative folder shape as buildSubItemPath.
        StringBuffer sb = new StringBuffer();
        sb.append(userId);
        sb.append(File.separator);
        sb.append("施工管理");
        sb.append(File.separator);
        sb.append(params.getProjectdesc());
        sb.append(File.separator);
        sb.append(function);
        sb.append(File.separator);
        sb.append(params.getCheckDate());
        sb.append(File.separator);
        return sb.toString();
    }

    /**
     * Puts the contract code, not the check project code, directly before the reused or newly
     * generated name.
     */
    private static String buildVisaImagePath(String function, PhotoParams params, String userId) {
        StringBuffer sb = new StringBuffer();
        sb.append(imgDir);
        sb.append(userId);
        sb.append(File.separator);
        sb.append("3");
        sb.append(File.separator);
        sb.append(params.getProjectCode());
        sb.append(File.separator);
        sb.append(function);
        sb.append(File.separator);
        sb.append(params.getCheckDate());
        sb.append(File.separator);
        sb.append(params.getContractCode());
        if(!TextUtils.isEmpty(params.getImagePath())) {
            String imageName = params.getImagePath();
            int subStart = imageName.length()-PhotoNameUtil.buildDefaultPhotoName().length();
            int subEnd = imageName.length();
            imageName = imageName.substring(subStart, subEnd);
            sb.append(imageName);
        } else {
            sb.append(PhotoNameUtil.buildDefaultPhotoName());
        }
        return sb.toString();
    }

    /**
     * 竣工验收本地图片路径
     */
    private static String buildCompletionPath(String function, PhotoParams params, String userId) {
        // Same relative folder shape as buildSubItemPath.
        StringBuffer sb = new StringBuffer();
        sb.append(userId);
        sb.append(File.separator);
        sb.append("施工管理");
        sb.append(File.separator);
        sb.append(params.getProjectdesc());
        sb.append(File.separator);
        sb.append(function);
        sb.append(File.separator);
        sb.append(params.getCheckDate());
        sb.append(File.separator);
        return sb.toString();
    }

    /**
     * Like buildVisaImagePath, keyed by contract code, with the caller passing "D" as the function
     * segment.
     */
    private static String buildCompletionImagePath(String function, PhotoParams params, String userId) {
        StringBuffer sb = new StringBuffer();
        sb.append(imgDir);
        sb.append(userId);
        sb.append(File.separator);
        sb.append("3");
        sb.append(File.separator);
        sb.append(params.getProjectCode());
        sb.append(File.separator);
        sb.append(function);
        sb.append(File.separator);
        sb.append(params.getCheckDate());
        sb.append(File.separator);
        sb.append(params.getContractCode());
        if(!TextUtils.isEmpty(params.getImagePath())) {
            String imageName = params.getImagePath();
            int subStart = imageName.length()-PhotoNameUtil.buildDefaultPhotoName().length();
            int subEnd = imageName.length();
            imageName = imageName.substring(subStart, subEnd);
            sb.append(imageName);
        } else {
            sb.append(PhotoNameUtil.buildDefaultPhotoName());
        }
        return sb.toString();
    }

    /**
     * 安全文明管理本地图片路径
     */
    private static String buildSafetyPath(String function, PhotoParams params, String userId) {
        // Same relative folder shape as buildSubItemPath.
        StringBuffer sb = new StringBuffer();
        sb.append(userId);
        sb.append(File.separator);
        sb.append("施工管理");
        sb.append(File.separator);
        sb.append(params.getProjectdesc());
        sb.append(File.separator);
        sb.append(function);
        sb.append(File.separator);
        sb.append(params.getCheckDate());
        sb.append(File.separator);

        return sb.toString();
    }

    /**
     * Same layout as buildSubItemImagePath, keyed by check project code; the caller passes "E".
     */
    private static String buildSafetyImagePath(String function, PhotoParams params, String userId) {
        StringBuffer sb = new StringBuffer();
        sb.append(imgDir);
        sb.append(userId);
        sb.append(File.separator);
        sb.append("3");
        sb.append(File.separator);
        sb.append(params.getProjectCode());
        sb.append(File.separator);
        sb.append(function);
        sb.append(File.separator);
        sb.append(params.getCheckDate());
        sb.append(File.separator);
        sb.append(params.getCheckProjectcode());
        if(!TextUtils.isEmpty(params.getImagePath())) {
            String imageName = params.getImagePath();
            int subStart = imageName.length()-PhotoNameUtil.buildDefaultPhotoName().length();
            int subEnd = imageName.length();
            imageName = imageName.substring(subStart, subEnd);
            sb.append(imageName);
        } else {
            sb.append(PhotoNameUtil.buildDefaultPhotoName());
        }
        return sb.toString();
    }

    /**
     * 重大制度机制本地图片路径
     */
    private static String buildKeyInstitutionPath(String function, PhotoParams params, String userId) {
        // Same relative folder shape as buildSubItemPath.
        StringBuffer sb = new StringBuffer();
        sb.append(userId);
        sb.append(File.separator);
        sb.append("施工管理");
        sb.append(File.separator);
        sb.append(params.getProjectdesc());
        sb.append(File.separator);
        sb.append(function);
        sb.append(File.separator);
        sb.append(params.getCheckDate());
        sb.append(File.separator);
        return sb.toString();
    }

    /**
     * Same layout as buildSubItemImagePath; the caller passes "F".
     */
    private static String buildKeyInstitutionImagePath(String function, PhotoParams params, String userId) {
        StringBuffer sb = new StringBuffer();
        sb.append(imgDir);
        sb.append(userId);
        sb.append(File.separator);
        sb.append("3");
        sb.append(File.separator);
        sb.append(params.getProjectCode());
        sb.append(File.separator);
        sb.append(function);
        sb.append(File.separator);
        sb.append(params.getCheckDate());
        sb.append(File.separator);
        sb.append(params.getCheckProjectcode());
        if(!TextUtils.isEmpty(params.getImagePath())) {
            String imageName = params.getImagePath();
            int subStart = imageName.length()-PhotoNameUtil.buildDefaultPhotoName().length();
            int subEnd = imageName.length();
            imageName = imageName.substring(subStart, subEnd);
            sb.append(imageName);
        } else {
            sb.append(PhotoNameUtil.buildDefaultPhotoName());
        }
        return sb.toString();
    }

    private static String buildDecorationPath(String function, PhotoParams params, String userId) {
        // Both flags true give the IMG_DIR-rooted path ending in a generated file name.
        return buildDecorationFolderPath(function, params, userId, true, true);
    }

    /**
     * 装修工作面图片路径
     * @param isLocalFile 是否加上本地图片目录和用户目录
     * @param buildPhotoName 是否在末尾加上图片名
     */
    public static String buildDecorationFolderPath(String function, PhotoParams params, String userId, boolean isLocalFile, boolean buildPhotoName) {
        // No project description folder is included. The getters give fixed text for empty stored
        // values, so the two "_"-joined segments are skipped only when a stored description is
        // made up entirely of separators. With both flags false the result is like
        // "施工管理/function/date/C_D_", a name prefix for the caller to complete.
        StringBuffer sb = new StringBuffer();
        if(isLocalFile) {
            sb.append(AppConstants.StoragePaths.IMG_DIR);
            sb.append(userId);
            sb.append(File.separator);
        }
        sb.append("施工管理");
        sb.append(File.separator);
        sb.append(function);
        sb.append(File.separator);
        sb.append(params.getCheckDate());
        sb.append(File.separator);
        if(!TextUtils.isEmpty(params.getProjectclassifydesc())) {
            sb.append(params.getProjectclassifydesc());
            sb.append("_");
        }
        if(!TextUtils.isEmpty(params.getCheckProjectdesc())) {
            sb.append(params.getCheckProjectdesc());
            sb.append("_");
        }
        if(buildPhotoName) {
            sb.append(PhotoNameUtil.buildDefaultPhotoName());
        }

        return sb.toString();
    }

    /**
     * Same layout as buildSubItemImagePath; the caller passes "G".
     */
    private static String buildDecorationImagePath(String function, PhotoParams params, String userId) {
        StringBuffer sb = new StringBuffer();
        sb.append(imgDir);
        sb.append(userId);
        sb.append(File.separator);
        sb.append("3");
        sb.append(File.separator);
        sb.append(params.getProjectCode());
        sb.append(File.separator);
        sb.append(function);
        sb.append(File.separator);
        sb.append(params.getCheckDate());
        sb.append(File.separator);
        sb.append(params.getCheckProjectcode());
        if(!TextUtils.isEmpty(params.getImagePath())) {
            String imageName = params.getImagePath();
            int subStart = imageName.length()-PhotoNameUtil.buildDefaultPhotoName().length();
            int subEnd = imageName.length();
            imageName = imageName.substring(subStart, subEnd);
            sb.append(imageName);
        } else {
            sb.append(PhotoNameUtil.buildDefaultPhotoName());
        }
        return sb.toString();
    }

    /**
     * FHYS图片文件夹路径
     * @param names 依次拼接为子目录的名称，空的跳过
     */
    public static String buildFhysFolderPath(List<String> names) {
        // Uses the no-argument UserSession.getUserId overload, unlike the other builders, which
        // pass the application instance.
        String userId = UserSession.getUserId();
        StringBuilder builder = new StringBuilder(AppConstants.StoragePaths.IMG_DIR);
        builder.append(userId);
        builder.append(File.separator);
        builder.append("FHYS");
        builder.append(File.separator);
        // Null and empty names are skipped, so ["A", "", "B"] gives IMG_DIR + "uid/FHYS/A/B/", and
        // a null list gives just the FHYS folder.
        if(names!=null && names.size()>0) {
            for (String name : names) {
                if(!TextUtils.isEmpty(name)) {
                    builder.append(name);
                    builder.append(File.separator);
                }
            }
        }

        return builder.toString();
    }

    /**
     * FHYS本地图片路径
     */
    private static String buildFhysPath(String function, PhotoParams params, String userId) {
        // getProjectdesc falls back to "项目", so the project folder is left out only when the
        // stored description is all separators. Example: date "D", classify "C" and check project
        // "K" give IMG_DIR + "uid/projectdesc/FHYS/D/C_K_" plus a generated name.
        StringBuffer sb = new StringBuffer();
        sb.append(AppConstants.StoragePaths.IMG_DIR);
        sb.append(userId);
        sb.append(File.separator);
        if(!TextUtils.isEmpty(params.getProjectdesc())) {
            sb.append(params.getProjectdesc());
            sb.append(File.separator);
        }
        sb.append(function);
        sb.append(File.separator);
        if(!TextUtils.isEmpty(params.getCheckDate())) {
            sb.append(params.getCheckDate());
            sb.append(File.separator);
        }
        if(!TextUtils.isEmpty(params.getProjectclassifydesc())) {
            sb.append(params.getProjectclassifydesc());
            sb.append("_");
        }
        if(!TextUtils.isEmpty(params.getCheckProjectdesc())) {
            sb.append(params.getCheckProjectdesc());
            sb.append("_");
        }
        sb.append(PhotoNameUtil.buildDefaultPhotoName());

        return sb.toString();
    }

    /**
     * 施工报验本地图片路径
     */
    private static String buildSgbyPath(String function, String userId) {
        // The function folder comes before the user id here, and a "sgby"-prefixed copy of the id
        // forms the last folder; function "施工报验" and user "u1" give IMG_DIR + "施工报验/u1/sgbyu1/".
        StringBuffer sb = new StringBuffer();
        sb.append(AppConstants.StoragePaths.IMG_DIR);
        sb.append(function);
        sb.append(File.separator);
        sb.append(userId);
        sb.append(File.separator);
        sb.append("sgby" + userId);
        sb.append(File.separator);
        return sb.toString();
    }

    /**
     * Same layout as buildSubItemImagePath; the caller passes "H".
     */
    private static String buildFhysImagePath(String function, PhotoParams params, String userId) {
        StringBuffer sb = new StringBuffer();
        sb.append(imgDir);
        sb.append(userId);
        sb.append(File.separator);
        sb.append("3");
        sb.append(File.separator);
        sb.append(params.getProjectCode());
        sb.append(File.separator);
        sb.append(function);
        sb.append(File.separator);
        sb.append(params.getCheckDate());
        sb.append(File.separator);
        sb.append(params.getCheckProjectcode());
        if(!TextUtils.isEmpty(params.getImagePath())) {
            String imageName = params.getImagePath();
            int subStart = imageName.length()-PhotoNameUtil.buildDefaultPhotoName().length();
            int subEnd = imageName.length();
            imageName = imageName.substring(subStart, subEnd);
            sb.append(imageName);
        } else {
            sb.append(PhotoNameUtil.buildDefaultPhotoName());
        }
        return sb.toString();
    }

    /**
     * 工程部质量检查路径
     */
    private static String buildEngineeringQualityPath(String function, PhotoParams params, String userId) {
        // Puts the function folder before the project description, the reverse of the other
        // construction-management builders. Optional phase, bean and unit folders are skipped when
        // empty.
        StringBuffer sb = new StringBuffer();
        sb.append(AppConstants.StoragePaths.IMG_DIR);
        sb.append(userId);
        sb.append(File.separator);
        sb.append("施工管理");
        sb.append(File.separator);
        sb.append(function);
        sb.append(File.separator);
        sb.append(params.getProjectdesc());
        sb.append(File.separator);
        if(!TextUtils.isEmpty(params.getPhaseName())) {
            sb.append(params.getPhaseName());
            sb.append(File.separator);
        }
        if(!TextUtils.isEmpty(params.getBeanName())) {
            sb.append(params.getBeanName());
            sb.append(File.separator);
        }
        if(!TextUtils.isEmpty(params.getUnitName())) {
            sb.append(params.getUnitName());
            sb.append(File.separator);
        }
        return sb.toString();
    }

    /**
     * Built from a problem photo record instead of PhotoParams:
     * "img/uid/3/J/businessId/photoName". photo must be non-null, since its getters are called
     * directly.
     */
    public static String buildProblemPhotoPath(QIProblemPhoto photo, String userId) {
        StringBuffer sb = new StringBuffer();
        sb.append(imgDir);
        sb.append(userId);
        sb.append(File.separator);
        sb.append("3");
        sb.append(File.separator);
        sb.append("J");
        sb.append(File.separator);
        sb.append(photo.getBussinessId());
        sb.append(File.separator);
        sb.append(photo.getPhotoName());
        return sb.toString();
    }

    /**
     * Serializable so saveParams can write it to a ".param" file. Setters store raw values, and
     * getters strip separators when read. The description getters may query local managers on
     * first read and save the result back into the field, so reading them can change the object.
     */
    public static class PhotoParams implements Serializable {
        private String function;

        private String projectCode; // 项目编码
        private String projectdesc; // 项目描述
        private String phasecode; // 阶段编码
        private String phaseName; // 阶段名称
        private String beancode; // 部位编码
        private String beanName; // 部位名称
        private String unitcode; // 单元编码
        private String unitName; // 单元名称

        private String projectclassifycode; // 项目分类编码
        private String projectclassifydesc; // 项目分类描述
        private String checkProjectcode; // 质检项目编码
        private String checkProjectdesc; // 质检项目描述

        private String checkDate; // 质检日期
        private String contractCode; // 合同编码

        /**
         * Read by buildProgressPath; 2 and 3 select a name suffix, and other values give a bare
         * folder.
         */
        private int imageProgressPhotoType;
        private int imageProgressPhotoIndex;

        /**
         * Set by saveParams; the upload-key builders reuse the tail of this path as the uploaded
         * file name.
         */
        private String ImagePath;

        protected String getFunction() {
            return function;
        }

        public void setFunction(String function) {
            this.function = function;
        }

        public String getImagePath() {
            return ImagePath;
        }

        public void setImagePath(String imagePath) {
            ImagePath = imagePath;
        }

        /**
         * With no description but a project code, looks the project up once and stores the result.
         * When nothing is found it stores "项目", so a project code set later does not trigger
         * another lookup. When both values are empty it returns "项目" without storing it.
         */
        public String getProjectdesc() {
            if(TextUtils.isEmpty(this.projectdesc) && !TextUtils.isEmpty(this.projectCode)) {
                CheckEntryInfo info = new CheckEntryInfoMgr(BaseApplication.getInstance()).findByProjectCode(this.projectCode);
                if(info != null) {
                    this.projectdesc = info.getProjectDesc();
                } else {
                    this.projectdesc = "项目";
                }
            }
            if(!TextUtils.isEmpty(this.projectdesc)) {
                return stripSeparators(this.projectdesc);
            }
            return "项目";
        }

        public void setProjectdesc(String projectdesc) {
            this.projectdesc = projectdesc;
        }

        /**
         * A null or empty code is returned as is, so builders may append "null".
         */
        public String getProjectCode() {
            return stripSeparators(projectCode);
        }

        public void setProjectCode(String projectCode) {
            this.projectCode = projectCode;
        }

        public String getPhaseName() {
            return stripSeparators(phaseName);
        }

        public void setPhaseName(String phaseName) {
            this.phaseName = phaseName;
        }

        public String getPhasecode() {
            return stripSeparators(phasecode);
        }

        public void setPhasecode(String phasecode) {
            this.phasecode = phasecode;
        }

        public String getBeanName() {
            return stripSeparators(beanName);
        }

        public void setBeanName(String beanName) {
            this.beanName = beanName;
        }

        public String getUnitName() {
            return stripSeparators(unitName);
        }

        public void setUnitName(String unitName) {
            this.unitName = unitName;
        }

        public String getCheckDate() {
            return stripSeparators(checkDate);
        }

        public void setCheckDate(String checkDate) {
            this.checkDate = checkDate;
        }

        public String getContractCode() {
            return stripSeparators(contractCode);
        }

        public void setContractCode(String contractCode) {
            this.contractCode = contractCode;
        }

        public String getBeancode() {
            return stripSeparators(beancode);
        }

        public void setBeancode(String beancode) {
            this.beancode = beancode;
        }

        public String getUnitcode() {
            return stripSeparators(unitcode);
        }

        public void setUnitcode(String unitcode) {
            this.unitcode = unitcode;
        }

        public int getImageProgressPhotoType() {
            return imageProgressPhotoType;
        }

        public void setImageProgressPhotoType(int imageProgressPhotoType) {
            this.imageProgressPhotoType = imageProgressPhotoType;
        }

        public int getImageProgressPhotoIndex() {
            return imageProgressPhotoIndex;
        }

        public void setImageProgressPhotoIndex(int imageProgressPhotoIndex) {
            this.imageProgressPhotoIndex = imageProgressPhotoIndex;
        }

        /**
         * Looks up by function code and classify code. Unlike getProjectdesc, a failed lookup
         * stores nothing, so each later call queries again. getFunctionCode switches on function,
         * so function must be set before this lookup runs.
         */
        public String getProjectclassifydesc() {
            if(TextUtils.isEmpty(projectclassifydesc) && !TextUtils.isEmpty(projectclassifycode)) {
                QmProjectclassifyInfo info = new QmProjectclassifyInfoMgr(BaseApplication.getInstance()).queryFirstByCodeAndZfl(this.getFunctionCode(), projectclassifycode);
                if(info != null) {
                    this.projectclassifydesc = info.getProjectclassifydesc();
                }
            }
            if(!TextUtils.isEmpty(projectclassifydesc)) {
                return stripSeparators(projectclassifydesc);
            }
            return "projectclassify";
        }

        public void setProjectclassifydesc(String projectclassifydesc) {
            this.projectclassifydesc = projectclassifydesc;
        }

        public String getProjectclassifycode() {
            return stripSeparators(projectclassifycode);
        }

        public void setProjectclassifycode(String projectclassifycode) {
            this.projectclassifycode = projectclassifycode;
        }

        /**
         * Same lazy lookup as getProjectclassifydesc, keyed by function code and check project
         * code, falling back to "小类" without storing it.
         */
        public String getCheckProjectdesc() {
            if(TextUtils.isEmpty(checkProjectdesc) && !TextUtils.isEmpty(checkProjectcode)) {
                QmCheckProjectInfo info = new QmCheckProjectInfoMgr(BaseApplication.getInstance()).findFirstByFlAndCode(getFunctionCode(), checkProjectcode);
                if(info != null) {
                    this.checkProjectdesc = info.getCheckProjectdesc();
                }
            }
            if(!TextUtils.isEmpty(checkProjectdesc)) {
                return stripSeparators(checkProjectdesc);
            }
            return "小类";
        }

        public void setCheckProjectdesc(String checkProjectdesc) {
            this.checkProjectdesc = checkProjectdesc;
        }

        public String getCheckProjectcode() {
            return stripSeparators(checkProjectcode);
        }

        public void setCheckProjectcode(String checkProjectcode) {
            this.checkProjectcode = checkProjectcode;
        }

        /**
         * 不同模块生成不同的OSS上传路径
         */
        public String generateImagePathForOSS() {
            // Returns null for functions with no case, such as "形象进度", "施工报验" and "工程部质量检查",
            // whereas generateImagePath returns "" for unknown keys. Each builder gets a
            // one-letter function segment in place of the module name.
            String userId = UserSession.getUserId(BaseApplication.getInstance());
            String path = null;
            // Switching on a null String throws NullPointerException, so setFunction must be
            // called first.
            switch (function) {
                case "ZLJC":
                    // 质量检查
                    path = buildQualityInspectionImagePath("B", this, userId);
                    break;
                case "重大质量问题":
                    // 重大质量问题
                    path = buildQualityRectifyImagePath("A", this, userId);
                    break;
                case "分部分项":
                    //分部分项
                    path = buildSubItemImagePath("A", this, userId);
                    break;
                case "材料验收":
                    // 材料验收
                    path = buildMaterialImagePath("B", this, userId);
                    break;
                case "重大制度机制":
                    // 重大制度机制
                    path = buildKeyInstitutionImagePath("F", this, userId);
                    break;
                case "安全文明管理":
                    // 安全文明管理
                    path = buildSafetyImagePath("E", this, userId);
                    break;
                case "竣工验收":
                    // 竣工验收
                    path = buildCompletionImagePath("D", this, userId);
                    break;
                case "签证委托":
                    // 签证委托
                    path = buildVisaImagePath("C", this, userId);
                    break;
                case "装修工作面":
                    // 装修工作面
                    path = buildDecorationImagePath("G", this, userId);
                    break;
                case "FHYS":
                    path = buildFhysImagePath("H", this, userId);
                    break;
                case "旁站监理":
                    // 旁站监理
                    path = buildSideStationImagePath("I", this, userId);
                    break;
                default:
                    break;
            }
            // Logs every result, including null for unmatched functions.
            Log.i(logTag, "generateImagePathForOSS："+path);
            return path;
        }

        /**
         * Maps module keys to two-digit codes for the description lookups. Keys with no case,
         * including "ZLJC" and "重大质量问题", give "", so their lookups run with an empty code.
         */
        private String getFunctionCode() {
            String functionCode = "";
            switch (function) {
                case "分部分项":
                    //分部分项
                    functionCode = "01";
                    break;
                case "材料验收":
                    // 材料验收
                    functionCode = "02";
                    break;
                case "重大制度机制":
                    // 重大制度机制
                    functionCode = "03";
                    break;
                case "安全文明管理":
                    // 安全文明管理
                    functionCode = "04";
                    break;
                case "竣工验收":
                    // 竣工验收
                    functionCode = "05";
                    break;
                case "签证委托":
                    // 签证委托
                    functionCode = "06";
                    break;
                case "装修工作面":
                    // 装修工作面
                    functionCode = "07";
                    break;
                case "FHYS":
                    functionCode = "08";
                    break;
                case "旁站监理":
                    // 旁站监理
                    functionCode = "09";
                    break;
                case "质量检查":
                    // 质量检查
                    functionCode = "10";
                    break;
                default:
                    break;
            }
            return functionCode;
        }

        /**
         * Removes every separator without putting anything in its place, so "A/B" becomes "AB" and
         * a value cannot add a folder level. Null and empty input is returned as is.
         */
        private String stripSeparators(String str) {
            if(TextUtils.isEmpty(str)) {
                return str;
            }
            return str.replace(File.separator, "");
        }
    }

}
