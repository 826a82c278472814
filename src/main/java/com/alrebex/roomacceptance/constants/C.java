/*
 * Resolves the server base address once per refreshRoots call and builds every endpoint or H5 page
 * address by joining that base to a relative path with url(). It also fixes the local storage
 * folders, the code tables and header-to-sort-field arrays used by list screens, and the stage
 * time line of quality problems. Request bodies are assembled as org.json objects, with beans
 * turned into JSON through Gson, and are wrapped by body() into the info/param envelope. The
 * shared state is ServerConfig.PROJECT_API_BASE, S3_API_BASE and the *_URL fields, which change
 * only inside refreshRoots. After the saved server setting changes, refreshRoots must run before
 * new addresses are built. The path strings are compile-time constants, so each caller's class
 * file holds its own copy of the literal.
 */
package com.alrebex.roomacceptance.constants;

import android.content.Context;

import com.alrebex.attrs.BuildConfig;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.mgr.AppSettings;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.QualityProblemModel;
import com.alrebex.roomacceptance.util.http.RequestParams;
import com.alrebex.roomacceptance.wiget.QualitySubWayView;
import com.alrebex.roomacceptance.wiget.treeview.TreeItem;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p/>
 * 全局常量：服务器地址与接口地址、本地存储目录、公用的编码表和请求参数。
 * <p/>
 * Every address is the server base (ServerConfig.PROJECT_API_BASE) followed by one of the path
 * constants below; a path is the endpoint's name, e.g. getSynBuildingInfoUrl() gives
 * base + "/api/construct/synBuildingInfo". The paths are plain String constants of C and of its
 * nested holders, so that a server can list them. Request bodies built here have the app's usual
 * shape {"info": RequestParams.getDefaultParams(), "param": {...}}.
 */
public class C {

    /**
     * 服务器地址设置。The base address is one setting: the Java system property "hd.server" when
     * it is set (for runs), else the address saved in the app's SharedPreferences under
     * "beta_network_url" (AppSettings.getBetaNetworkUrl, written by the login screen), else
     * DEFAULT_SERVER. refreshRoots() reads it again; call it after the setting changes.
     */
    public static class ServerConfig {
        /**
         * Compile-time value from the build, used by StoragePaths.rootDir to name the fallback
         * folder under the JVM temp directory when no application instance exists yet.
         */
        public static final String PACKAGE_NAME = BuildConfig.APPLICATION_ID;

        /**
         * Last fallback in refreshRoots, used only when neither the system property nor the saved
         * setting yields a non-empty string; trimSlash is still applied to it, so it ends without
         * a slash like any other base.
         */
        public static final String DEFAULT_SERVER = "http://127.0.0.1:8090";
        /**
         * Read with System.getProperty and checked before the saved setting, so a value set
         * through System.setProperty, or a -D flag in a JVM run, overrides whatever the login
         * screen stored; it has to be in place before the next refreshRoots to take effect.
         */
        public static final String SERVER_PROPERTY = "hd.server";
        // The login screen saves a custom address pair: the base and, under this key, the file server.
        public static final String FILE_SERVER_KEY = "test_url";

        /**
         * Relative path of the H5 login page; refreshRoots turns it into SHGG_LOGIN_URL, so the
         * full address moves with the base whenever the setting is read again.
         */
        public static final String SHGG_LOGIN = "/h5/shggLogin";

        /**
         * Every url() call, and through it every getter and *_URL field, starts from this value,
         * which never ends with a slash; this is why all path constants begin with "/". It changes
         * only inside refreshRoots.
         */
        public static String PROJECT_API_BASE;
        /**
         * The file-server base is the saved FILE_SERVER_KEY value only when the saved base was
         * used and that value is non-empty; otherwise it is the same string as PROJECT_API_BASE. A
         * base taken from the system property or from DEFAULT_SERVER never pairs with a saved file
         * server.
         */
        public static String S3_API_BASE;
        public static String SHGG_LOGIN_URL;

        static {
            // Runs the first time ServerConfig itself is touched, e.g. by reading
            // PROJECT_API_BASE; because refreshRoots also assigns C's own *_URL fields, this also
            // starts C's initialization if C has not been initialized yet.
            refreshRoots();
        }

        /**
         * Reads the server setting again and rebuilds every address kept in a field.
         */
        public static void refreshRoots() {
            // First step of the precedence. isEmpty treats null and "" alike, so an unset property
            // falls through to the saved setting.
            String base = System.getProperty(SERVER_PROPERTY);
            String fileBase = null;
            // The saved setting is read only when an application instance exists; during early
            // class loading, or in a plain JVM run, getInstance() is null, AppSettings is not
            // touched, and the base falls to DEFAULT_SERVER.
            if (isEmpty(base) && BaseApplication.getInstance() != null) {
                base = AppSettings.getBetaNetworkUrl();
                // The file-server address is read only together with a saved base, so the two
                // custom addresses act as a pair; without a saved base, any saved file server is
                // ignored.
                if (!isEmpty(base)) {
                    fileBase = AppSettings.getValue(FILE_SERVER_KEY, "").toString();
                }
            }
            // isEmpty does not trim, so only null or "" counts as missing here; any other string
            // from the two sources is kept and passed to trimSlash.
            if (isEmpty(base)) {
                base = DEFAULT_SERVER;
            }
            // Example: a saved value of " {base}/ " with spaces and a trailing slash becomes
            // "{base}", so url("/api/app/count") later gives "{base}/api/app/count" with exactly
            // one slash between the two parts.
            PROJECT_API_BASE = trimSlash(base);
            // The file-server base gets the same trimming as the project base, so both can be
            // joined to paths that begin with a slash.
            S3_API_BASE = isEmpty(fileBase) ? PROJECT_API_BASE : trimSlash(fileBase);
            SHGG_LOGIN_URL = url(SHGG_LOGIN);

            // The C fields below are assigned here, not at their declarations, so that a later
            // refreshRoots moves them to the new base. A field of this kind that is left off this
            // list keeps whatever it was first given, or stays null.
            ADD_OSS_FILE_URL = getAddOssFileUrl();
            // Comes from ConstructApiUrls, so this line also loads that nested class; the path it
            // stores is /api/construct/syncBasicInfo, not an /api/app path.
            SYNC_BASIC_INFO_URL = ConstructApiUrls.getSyncBasicInfoUrl();
            // From here on the fields use the /api/material paths. APPROVE_URL and OVERRULE_URL
            // are therefore material endpoints, distinct from getApproveUrl() under /api/app.
            CODE_ITEM_URL = url(CODE_ITEM);
            GET_INFO_URL = url(MAT_INFO);
            GET_MAT_CAT_URL = url(MAT_CAT);
            MAT_LIST_URL = url(MAT_LIST);
            TASK_LIST_URL = url(MAT_TASK_LIST);
            TASK_QUERY_CONDITION_URL = url(MAT_TASK_QUERY_CONDITION);
            ACCEPTANCE_MAT_URL = url(MAT_ACCEPTANCE);
            APPROVE_URL = url(MAT_APPROVE);
            OVERRULE_URL = url(MAT_OVERRULE);
            AUDITING_URL = url(MAT_AUDITING);
            CONFIRM_EXIT_URL = url(MAT_CONFIRM_EXIT);
        }

        /**
         * 项目服务器根地址，存放的相对路径接在其后。
         */
        public static String getProjectRootPath() {
            // Returns the field as it stands, so the result reflects the most recent refreshRoots.
            // It has no trailing slash, and relative paths are joined to it with a leading slash,
            // as url() does.
            return PROJECT_API_BASE;
        }

        /**
         * base must not be null; refreshRoots only passes values that are non-empty or
         * DEFAULT_SERVER.
         */
        private static String trimSlash(String base) {
            // Surrounding whitespace is removed before the slash loop, so a trailing space cannot
            // hide a trailing slash.
            String s = base.trim();
            // Strips every trailing slash, not just one: "x///" becomes "x", and a value made only
            // of slashes becomes "".
            while (s.endsWith("/")) {
                s = s.substring(0, s.length() - 1);
            }
            return s;
        }
    }

    /**
     * Base address plus path.
     */
    static String url(String path) {
        // No separator is added, because paths start with "/" and the base has none at its end.
        // PROJECT_API_BASE is read at each call, so every getter built on url() reflects the
        // latest refreshRoots without any per-getter caching.
        return ServerConfig.PROJECT_API_BASE + path;
    }

    static boolean isEmpty(String s) {
        // Only null and the zero-length string count as empty; a string of spaces is not empty
        // here.
        return s == null || s.length() == 0;
    }

    /**
     * Used for every query value built in C. A null value becomes "", so a missing id yields "id="
     * rather than the text "null".
     */
    static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            // URLEncoder applies HTML-form encoding: a space becomes "+", and "&" and "=" are
            // escaped so a value cannot open a new parameter. Example: "a b&c" becomes "a+b%26c".
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run; if it did, the raw value would be returned unescaped.
            return value;
        }
    }

    // ------------------------------------------------------------------ 本地存储目录

    /**
     * 本地存储目录，都在应用的外部文件目录下（没有外部存储时在内部文件目录下）。ROOT_DIR, WORD_DIR and
     * ATTACHMENT_DIR end without a separator, IMG_DIR and TEMP_DIR with one. PROBLEM_DIR is not a
     * local folder but the key prefix of problem photos on OSS.
     */
    public static class StoragePaths {
        /**
         * Computed once, when StoragePaths is first loaded. If that happens before the application
         * instance exists, ROOT_DIR stays under the temp directory for the rest of the process,
         * and every folder below and C's *_CACHE_DIR constants follow it.
         */
        public static final String ROOT_DIR = rootDir();
        /**
         * Callers append a file name directly, e.g. IMG_DIR + "a.jpg"; the same concatenation on
         * ATTACHMENT_DIR or WORD_DIR would glue the name onto the folder name, because those two
         * need File.separator added first.
         */
        public static final String IMG_DIR = ROOT_DIR + File.separator + "images" + File.separator;
        public static final String TEMP_DIR = ROOT_DIR + File.separator + "temp" + File.separator;
        /**
         * Built from the same ROOT_DIR string, so these two move together with it if the root
         * differs between runs.
         */
        public static final String ATTACHMENT_DIR = ROOT_DIR + File.separator + "attachment";
        public static final String WORD_DIR = ROOT_DIR + File.separator + "word";
        /**
         * A relative object-key prefix, not a path on the device; its trailing "/" lets a key be
         * formed as PROBLEM_DIR plus a file name.
         */
        public static final String PROBLEM_DIR = "problem/";

        /**
         * Picks the app-specific external files folder and falls back to internal storage when
         * getExternalFilesDir returns null, as it does when shared storage is not available.
         */
        private static String rootDir() {
            Context context = BaseApplication.getInstance();
            if (context == null) {
                // With no application context, as in a plain JVM run or class loading before the
                // application object exists, the root is the package name under java.io.tmpdir.
                // Creating a File object does not create the folder.
                return new File(System.getProperty("java.io.tmpdir"), ServerConfig.PACKAGE_NAME).getAbsolutePath();
            }
            File dir = context.getExternalFilesDir(null);
            if (dir == null) {
                dir = context.getFilesDir();
            }
            // Only the absolute path string is kept; nothing in this class creates ROOT_DIR or its
            // subfolders, so the code that writes files has to make them.
            return dir.getAbsolutePath();
        }
    }

    /**
     * The same folders under the name the older screens use.
     */
    public static class FilePath extends StoragePaths {
    }

    /**
     * 拍照保存目录
     */
    public static class PathConstants {
        /**
         * Both photo roots are the same string as StoragePaths.IMG_DIR, trailing separator
         * included, taken when PathConstants loads.
         */
        public static final String basePath = StoragePaths.IMG_DIR;
        public static final String QM_CHECK_PHOTO_ROOT = StoragePaths.IMG_DIR;
    }

    /**
     * Cache folders directly under ROOT_DIR, with no trailing separator; like ROOT_DIR, they are
     * fixed when C loads.
     */
    public static final String ACCEPTANCE_IMG_CACHE_DIR = StoragePaths.ROOT_DIR + File.separator + "acceptance_cache";
    public static final String MATERIAL_IMG_CACHE_DIR = StoragePaths.ROOT_DIR + File.separator + "material_img_cache";
    public static final String MATERIAL_PDF_CACHE_DIR = StoragePaths.ROOT_DIR + File.separator + "material_pdf_cache";

    // ------------------------------------------------------------------ 设置项与标志

    /**
     * 手机（true）或平板（false）界面；SplashActivity sets it from the device type.
     */
    public static boolean FLAG_ENABLED = true;

    /**
     * SharedPreferences keys of the OSS settings (AppSettings.saveOssConfig); the plain set serves
     * OSS_RC_PREFIX and any other role, the sap set OSS_HH_PREFIX.
     */
    public static class OssConfig {
        /**
         * Each constant is a preference key, not the setting itself; the values live in
         * SharedPreferences. The first four keys form the plain set and the four sap-prefixed keys
         * form the second set.
         */
        public static final String OSS_KEY_ID = "accessId";
        public static final String OSS_KEY_SECRET = "accessKey";
        public static final String OSS_TEST_BUCKET = "bunket";
        public static final String OSS_HOST = "endpoint";
        public static final String OSS_ACCESS_ID_KEY = "sapAccessId";
        public static final String OSS_ACCESS_KEY_KEY = "sapAccessKey";
        public static final String OSS_BUCKET_KEY = "sapBunket";
        public static final String OSS_ENDPOINT_KEY = "sapEndpoint";
        /**
         * The same key string as OSS_TEST_BUCKET under a second name, so both read the same stored
         * value.
         */
        public static final String BUCKET = OSS_TEST_BUCKET;

        /**
         * A preference key, unlike the two constants below, which are the prefix values
         * themselves: OSS_RC_PREFIX selects the plain key set and OSS_HH_PREFIX the sap set.
         */
        public static final String OSS_PREFIX = "oss_prefix";
        public static final String OSS_RC_PREFIX = "rc";
        public static final String OSS_HH_PREFIX = "hh";
    }

    /**
     * 后台任务与上传结果。SWITCH_INDEX is the retVal a server sends for a batch it took in.
     */
    public static class SwitchMode {
        /**
         * String outcome markers, while SWITCH_INDEX is the int compared with a server retVal;
         * TaskResult inherits all three under its own name.
         */
        public static final String SWITCH_START = "SWITCH_START";
        public static final String SWITCH_END = "SWITCH_END";
        public static final int SWITCH_INDEX = 1;
    }

    /**
     * Result of the OSS batch tasks: SWITCH_START when all went through, SWITCH_END otherwise.
     */
    public static class TaskResult extends SwitchMode {
    }

    public static class RequestCodes {
        /**
         * Plain int codes; as compile-time constants they are copied into each calling class at
         * build time.
         */
        public static final int CODE_9001 = 9001;
        public static final int CODE_10000 = 10000;
    }

    /**
     * 树形选择页面之间传递的节点（接收页面取出后清空）
     */
    public static class TreeNodeHolder {
        /**
         * One list shared by the whole process. final fixes only the reference, so pages fill it,
         * read it and clear it in place; ArrayList has no locking of its own.
         */
        public static final List<TreeItem> TREE_NODES = new ArrayList<>();
    }

    /**
     * 复验人角色
     */
    public enum Quality_CheckPersonRole {
        /**
         * value() gives the code string and text() the display label. The declaration order fixes
         * ordinal(), so reordering the constants changes any use that relies on ordinal().
         */
        ZDGCS("1", "驻地工程师"),
        ZBZLGCS("2", "总部质量工程师");

        private final String value;
        private final String text;

        /**
         * Both strings are final and set once, so each constant's code and label never change at
         * run time.
         */
        Quality_CheckPersonRole(String value, String text) {
            this.value = value;
            this.text = text;
        }

        public String value() {
            return value;
        }

        public String text() {
            return text;
        }

        /**
         * Returns the label instead of the constant name, so an adapter or a string concatenation
         * shows the Chinese text; name() still gives ZDGCS or ZBZLGCS for valueOf.
         */
        @Override
        public String toString() {
            return text;
        }
    }

    // ------------------------------------------------------------------ 编码表

    /**
     * 以层数计进度的工程阶段（其余阶段以百分比计）。The order matters: the first entry is the
     * underground structure, whose floor count is negative; PP0006 is the main structure.
     */
    public static final List<String> PROJECT_PHASE_CODES = Collections.unmodifiableList(Arrays.asList("PP0005", "PP0006"));

    /**
     * 问题方位：编码 "0" 到 "8" 对应的文字
     */
    public static final Map<String, String> REGION_DIRECTION_MAP;

    static {
        // Built in a HashMap and then wrapped, so lookups match the exact code string: get("9") or
        // get(null) returns null, and callers supply their own default for those.
        Map<String, String> map = new HashMap<>();
        map.put("0", "无");
        map.put("1", "东");
        map.put("2", "南");
        map.put("3", "西");
        map.put("4", "北");
        map.put("5", "东南");
        map.put("6", "东北");
        map.put("7", "西南");
        map.put("8", "西北");
        // The wrapper rejects put and remove with UnsupportedOperationException, and the inner map
        // is reachable only through this field, so the table is fixed after class load.
        REGION_DIRECTION_MAP = Collections.unmodifiableMap(map);
    }

    /**
     * 试点公司：only their projects open the modules that ask isStatusAllowed (side supervision,
     * quality checks, construction inspection, material acceptance) and isPhaseAllowed
     * (completion acceptance).
     */
    public static final List<String> STATUS_PILOT_COMPANY_CODES = Collections.unmodifiableList(Arrays.asList("1000", "2000", "3000"));
    /**
     * Every code in this list is also in STATUS_PILOT_COMPANY_CODES, so with the lists as written
     * a company passing isPhaseAllowed also passes isStatusAllowed.
     */
    public static final List<String> PHASE_PILOT_COMPANY_CODES = Collections.unmodifiableList(Arrays.asList("1000", "2000"));

    public static boolean isStatusAllowed(String companyCode) {
        // An exact membership test: null or an unlisted code gives false, so a project without a
        // company code stays closed to these modules.
        return STATUS_PILOT_COMPANY_CODES.contains(companyCode);
    }

    public static boolean isPhaseAllowed(String companyCode) {
        // Same rule against the shorter list; a company in only the status list gets false here.
        return PHASE_PILOT_COMPANY_CODES.contains(companyCode);
    }

    /**
     * Finds text in names and gives the entry of keys at the same place, or "" when text is not
     * in names (no sort key).
     */
    public static String lookupMappedValue(String[] names, String[] keys, String text) {
        // Walks only as far as the shorter array, so a name beyond the end of keys is treated as
        // absent, and the first matching name wins if a title repeats. names[i] must not be null.
        // Example: names HEADERS_MATERIAL_CN with text "验收日期" matches index 3 and returns
        // HEADERS_MATERIAL_KEYS[3], "inspectDate".
        for (int i = 0; i < names.length && i < keys.length; i++) {
            if (names[i].equals(text)) {
                return keys[i];
            }
        }
        // An empty string, not null, so the result can be concatenated or put into JSON without a
        // null check.
        return "";
    }

    /**
     * 列表表头的文字和对应的排序字段（点击表头时按 lookupMappedValue 查找）。Each *_CN array
     * holds the column titles of one list's header row, in the order of its columns, and the
     * *_KEYS array at the same place the field sent as orderBy.
     */
    // 旁站监理
    public static final String[] HEADERS_MAT_ACCEPT_CN = {"公司名称", "项目名称", "楼栋", "验基础", "类型", "检验批状态",
            "施工单位", "安全巡检时间", "提交日期", "质量负责人巡检", "质量负责人巡检人", "质量负责人巡检标记", "工程副部长巡检",
            "工程副部长巡检人", "工程副部长巡检标记", "质安执行巡检", "质安执行巡检人", "质安执行巡检日期", "质安执行巡检标记"};
    /**
     * Index-aligned with HEADERS_MAT_ACCEPT_CN, 19 entries each. Inserting a title without its key
     * at the same place shifts every later column onto the wrong sort field. final fixes only the
     * array reference, so any code that assigns an element changes the table for every caller.
     */
    public static final String[] HEADERS_MAT_ACCEPT_KEYS = {"companyName", "projectName", "building", "yjp", "type",
            "qualityStatus", "constructionUnit", "safetyCheckTime", "submitDate", "zgbCheck", "zgbChecker", "zgbMark",
            "gjfbCheck", "gjfbChecker", "gjfbMark", "zgzxCheck", "zgzxChecker", "zgzxjcDate", "zgzxMark"};
    // 乙供材料验收
    public static final String[] HEADERS_MATERIAL_CN = {"公司名称", "项目名称", "批次", "验收日期", "材料类别", "状态",
            "质量负责人巡检", "质量负责人巡检人", "质量负责人巡检标记", "工程副部长巡检", "工程副部长巡检人", "工程副部长巡检标记",
            "质安执行巡检", "质安执行巡检人", "质安执行巡检日期", "质安执行巡检标记"};
    /**
     * 16 entries each, aligned with HEADERS_MATERIAL_CN; for example, position 2 pairs 批次 with
     * "batch".
     */
    public static final String[] HEADERS_MATERIAL_KEYS = {"companyName", "projectName", "batch", "inspectDate",
            "category", "status", "zgbCheck", "zgbChecker", "zgbMark", "gjfbCheck", "gjfbChecker", "gjfbMark",
            "zgzxCheck", "zgzxChecker", "zgzxjcDate", "zgzxMark"};
    // 分部分项验收
    public static final String[] HEADERS_REPORT_CN = {"公司名称", "项目名称", "楼栋单元", "分项类型", "验收部位", "流程状态",
            "申请日期", "施工单位", "验收日期", "质量负责人巡检", "质量负责人巡检人", "质量负责人巡检标记", "工程副部长巡检",
            "工程副部长巡检人", "工程副部长巡检标记", "质安执行巡检", "质安执行巡检人", "质安执行巡检日期", "质安执行巡检标记"};
    /**
     * 19 entries each; position 3 pairs 分项类型 with "defectType", and position 8 pairs 验收日期 with
     * "acceptDate". That differs from the material list, so field names cannot be shared across
     * lists.
     */
    public static final String[] HEADERS_REPORT_KEYS = {"companyName", "projectName", "buildingUnit", "defectType",
            "inspectPart", "processStatus", "applyDate", "constructionUnit", "acceptDate", "zgbCheck", "zgbChecker",
            "zgbMark", "gjfbCheck", "gjfbChecker", "gjfbMark", "zgzxCheck", "zgzxChecker", "zgzxjcDate", "zgzxMark"};
    // 竣工验收
    public static final String[] HEADERS_CONTRACT_CN = {"公司名称", "项目名称", "合同名称", "验收类型", "申请日期", "状态",
            "质量负责人是否巡检", "质量负责人标记", "工程副部长是否巡检", "工程副部长标记", "质量负责人巡检人", "工程副部长巡检人",
            "质安执行是否巡检", "质安执行巡检人", "质安执行巡检日期", "质安执行标记"};
    /**
     * 16 entries each. Here the checker columns come after the mark columns, so position 10,
     * 质量负责人巡检人, maps to "zgbjcry", and not to the position used in the other lists.
     */
    public static final String[] HEADERS_CONTRACT_KEYS = {"companyName", "projectName", "contractName", "approvalType",
            "applyDate", "status", "zgsfjc", "zgbj", "gjsfjc", "gjbj", "zgbjcry", "gjfbjcry", "zgzxsfjc", "zgzxjcry",
            "zgzxjcDate", "zgzxbj"};
    // 装修工作面移交
    public static final String[] HEADERS_FLOOR_CN = {"公司名称", "项目名称", "楼栋", "楼层", "移交状态", "问题数", "已整改数",
            "施工单位", "检查日期", "是否整改", "附件", "整改", "是否跟进", "跟进", "整改人", "跟进人", "是否整改复查", "整改复查人",
            "整改复查日期", "整改复查"};
    /**
     * 20 entries each. In this list 施工单位 maps to "constructorUnit" and 已整改数 to "rectifyCount",
     * while other lists use different field names for the same titles.
     */
    public static final String[] HEADERS_FLOOR_KEYS = {"companyName", "projectName", "buildingName", "floorName",
            "liveStatus", "problemCount", "rectifyCount", "constructorUnit", "checkDate", "rectifyFlag", "attachment",
            "rectify", "followUpFlag", "followUp", "rectifyPerson", "followUpPerson", "rectifyCheckFlag",
            "rectifyCheckPerson", "rectifyCheckDate", "rectifyCheck"};
    // 分户验收
    public static final String[] HEADERS_ROOM_CN = {"公司名称", "项目名称", "楼栋", "房号", "问题数", "已整改数", "施工单位",
            "检查日期", "整改是否检查", "整改标记", "其他是否检查", "其他标记", "整改检查人", "其他检查人", "整改是否复验", "整改复验人",
            "复验日期", "复验标记"};
    /**
     * 18 entries each. 已整改数 maps to "rectifiedCount" here, not the "rectifyCount" of the floor
     * list, because each list keeps the field names of its own endpoint.
     */
    public static final String[] HEADERS_ROOM_KEYS = {"companyName", "projectName", "buildingName", "floorName",
            "problemCount", "rectifiedCount", "constructionUnit", "checkDate", "rectifyCheckFlag", "rectifyMark",
            "otherCheckFlag", "otherMark", "rectifyInspector", "otherInspector", "rectifyReinspectFlag",
            "rectifyReinspector", "reinspectDate", "reinspectMark"};

    // ------------------------------------------------------------------ 筛选项

    /**
     * 竣工验收申请筛选：工程部位
     */
    public static List<String> getProjectPartFilters() {
        // Each call returns a new fixed-size list from Arrays.asList: set works, but add or remove
        // throws UnsupportedOperationException, so a caller that adds an entry has to copy the
        // list into an ArrayList first.
        return Arrays.asList("土建", "安装", "装饰", "园林", "市政");
    }

    /**
     * 竣工验收申请筛选：验收结果
     */
    public static List<String> getAcceptanceStatusFilters() {
        // A fresh fixed-size list on each call, so one screen's changes through set do not reach
        // another screen.
        return Arrays.asList("合格", "不合格", "需整改");
    }

    /**
     * 竣工验收问题筛选：问题类型
     */
    public static List<String> getProblemTypeFilters() {
        // The order here is the display order; any code that maps a chosen position back to a
        // label depends on it.
        return Arrays.asList("一般问题", "较重大问题", "重大问题");
    }

    /**
     * 竣工验收问题筛选：整改状态
     */
    public static List<String> getRectifyFilters() {
        // Fixed-size list like the other filters, so it has to be copied before an entry is added.
        return Arrays.asList("待复查", "已复查", "已逾期", "需扣罚");
    }

    // ------------------------------------------------------------------ 质量问题进度

    /**
     * 问题的六个阶段，状态码 100 到 600
     */
    private static final String[] PROBLEM_STAGE_CODES = {"100", "200", "300", "400", "500", "600"};
    /**
     * Parallel to PROBLEM_STAGE_CODES: index i names the stage whose code is
     * PROBLEM_STAGE_CODES[i], and buildStageModels reads both arrays by stage number, so both must
     * keep six entries in the same order.
     */
    private static final String[] PROBLEM_STAGE_NAMES = {"待提交", "待指派", "待整改", "待复查", "待复验", "已通过"};

    /**
     * 检查项的进度时间轴. A qualified or exempt item (heOrNoHeGe) has the two stages 100 and 600
     * and timeProgress holds their two times; any other item has all six stages and six times.
     */
    public static List<QualityProblemModel> getQualityProblemModels(String checkStatus, List<String> timeProgress, boolean heOrNoHeGe) {
        // Stage numbers index both stage arrays, so the short form shows 待提交 then 已通过. Example:
        // heOrNoHeGe true with checkStatus "300" gives current 2, so stage 0 is OVER and stage 5
        // is NO_START, and no node is in progress; with "600", both nodes are OVER.
        int[] stages = heOrNoHeGe ? new int[]{0, 5} : new int[]{0, 1, 2, 3, 4, 5};
        return buildStageModels(checkStatus, timeProgress, stages);
    }

    /**
     * The same time line under the name AppConstants' callers use.
     */
    public static List<QualityProblemModel> buildQualityProblemList(String checkStatus, List<String> timeProgress, boolean heOrNoHeGe) {
        // A pure delegate with the same result for the same arguments, so a change to
        // getQualityProblemModels reaches both names.
        return getQualityProblemModels(checkStatus, timeProgress, heOrNoHeGe);
    }

    /**
     * 复验问题的进度时间轴：all six stages, with the times zdateTs100 to zdateTs600 in order.
     */
    public static List<QualityProblemModel> buildProgressModels(String problemStatus, List<String> stageTimes) {
        // There is no short form here; stageTimes index i pairs with stage i, from 100 up to 600.
        return buildStageModels(problemStatus, stageTimes, new int[]{0, 1, 2, 3, 4, 5});
    }

    /**
     * One model per stage: stages before the current status are done, the current one is in
     * progress (done when it is the last stage), later ones not started. An empty status counts as
     * the first stage.
     */
    private static List<QualityProblemModel> buildStageModels(String status, List<String> times, int[] stages) {
        // An unknown, empty or null status leaves current at 0, the first stage; String.equals
        // accepts a null argument, so a null status does not throw.
        int current = 0;
        for (int i = 0; i < PROBLEM_STAGE_CODES.length; i++) {
            if (PROBLEM_STAGE_CODES[i].equals(status)) {
                current = i;
            }
        }
        List<QualityProblemModel> models = new ArrayList<>();
        // i is the position on the drawn line and stage is the stage number; they differ only in
        // the short form, where position 1 is stage 5.
        for (int i = 0; i < stages.length; i++) {
            int stage = stages[i];
            // Position decides the connector shape: START for the first node, END for the last,
            // CENTER between them. A two-stage line has no CENTER node.
            QualitySubWayView.ProgressStatus progress = i == 0 ? QualitySubWayView.ProgressStatus.START
                    : (i == stages.length - 1 ? QualitySubWayView.ProgressStatus.END : QualitySubWayView.ProgressStatus.CENTER);
            QualitySubWayView.CurrentStatus state;
            // The last stage counts as done when it is current, because 已通过 leaves nothing in
            // progress; a current stage anywhere else is in progress. Example: six stages with
            // status "300" give positions 0 and 1 OVER, position 2 STATRT_ING, and positions 3 to
            // 5 NO_START.
            if (stage < current || (stage == current && i == stages.length - 1)) {
                state = QualitySubWayView.CurrentStatus.OVER;
            } else if (stage == current) {
                state = QualitySubWayView.CurrentStatus.STATRT_ING;
            } else {
                state = QualitySubWayView.CurrentStatus.NO_START;
            }
            // Times are taken by position, not by stage number, so the short form reads times 0
            // and 1 for stages 100 and 600. A null list, a short list or a null entry gives ""
            // instead of throwing.
            String time = times != null && i < times.size() && times.get(i) != null ? times.get(i) : "";
            // The label comes from the stage number, so the second node of the short form reads
            // 已通过 even though it sits at position 1.
            models.add(new QualityProblemModel(progress, state, PROBLEM_STAGE_NAMES[stage], time));
        }
        return models;
    }

    // ------------------------------------------------------------------ 页面与文件地址

    public static final String H5_WORK = "/h5/work";
    /**
     * Relative H5 page paths, turned into full addresses by pageUrl, which adds the signed-in
     * user's id and token as query parameters.
     */
    public static final String H5_WORK_VIEW = "/h5/workView";
    public static final String H5_WORK_DETAIL = "/h5/workDetail";
    public static final String H5_NO_SUBMIT_DETAIL = "/h5/noSubmitDetail";
    public static final String H5_WORK_LETTER = "/h5/workLetter";
    public static final String H5_INSTRUCTION = "/h5/instruction";

    /**
     * The mark endpoints receive the record type as a query parameter, added by getMarkAddUrl and
     * the two getters after it as an index.
     */
    public static final String MARK_ADD = "/api/app/markAdd";
    public static final String MARK_UPDATE = "/api/app/markUpdate";
    public static final String MARK_DELETE = "/api/app/markDelete";
    public static final String REVIEW = "/api/app/review";

    /**
     * Server file endpoints, used by fileUrl only when a file has no OSS address of its own;
     * PRINT_PDF also takes page bounds.
     */
    public static final String FILE_SHOW = "/api/app/fileShow";
    public static final String FILE_DOWNLOAD = "/api/app/fileDownload";
    public static final String PRINT_PDF = "/api/app/printPdf";

    /**
     * Material paths used by refreshRoots through url() to fill the *_URL fields below; there are
     * no getters for them.
     */
    public static final String CODE_ITEM = "/api/material/codeItem";
    public static final String MAT_INFO = "/api/material/info";
    public static final String MAT_CAT = "/api/material/matCat";
    public static final String MAT_LIST = "/api/material/matList";
    public static final String MAT_TASK_LIST = "/api/material/taskList";
    public static final String MAT_TASK_QUERY_CONDITION = "/api/material/taskQueryCondition";
    public static final String MAT_ACCEPTANCE = "/api/material/acceptance";
    public static final String MAT_APPROVE = "/api/material/approve";
    public static final String MAT_OVERRULE = "/api/material/overrule";
    public static final String MAT_AUDITING = "/api/material/auditing";
    public static final String MAT_CONFIRM_EXIT = "/api/material/confirmExit";

    /**
     * Addresses kept in fields; ServerConfig.refreshRoots() sets them from the server setting.
     */
    public static String ADD_OSS_FILE_URL;
    /**
     * Null until the first refreshRoots has run. C's own static block runs it, so a read of these
     * fields after C has finished initializing sees a value.
     */
    public static String SYNC_BASIC_INFO_URL;
    public static String CODE_ITEM_URL;
    public static String GET_INFO_URL;
    public static String GET_MAT_CAT_URL;
    public static String MAT_LIST_URL;
    public static String TASK_LIST_URL;
    public static String TASK_QUERY_CONDITION_URL;
    public static String ACCEPTANCE_MAT_URL;
    public static String APPROVE_URL;
    public static String OVERRULE_URL;
    public static String AUDITING_URL;
    public static String CONFIRM_EXIT_URL;

    static {
        // Needed because these fields live in C: reading one of them initializes C but not
        // necessarily ServerConfig, and without this call they would stay null. When ServerConfig
        // initializes first, its own block also runs refreshRoots, so the setting is read once
        // more at start-up.
        ServerConfig.refreshRoots();
    }

    /**
     * A page of the web part for the signed-in user; callers append further "&name=value" pairs.
     */
    static String pageUrl(String path, Context context, String id) {
        // userId and token are read when the address is built, so an address built before login or
        // before a token change keeps the old values. Both pass through encode, so null gives an
        // empty parameter. Example: H5_WORK with id "42" gives base +
        // "/h5/work?userId=…&token=…&id=42".
        String s = url(path) + "?userId=" + encode(UserSession.getUserId()) + "&token=" + encode(UserSession.getToken(context));
        // A null id leaves the parameter out entirely, while "" still appends "&id=".
        if (id != null) {
            s += "&id=" + encode(id);
        }
        return s;
    }

    /**
     * businessId goes into the id parameter; passing null opens the page without one.
     */
    public static String getWorkH5Url(Context context, String businessId) {
        return pageUrl(H5_WORK, context, businessId);
    }

    /**
     * Same layout as getWorkH5Url, on the view page.
     */
    public static String getWorkViewH5Url(Context context, String id) {
        return pageUrl(H5_WORK_VIEW, context, id);
    }

    /**
     * API paths, unlike the H5 page paths above. getDetailUrl() without arguments joins DETAIL,
     * while getDetailUrl(Context, String) builds the H5_WORK_DETAIL page.
     */
    public static final String DETAIL = "/api/app/detail";
    public static final String USER_ID = "/api/app/userId";

    /**
     * 详情接口（工程签证）
     */
    public static String getDetailUrl() {
        // The overload is chosen by the arguments: this one returns an API address with no user
        // parameters.
        return url(DETAIL);
    }

    /**
     * 工作联系单查询列表接口
     */
    public static String getUserId() {
        // Returns the address of the USER_ID endpoint; no user value is read here.
        return url(USER_ID);
    }

    /**
     * A page address with userId, token and id, not an API address; see the overload without
     * arguments.
     */
    public static String getDetailUrl(Context context, String id) {
        return pageUrl(H5_WORK_DETAIL, context, id);
    }

    /**
     * Same query rules as the other page builders: the id is encoded and is left out when null.
     */
    public static String getNoSubmitDetailUrl(Context context, String id) {
        return pageUrl(H5_NO_SUBMIT_DETAIL, context, id);
    }

    /**
     * The result always contains "?userId=", so callers append further pairs starting with "&".
     */
    public static String getWorkLetterUrl(Context context, String id) {
        return pageUrl(H5_WORK_LETTER, context, id);
    }

    /**
     * Same pattern on the instruction page; the id is encoded and is omitted when null.
     */
    public static String buildInstructionUrl(Context context, String id) {
        return pageUrl(H5_INSTRUCTION, context, id);
    }

    /**
     * typeIndex is the place of the record type in AddSignActivity.SIGN_TYPE_CODES.
     */
    public static String getMarkAddUrl(int typeIndex) {
        // typeIndex is written as a plain decimal int without encoding. Example: typeIndex 2 gives
        // base + "/api/app/markAdd?type=2".
        return url(MARK_ADD) + "?type=" + typeIndex;
    }

    public static String getMarkUpdateUrl(int typeIndex) {
        // Same index rule as getMarkAddUrl, on the update endpoint.
        return url(MARK_UPDATE) + "?type=" + typeIndex;
    }

    public static String getMarkDeleteUrl(int typeIndex) {
        // Same index rule, on the delete endpoint.
        return url(MARK_DELETE) + "?type=" + typeIndex;
    }

    /**
     * type is one of AddSignActivity.SIGN_TYPE_CODES.
     */
    public static String getReviewUrlByType(String type) {
        // Unlike the mark addresses, type here is the code string, not its index, and it is
        // encoded; a null type yields "type=".
        return url(REVIEW) + "?type=" + encode(type);
    }

    /**
     * A file to show: its OSS address when it has one, else the server's address for the id.
     */
    public static String resolveFileUrl(String ossUrl, String id, String business) {
        // Any non-empty ossUrl is returned unchanged, with no encoding or checks; only null or ""
        // falls back to the server. Example: (null, "7", "") gives base +
        // "/api/app/fileShow?id=7".
        return isEmpty(ossUrl) ? fileUrl(FILE_SHOW, id, business) : ossUrl;
    }

    /**
     * A file to download: its OSS address when it has one, else the server's address for the id.
     */
    public static String resolveDownloadUrl(String ossUrl, String id, String business) {
        // Same rule with the download endpoint; business is sent under the query name "bussiness",
        // exactly as written in fileUrl.
        return isEmpty(ossUrl) ? fileUrl(FILE_DOWNLOAD, id, business) : ossUrl;
    }

    /**
     * A document to open (downloaded first), the same address as resolveDownloadUrl.
     */
    public static String getFileUrl(String ossUrl, String id, String business) {
        // Delegates, so opening and downloading a document resolve to the same address; a change
        // to resolveDownloadUrl changes both.
        return resolveDownloadUrl(ossUrl, id, business);
    }

    private static String fileUrl(String path, String id, String business) {
        // The id parameter is always present, as "id=" when the id is null, and the business
        // parameter is omitted when business is null or empty.
        String s = url(path) + "?id=" + encode(id);
        if (!isEmpty(business)) {
            s += "&bussiness=" + encode(business);
        }
        return s;
    }

    /**
     * A printed form as PDF, pages start to end.
     */
    public static String getPrintPdfUrl(String id, String business, String businessId, String start, String end) {
        // Builds on fileUrl, so the same id and bussiness rules apply; businessId, start and end
        // are always appended, empty when null. Example: id "7", business "", businessId "9",
        // start "1", end "3" gives base + "/api/app/printPdf?id=7&bussinessId=9&start=1&end=3".
        return fileUrl(PRINT_PDF, id, business) + "&bussinessId=" + encode(businessId)
                + "&start=" + encode(start) + "&end=" + encode(end);
    }

    // ------------------------------------------------------------------ 请求参数

    private static final Gson GSON = new Gson();

    /**
     * {"info": the signed-in user's parameters, "param": param}
     */
    static String body(JSONObject param) {
        try {
            // RequestParams adds the user's info block beside param.
            return RequestParams.buildRequestBody(param, null).toString();
        } catch (JSONException e) {
            // On failure the stack trace is logged and "{}" is returned, an object with neither
            // block, so callers always get a string back.
            e.printStackTrace();
            return new JSONObject().toString();
        }
    }

    /**
     * A bean or a list as JSON (its fields by name, through Gson).
     */
    static Object toJson(Object value) throws JSONException {
        if (value == null) {
            // JSONObject.NULL keeps the key with a JSON null when it is put into an object,
            // whereas a plain Java null passed to put removes the key.
            return JSONObject.NULL;
        }
        // By default Gson leaves out fields whose value is null, so a null bean field is absent
        // from the request instead of being sent as null.
        String json = GSON.toJson(value);
        // Only a leading "[" selects JSONArray; anything else is parsed as an object, so a value
        // that serializes to a bare string or number makes new JSONObject throw JSONException,
        // which the builders catch. Example: a List of two beans gives a JSONArray of two objects.
        return json.startsWith("[") ? new JSONArray(json) : new JSONObject(json);
    }

    static JSONArray toJsonArray(String[] values) {
        // A null input gives an empty JSON array, so the key is still sent, as [], instead of
        // being left out.
        JSONArray array = new JSONArray();
        if (values != null) {
            for (String value : values) {
                array.put(value);
            }
        }
        return array;
    }

    static JSONObject param(String... pairs) throws JSONException {
        JSONObject param = new JSONObject();
        // Walks name/value pairs and stops when no value follows, so an odd count drops the last
        // lone name. Example: ("id", null, "type") gives {"id": ""}.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            // A null value is written as "", so every name passed is sent; a repeated name keeps
            // the later value because put replaces the earlier one.
            param.put(pairs[i], pairs[i + 1] == null ? "" : pairs[i + 1]);
        }
        return param;
    }

    /**
     * 只含用户信息的请求
     */
    public static String buildInfoParamJson() {
        // An empty param object, so the body carries only the info block.
        return body(new JSONObject());
    }

    public static String buildIdJson(String id) {
        try {
            // With fixed non-null names and string values, param() is not expected to throw, so
            // the catch is only a fallback.
            return body(param("id", id));
        } catch (JSONException e) {
            e.printStackTrace();
            return body(null);
        }
    }

    public static String buildIdParamJson(String id) {
        // The same body as buildIdJson under a second name.
        return buildIdJson(id);
    }

    public static String buildIdJsonSimple(String id, String acceptanceType) {
        try {
            // Gives {"id": id, "acceptanceType": acceptanceType} inside param, with a null value
            // sent as "".
            return body(param("id", id, "acceptanceType", acceptanceType));
        } catch (JSONException e) {
            e.printStackTrace();
            return body(null);
        }
    }

    public static String buildIdJsonFour(String id, String zfbId, String fxId, String jypbId) {
        try {
            // Four ids in a fixed order; each is sent even when null, as "".
            return body(param("id", id, "zfbId", zfbId, "fxId", fxId, "jypbId", jypbId));
        } catch (JSONException e) {
            e.printStackTrace();
            return body(null);
        }
    }

    /**
     * 审阅：type is one of AddSignActivity.SIGN_TYPE_CODES, id the record's id.
     */
    public static String buildEvidenceJson(String type, String id) {
        try {
            // type is the same code string that getReviewUrlByType puts in the address, and id is
            // the record's id.
            return body(param("type", type, "id", id));
        } catch (JSONException e) {
            e.printStackTrace();
            return body(null);
        }
    }

    /**
     * 问题标记配置：module is the page code, e.g. "fhys".
     */
    public static String buildModuleJson(String module) {
        try {
            // Example: "fhys" gives param {"module": "fhys"}.
            return body(param("module", module));
        } catch (JSONException e) {
            e.printStackTrace();
            return body(null);
        }
    }

    public static String buildPageJson(String pageNo, String pageSize) {
        // The page values are strings and pass through param(), so a null is sent as ""; in
        // buildConditionJson, by contrast, a null page value leaves the key out.
        try {
            return body(param("pageNo", pageNo, "pageSize", pageSize));
        } catch (JSONException e) {
            e.printStackTrace();
            return body(null);
        }
    }

    public static String buildProblemListJson(String roomId) {
        try {
            // A single roomId key; a null id is sent as "".
            return body(param("roomId", roomId));
        } catch (JSONException e) {
            e.printStackTrace();
            return body(null);
        }
    }

    public static String buildUnitQueryJson(String lcNo, String unitNo) {
        try {
            // Both keys are always present, with "" for null.
            return body(param("lcNo", lcNo, "unitNo", unitNo));
        } catch (JSONException e) {
            e.printStackTrace();
            return body(null);
        }
    }

    public static String buildGzyjFloorJson(String lcNo, String unitNo) {
        // The same body as buildUnitQueryJson under the name of the floor list.
        return buildUnitQueryJson(lcNo, unitNo);
    }

    /**
     * 列表查询：the condition bean's fields plus the page.
     */
    public static String buildCheckListJson(Object condition, String pageNo, String pageSize) {
        // The three builders from here on give the same body for the same arguments and send no
        // checkerNames key; only the name tells which list is meant.
        return buildConditionJson(condition, pageNo, pageSize, null);
    }

    public static String buildCheckStatusJson(Object condition, String pageNo, String pageSize) {
        // Same body as buildCheckListJson.
        return buildConditionJson(condition, pageNo, pageSize, null);
    }

    public static String buildFloorProblemJson(Object condition, String pageNo, String pageSize) {
        // Same body as buildCheckListJson.
        return buildConditionJson(condition, pageNo, pageSize, null);
    }

    /**
     * 列表查询：the condition bean's fields, the page and the names of the chosen checkers.
     */
    public static String buildAppearanceListJson(Object condition, String pageNo, String pageSize, List<String> checkerNames) {
        // The three builders from here on differ from the ones above only in passing checkerNames
        // through, which adds that key when the list is not null.
        return buildConditionJson(condition, pageNo, pageSize, checkerNames);
    }

    public static String buildApplicationListJson(Object condition, String pageNo, String pageSize, List<String> checkerNames) {
        // Same body as buildAppearanceListJson.
        return buildConditionJson(condition, pageNo, pageSize, checkerNames);
    }

    public static String buildWorkCheckListJson(Object condition, String pageNo, String pageSize, List<String> checkerNames) {
        // Same body as buildAppearanceListJson.
        return buildConditionJson(condition, pageNo, pageSize, checkerNames);
    }

    private static String buildConditionJson(Object condition, String pageNo, String pageSize, List<String> checkerNames) {
        try {
            // A null condition becomes JSONObject.NULL and a list becomes a JSONArray; both fail
            // the instanceof test, so the page fields then go into a fresh, otherwise empty
            // object.
            Object fields = toJson(condition);
            JSONObject param = fields instanceof JSONObject ? (JSONObject) fields : new JSONObject();
            // These are put after the bean's fields, so a bean field named pageNo or pageSize is
            // overwritten. JSONObject.put with a null value removes the key instead of storing "",
            // so a null page value is simply absent.
            param.put("pageNo", pageNo);
            param.put("pageSize", pageSize);
            // null means no checker filter and leaves the key out; an empty list sends
            // "checkerNames": [].
            if (checkerNames != null) {
                param.put("checkerNames", toJson(checkerNames));
            }
            return body(param);
        } catch (JSONException e) {
            e.printStackTrace();
            return body(null);
        }
    }

    /**
     * 签证申请列表
     */
    public static String buildAcceptanceListJson(String[] regionalNos, String[] projectNos, String buildingNo,
                                                 String constructionUnit, String unitNo, String constructionType,
                                                 String inspectLot, String startDate, String endDate,
                                                 String constructionCategory, String keyword, String matterName,
                                                 String check4, String check2, String check1,
                                                 String[] issueIdByZG, String[] issueIdByGJ, String orderBy,
                                                 String orderType, String pageNo, String pageSize,
                                                 String checkByZGZX, String[] issueIdByZGZX, List<String> checkerNames) {
        // Passes the literal key "check4", so this list sends its first check flag as check4,
        // while the evidence and visa lists send check3.
        return buildRecordListJson(regionalNos, projectNos, buildingNo, constructionUnit, unitNo, constructionType,
                inspectLot, startDate, endDate, constructionCategory, keyword, matterName, "check4", check4, check2,
                check1, issueIdByZG, issueIdByGJ, orderBy, orderType, pageNo, pageSize, checkByZGZX, issueIdByZGZX,
                checkerNames);
    }

    /**
     * 原始记录列表
     */
    public static String buildEvidenceListJson(String[] regionalNos, String[] projectNos, String buildingNo,
                                               String constructionUnit, String unitNo, String constructionType,
                                               String inspectLot, String startDate, String endDate,
                                               String constructionCategory, String keyword, String matterName,
                                               String check3, String check2, String check1,
                                               String[] issueIdByZG, String[] issueIdByGJ, String orderBy,
                                               String orderType, String pageNo, String pageSize,
                                               String checkByZGZX, String[] issueIdByZGZX, List<String> checkerNames) {
        // Same body as the visa list, with the first check flag under "check3".
        return buildRecordListJson(regionalNos, projectNos, buildingNo, constructionUnit, unitNo, constructionType,
                inspectLot, startDate, endDate, constructionCategory, keyword, matterName, "check3", check3, check2,
                check1, issueIdByZG, issueIdByGJ, orderBy, orderType, pageNo, pageSize, checkByZGZX, issueIdByZGZX,
                checkerNames);
    }

    /**
     * 完工申请列表
     */
    public static String buildVisaListJson(String[] regionalNos, String[] projectNos, String buildingNo,
                                           String constructionUnit, String unitNo, String constructionType,
                                           String inspectLot, String startDate, String endDate,
                                           String constructionCategory, String keyword, String matterName,
                                           String check3, String check2, String check1,
                                           String[] issueIdByZG, String[] issueIdByGJ, String orderBy,
                                           String orderType, String pageNo, String pageSize,
                                           String checkByZGZX, String[] issueIdByZGZX, List<String> checkerNames) {
        // Same body as buildEvidenceListJson for the same arguments.
        return buildRecordListJson(regionalNos, projectNos, buildingNo, constructionUnit, unitNo, constructionType,
                inspectLot, startDate, endDate, constructionCategory, keyword, matterName, "check3", check3, check2,
                check1, issueIdByZG, issueIdByGJ, orderBy, orderType, pageNo, pageSize, checkByZGZX, issueIdByZGZX,
                checkerNames);
    }

    private static String buildRecordListJson(String[] regionalNos, String[] projectNos, String buildingNo,
                                              String constructionUnit, String unitNo, String constructionType,
                                              String inspectLot, String startDate, String endDate,
                                              String constructionCategory, String keyword, String matterName,
                                              String firstCheckKey, String firstCheck, String check2, String check1,
                                              String[] issueIdByZG, String[] issueIdByGJ, String orderBy,
                                              String orderType, String pageNo, String pageSize,
                                              String checkByZGZX, String[] issueIdByZGZX, List<String> checkerNames) {
        try {
            // firstCheckKey names the first check field and firstCheck gives its value. Every
            // scalar filter passes through param(), so each null is sent as "" and every key is
            // always present.
            JSONObject param = param("buildingNo", buildingNo, "constructionUnit", constructionUnit, "unitNo", unitNo,
                    "constructionType", constructionType, "inspectLot", inspectLot, "startDate", startDate,
                    "endDate", endDate, "constructionCategory", constructionCategory, "keyword", keyword,
                    "matterName", matterName, firstCheckKey, firstCheck, "check2", check2, "check1", check1,
                    "orderBy", orderBy, "orderType", orderType, "pageNo", pageNo, "pageSize", pageSize,
                    "checkByZGZX", checkByZGZX);
            // The array filters are added after param() because param() takes only strings;
            // toJsonArray turns a null array into [].
            param.put("regionalNos", toJsonArray(regionalNos));
            param.put("projectNos", toJsonArray(projectNos));
            param.put("issueIdByZG", toJsonArray(issueIdByZG));
            param.put("issueIdByGJ", toJsonArray(issueIdByGJ));
            param.put("issueIdByZGZX", toJsonArray(issueIdByZGZX));
            // A null checkerNames is sent as [], so the key is always present here, unlike in
            // buildConditionJson, which leaves it out.
            param.put("checkerNames", toJson(checkerNames == null ? new ArrayList<String>() : checkerNames));
            return body(param);
        } catch (JSONException e) {
            e.printStackTrace();
            return body(null);
        }
    }

    /**
     * 工作事项列表
     */
    public static String buildSearchJson(String[] regionalNos, String[] projectNos, String matterName,
                                         String constructionUnit, String startDate, String endDate,
                                         String orderBy, String orderType, String pageNo, String pageSize) {
        // The work-matter list; the body is identical to buildPagedSearchJson for the same
        // arguments.
        return buildMatterSearchJson(regionalNos, projectNos, matterName, constructionUnit, startDate, endDate,
                orderBy, orderType, pageNo, pageSize);
    }

    /**
     * 指令单列表
     */
    public static String buildPagedSearchJson(String[] regionalNos, String[] projectNos, String matterName,
                                              String constructionUnit, String startDate, String endDate,
                                              String orderBy, String orderType, String pageNo, String pageSize) {
        // Same body as buildSearchJson under the instruction list's name.
        return buildMatterSearchJson(regionalNos, projectNos, matterName, constructionUnit, startDate, endDate,
                orderBy, orderType, pageNo, pageSize);
    }

    private static String buildMatterSearchJson(String[] regionalNos, String[] projectNos, String matterName,
                                                String constructionUnit, String startDate, String endDate,
                                                String orderBy, String orderType, String pageNo, String pageSize) {
        try {
            // Null scalars become "" through param(); regionalNos and projectNos are added as
            // arrays, [] when null.
            JSONObject param = param("matterName", matterName, "constructionUnit", constructionUnit,
                    "startDate", startDate, "endDate", endDate, "orderBy", orderBy, "orderType", orderType,
                    "pageNo", pageNo, "pageSize", pageSize);
            param.put("regionalNos", toJsonArray(regionalNos));
            param.put("projectNos", toJsonArray(projectNos));
            return body(param);
        } catch (JSONException e) {
            e.printStackTrace();
            return body(null);
        }
    }

    /**
     * 新增标记：records (one MarkBean per chosen record, its id in markId) go under listKey, the
     * marks under "chkMarkVOList".
     */
    public static String buildMarkJson(List<?> records, List<?> marks, String listKey) {
        // records go under listKey and marks under "chkMarkVOList"; both pass through Gson, so a
        // null list becomes a JSON null value that keeps its key.
        return buildMarksJson(records, marks, listKey, "chkMarkVOList");
    }

    /**
     * 修改标记：as buildMarkJson, the edited marks under "chkMarkDetailVOList".
     */
    public static String buildMarkDetailJson(List<?> records, List<?> marks, String listKey) {
        // Only the key of the second list differs from buildMarkJson.
        return buildMarksJson(records, marks, listKey, "chkMarkDetailVOList");
    }

    /**
     * 删除标记：the records' ids, each as {idKey: id}, under listKey, the marks under "chkMarkVOList".
     */
    public static String buildMarkJsonWithKey(List<?> records, List<?> marks, String listKey, String idKey) {
        try {
            JSONArray ids = new JSONArray();
            // Gson turns the records into a JSONArray, and each element's markId is wrapped as an
            // object with the single key idKey. Example: two records with markId "a" and "b" and
            // idKey "id" give [{"id":"a"},{"id":"b"}].
            Object list = toJson(records);
            // A null records list serializes to JSONObject.NULL, not an array, so the id list
            // stays empty and is sent as [].
            if (list instanceof JSONArray) {
                for (int i = 0; i < ((JSONArray) list).length(); i++) {
                    // optString gives "" when a record has no markId; an element that is not an
                    // object makes getJSONObject throw, and the catch below turns that into
                    // body(null).
                    ids.put(new JSONObject().put(idKey, ((JSONArray) list).getJSONObject(i).optString("markId")));
                }
            }
            JSONObject param = new JSONObject();
            param.put(listKey, ids);
            param.put("chkMarkVOList", toJson(marks));
            return body(param);
        } catch (JSONException e) {
            e.printStackTrace();
            return body(null);
        }
    }

    /**
     * 无回执标记：the records under "records", the located marks under listKey.
     */
    public static String buildNoReceiptJson(List<?> records, List<?> marks, String listKey) {
        // marks is passed first, so it lands under listKey, and records is passed second, so it
        // lands under the fixed key "records".
        return buildMarksJson(marks, records, listKey, "records");
    }

    /**
     * 无回执整改：the marks under listKey.
     */
    public static String buildRectifyJson(List<?> marks, String listKey) {
        try {
            JSONObject param = new JSONObject();
            // A null marks list is stored as a JSON null under listKey, so the key is kept.
            param.put(listKey, toJson(marks));
            return body(param);
        } catch (JSONException e) {
            e.printStackTrace();
            return body(null);
        }
    }

    /**
     * Shared by the mark builders: first goes under firstKey and second under secondKey, each
     * through Gson, and JSONObject.NULL from a null list keeps its key.
     */
    private static String buildMarksJson(List<?> first, List<?> second, String firstKey, String secondKey) {
        try {
            JSONObject param = new JSONObject();
            param.put(firstKey, toJson(first));
            param.put(secondKey, toJson(second));
            return body(param);
        } catch (JSONException e) {
            e.printStackTrace();
            return body(null);
        }
    }

    // ------------------------------------------------------------------ 接口地址

    public static final String ACCEPTANCE = "/api/app/acceptance";
    /**
     * The one path in this block that refreshRoots also stores in a field, ADD_OSS_FILE_URL,
     * through getAddOssFileUrl.
     */
    public static final String ADD_OSS_FILE = "/api/app/addOssFile";
    public static final String APPROVE_PROGRESS = "/api/app/approveProgress";
    /**
     * The /api/app approve path. It is a different endpoint from MAT_APPROVE, which APPROVE_URL
     * holds.
     */
    public static final String APPROVE = "/api/app/approve";
    public static final String ARRANGE_ACCEPTANCE = "/api/app/arrangeAcceptance";
    public static final String BACKLOG_LIST = "/api/app/backlogList";
    public static final String BUILDING_LIST = "/api/app/buildingList";
    public static final String CHECK_CONSTRUCTION = "/api/app/checkConstruction";
    public static final String CHK_PROJECT_LIST = "/api/app/chkProjectList";
    public static final String CHK_ROLE = "/api/app/chkRole";
    public static final String CHK_WORK_ITEM_LIST = "/api/app/chkWorkItemList";
    public static final String COMPANY_PROJECT = "/api/app/companyProject";
    public static final String COMPLETE_APPROVE = "/api/app/completeApprove";
    public static final String COMPLETE_GIVE_AWAY = "/api/app/completeGiveAway";
    public static final String COMPLETE_INFO = "/api/app/completeInfo";
    public static final String COMPLETE_OVERRULE = "/api/app/completeOverrule";
    public static final String COMPLETE_TASK_LIST = "/api/app/completeTaskList";
    public static final String COMPLETE_TURN_OTHERS = "/api/app/completeTurnOthers";
    public static final String COMPLETION_APP_QUERY = "/api/app/completionAppQuery";
    public static final String COMPLETION_APPROVE_DETAILS = "/api/app/completionApproveDetails";
    public static final String COMPLETION_APPROVE = "/api/app/completionApprove";
    public static final String COMPLETION_EMS_FLOW = "/api/app/completionEmsFlow";
    public static final String COMPLETION_INFO = "/api/app/completionInfo";
    public static final String COMPLETION_LIST = "/api/app/completionList";
    public static final String COMPLETION_NEW_UPDATE = "/api/app/completionNewUpdate";
    public static final String COMPLETION_OVERRULE = "/api/app/completionOverrule";
    public static final String COMPLETION_SEARCH_ALT = "/api/app/completionSearchAlt";
    public static final String COMPLETION_SEARCH = "/api/app/completionSearch";
    public static final String CONFIRM_ACCEPTANCE = "/api/app/confirmAcceptance";
    public static final String CONSTRUCT_SEARCH_FOR_APP = "/api/app/constructSearchForApp";
    public static final String CONSTRUCT_SEARCH = "/api/app/constructSearch";
    public static final String CONSTRUCTION_DETAIL = "/api/app/constructionDetail";
    public static final String CONSTRUCTION_LIST = "/api/app/constructionList";
    public static final String CONTACT = "/api/app/contact";
    public static final String CORE_PRICE_APPROVE = "/api/app/corePriceApprove";
    public static final String CORE_PRICE_DETAIL = "/api/app/corePriceDetail";
    public static final String CORE_PRICE_LIST = "/api/app/corePriceList";
    public static final String CORE_PRICE_REJECT = "/api/app/corePriceReject";
    /**
     * Same simple name as ConstructApiUrls.COUNT. Inside that nested class the nearer declaration
     * wins, so COUNT there means the /api/construct path.
     */
    public static final String COUNT = "/api/app/count";
    public static final String DELETE_FILE = "/api/app/deleteFile";
    public static final String DMS_DELETE = "/api/app/dmsDelete";
    public static final String DMS_UPLOAD = "/api/app/dmsUpload";
    public static final String EMS_USER_LIST = "/api/app/emsUserList";
    public static final String EMS_USER_QUERY = "/api/app/emsUserQuery";
    public static final String EVIDENCE_APPROVE = "/api/app/evidenceApprove";
    public static final String EVIDENCE_EXCEL = "/api/app/evidenceExcel";
    public static final String EVIDENCE_GIVE_AWAY = "/api/app/evidenceGiveAway";
    public static final String EVIDENCE_INFO = "/api/app/evidenceInfo";
    public static final String EVIDENCE_LIST = "/api/app/evidenceList";
    public static final String EVIDENCE_OVERRULE = "/api/app/evidenceOverrule";
    public static final String EVIDENCE_TASK_LIST = "/api/app/evidenceTaskList";
    public static final String EVIDENCE_TURN_OTHERS = "/api/app/evidenceTurnOthers";
    public static final String FHYS_PROBLEM_LIST = "/api/app/fhysProblemList";
    public static final String FHYS_ROOM_LIST = "/api/app/fhysRoomList";
    public static final String GZYJ_FLOOR_LIST = "/api/app/gzyjFloorList";
    public static final String GZYJ_PROBLEM_LIST = "/api/app/gzyjProblemList";
    public static final String INSTRUCTION_ITEMS = "/api/app/instructionItems";
    public static final String INSTRUCTION_LIST = "/api/app/instructionList";
    public static final String ISSUE_CONFIG_LIST = "/api/app/issueConfigList";
    public static final String MANAGER_PROJECT = "/api/app/managerProject";
    public static final String MANSIONS_UNITS = "/api/app/mansionsUnits";
    public static final String MAT_ACPT_LIST = "/api/app/matAcptList";
    public static final String NOTICE_LIST = "/api/app/noticeList";
    public static final String PENDING_EVIDENCE = "/api/app/pendingEvidence";
    public static final String PEOPLE_LIST = "/api/app/peopleList";
    public static final String PROBLEM_CACHE_LIST = "/api/app/problemCacheList";
    public static final String PROBLEM_NEW_UPDATE = "/api/app/problemNewUpdate";
    public static final String PROBLEM_PAGE = "/api/app/problemPage";
    public static final String PROBLEM_RECTIFY_REVIEW = "/api/app/problemRectifyReview";
    public static final String PROBLEM_SUBMIT = "/api/app/problemSubmit";
    public static final String PROBLEM_SYN_TASK = "/api/app/problemSynTask";
    public static final String PROGRESS_APPROVE = "/api/app/progressApprove";
    public static final String PROGRESS_GIVE_AWAY = "/api/app/progressGiveAway";
    public static final String PROGRESS_INFO = "/api/app/progressInfo";
    public static final String PROGRESS_LIST = "/api/app/progressList";
    public static final String PROGRESS_OVERRULE = "/api/app/progressOverrule";
    public static final String PROGRESS_PEOPLE = "/api/app/progressPeople";
    public static final String PROGRESS_RULE = "/api/app/progressRule";
    public static final String PROGRESS_TASK_LIST = "/api/app/progressTaskList";
    public static final String PROJECT_SELECT = "/api/app/projectSelect";
    public static final String PROJECTS = "/api/app/projects";
    public static final String PZJL_DETAIL = "/api/app/pzjlDetail";
    public static final String PZJL_LIST = "/api/app/pzjlList";
    public static final String QR_CODE_LEDGER = "/api/app/qrCodeLedger";
    public static final String REGIONAL_LIST = "/api/app/regionalList";
    public static final String REGIONAL_SELECT = "/api/app/regionalSelect";
    public static final String REJECT = "/api/app/reject";
    public static final String ROLE_ID = "/api/app/roleId";
    public static final String ROLE_USER_LIST = "/api/app/roleUserList";
    public static final String SELECT_PM = "/api/app/selectPm";
    public static final String SUBMIT_ROLE = "/api/app/submitRole";
    /**
     * ConstructApiUrls declares SUBMIT_SUMMARY and SUBMIT with /api/construct paths; the class a
     * reference is written in decides which one it gets.
     */
    public static final String SUBMIT_SUMMARY = "/api/app/submitSummary";
    public static final String SUBMIT = "/api/app/submit";
    public static final String SYN_TASK_LIST = "/api/app/synTaskList";
    public static final String TURN_TO_HOLD_LIST = "/api/app/turnToHoldList";
    public static final String TURN_TO_HOLD = "/api/app/turnToHold";
    public static final String USER_INFO = "/api/app/userInfo";
    public static final String USER_POSITION = "/api/app/userPosition";
    public static final String USER_ROLE = "/api/app/userRole";
    public static final String VIDEO_PLAY = "/api/app/videoPlay";
    public static final String VIDEO = "/api/app/video";
    public static final String VISA_DETAIL = "/api/app/visaDetail";
    public static final String VISA_EXCEL = "/api/app/visaExcel";
    public static final String VISA_LIST = "/api/app/visaList";
    /**
     * ConstructApiUrls has VISAK_APPROVE and VISAK_TASK_LIST under /api/construct with the same
     * simple names.
     */
    public static final String VISAK_APPROVE = "/api/app/visakApprove";
    public static final String VISAK_EXCEL = "/api/app/visakExcel";
    public static final String VISAK_INFO = "/api/app/visakInfo";
    public static final String VISAK_LIST = "/api/app/visakList";
    public static final String VISAK_OVERRULE = "/api/app/visakOverrule";
    public static final String VISAK_TASK_LIST = "/api/app/visakTaskList";
    public static final String VISAK_TURN_OTHERS = "/api/app/visakTurnOthers";
    public static final String WORK_ITEM_DETAIL = "/api/app/workItemDetail";
    public static final String WORK_ITEM_LIST = "/api/app/workItemList";
    public static final String WORK_LETTER_EXCEL = "/api/app/workLetterExcel";
    public static final String ROOM_KEY = "/api/app/roomKey";
    public static final String TURN_TO_HOLD_TYPE = "/api/app/turnToHoldType";
    /**
     * A versioned path; its getter is named getCheckPriceApproveUrlV2.
     */
    public static final String CHECK_PRICE_APPROVE_V2 = "/api/app/checkPriceApproveV2";

    /**
     * Each getter reads PROJECT_API_BASE when called, so a changed server setting reaches it only
     * after refreshRoots has run; nothing is cached per getter.
     */
    public static String getAcceptanceUrl() {
        return url(ACCEPTANCE);
    }

    /**
     * refreshRoots also stores this result in ADD_OSS_FILE_URL, so the field and the getter agree
     * after every refresh.
     */
    public static String getAddOssFileUrl() {
        return url(ADD_OSS_FILE);
    }

    public static String getApproveProgressUrl() {
        return url(APPROVE_PROGRESS);
    }

    /**
     * The /api/app approve address; APPROVE_URL, despite the similar name, holds the
     * /api/material/approve address.
     */
    public static String getApproveUrl() {
        return url(APPROVE);
    }

    public static String getArrangeAcceptanceUrl() {
        return url(ARRANGE_ACCEPTANCE);
    }

    public static String getBacklogListUrl() {
        return url(BACKLOG_LIST);
    }

    public static String getBuildingListUrl() {
        return url(BUILDING_LIST);
    }

    public static String getCheckConstructionUrl() {
        return url(CHECK_CONSTRUCTION);
    }

    public static String getChkProjectListUrl() {
        return url(CHK_PROJECT_LIST);
    }

    public static String getChkRoleUrl() {
        return url(CHK_ROLE);
    }

    public static String getChkWorkItemListUrl() {
        return url(CHK_WORK_ITEM_LIST);
    }

    public static String getCompanyProjectUrl() {
        return url(COMPANY_PROJECT);
    }

    public static String getCompleteApproveUrl() {
        return url(COMPLETE_APPROVE);
    }

    public static String getCompleteGiveAwayUrl() {
        return url(COMPLETE_GIVE_AWAY);
    }

    public static String getCompleteInfoUrl() {
        return url(COMPLETE_INFO);
    }

    public static String getCompleteOverruleUrl() {
        return url(COMPLETE_OVERRULE);
    }

    public static String getCompleteTaskListUrl() {
        return url(COMPLETE_TASK_LIST);
    }

    public static String getCompleteTurnOthersUrl() {
        return url(COMPLETE_TURN_OTHERS);
    }

    public static String getCompletionAppQueryUrl() {
        return url(COMPLETION_APP_QUERY);
    }

    public static String getCompletionApproveDetailsUrl() {
        return url(COMPLETION_APPROVE_DETAILS);
    }

    public static String getCompletionApproveUrl() {
        return url(COMPLETION_APPROVE);
    }

    public static String getCompletionEmsFlowUrl() {
        return url(COMPLETION_EMS_FLOW);
    }

    public static String getCompletionInfoUrl() {
        return url(COMPLETION_INFO);
    }

    public static String getCompletionListUrl() {
        return url(COMPLETION_LIST);
    }

    public static String getCompletionNewUpdateUrl() {
        return url(COMPLETION_NEW_UPDATE);
    }

    public static String getCompletionOverruleUrl() {
        return url(COMPLETION_OVERRULE);
    }

    public static String getCompletionSearchAltUrl() {
        return url(COMPLETION_SEARCH_ALT);
    }

    public static String getCompletionSearchUrl() {
        return url(COMPLETION_SEARCH);
    }

    public static String getConfirmAcceptanceUrl() {
        return url(CONFIRM_ACCEPTANCE);
    }

    public static String getConstructSearchForAppUrl() {
        return url(CONSTRUCT_SEARCH_FOR_APP);
    }

    public static String getConstructSearchUrl() {
        return url(CONSTRUCT_SEARCH);
    }

    public static String getConstructionDetailUrl() {
        return url(CONSTRUCTION_DETAIL);
    }

    public static String getConstructionListUrl() {
        return url(CONSTRUCTION_LIST);
    }

    public static String getContactUrl() {
        return url(CONTACT);
    }

    public static String getCorePriceApproveUrl() {
        return url(CORE_PRICE_APPROVE);
    }

    public static String getCorePriceDetailUrl() {
        return url(CORE_PRICE_DETAIL);
    }

    public static String getCorePriceListUrl() {
        return url(CORE_PRICE_LIST);
    }

    public static String getCorePriceRejectUrl() {
        return url(CORE_PRICE_REJECT);
    }

    /**
     * The /api/app count endpoint; ConstructApiUrls.getCountUrl() returns the /api/construct one.
     */
    public static String getCountUrl() {
        return url(COUNT);
    }

    public static String getDeleteFileUrl() {
        return url(DELETE_FILE);
    }

    public static String getDmsDeleteUrl() {
        return url(DMS_DELETE);
    }

    public static String getDmsUploadUrl() {
        return url(DMS_UPLOAD);
    }

    public static String getEmsUserListUrl() {
        return url(EMS_USER_LIST);
    }

    public static String getEmsUserQueryUrl() {
        return url(EMS_USER_QUERY);
    }

    public static String getEvidenceApproveUrl() {
        return url(EVIDENCE_APPROVE);
    }

    public static String getEvidenceExcelUrl() {
        return url(EVIDENCE_EXCEL);
    }

    public static String getEvidenceGiveAwayUrl() {
        return url(EVIDENCE_GIVE_AWAY);
    }

    public static String getEvidenceInfoUrl() {
        return url(EVIDENCE_INFO);
    }

    public static String getEvidenceListUrl() {
        return url(EVIDENCE_LIST);
    }

    public static String getEvidenceOverruleUrl() {
        return url(EVIDENCE_OVERRULE);
    }

    public static String getEvidenceTaskListUrl() {
        return url(EVIDENCE_TASK_LIST);
    }

    public static String getEvidenceTurnOthersUrl() {
        return url(EVIDENCE_TURN_OTHERS);
    }

    public static String getFhysProblemListUrl() {
        return url(FHYS_PROBLEM_LIST);
    }

    public static String getFhysRoomListUrl() {
        return url(FHYS_ROOM_LIST);
    }

    public static String getGzyjFloorListUrl() {
        return url(GZYJ_FLOOR_LIST);
    }

    public static String getGzyjProblemListUrl() {
        return url(GZYJ_PROBLEM_LIST);
    }

    public static String getInstructionItemsUrl() {
        return url(INSTRUCTION_ITEMS);
    }

    public static String getInstructionListUrl() {
        return url(INSTRUCTION_LIST);
    }

    public static String getIssueConfigListUrl() {
        return url(ISSUE_CONFIG_LIST);
    }

    public static String getManagerProjectUrl() {
        return url(MANAGER_PROJECT);
    }

    public static String getMansionsUnitsUrl() {
        return url(MANSIONS_UNITS);
    }

    public static String getMatAcptListUrl() {
        return url(MAT_ACPT_LIST);
    }

    public static String getNoticeListUrl() {
        return url(NOTICE_LIST);
    }

    public static String getPendingEvidenceUrl() {
        return url(PENDING_EVIDENCE);
    }

    public static String getPeopleListUrl() {
        return url(PEOPLE_LIST);
    }

    public static String getProblemCacheListUrl() {
        return url(PROBLEM_CACHE_LIST);
    }

    public static String getProblemNewUpdateUrl() {
        return url(PROBLEM_NEW_UPDATE);
    }

    public static String getProblemPageUrl() {
        return url(PROBLEM_PAGE);
    }

    public static String getProblemRectifyReviewUrl() {
        return url(PROBLEM_RECTIFY_REVIEW);
    }

    public static String getProblemSubmitUrl() {
        return url(PROBLEM_SUBMIT);
    }

    public static String getProblemSynTaskUrl() {
        return url(PROBLEM_SYN_TASK);
    }

    public static String getProgressApproveUrl() {
        return url(PROGRESS_APPROVE);
    }

    public static String getProgressGiveAwayUrl() {
        return url(PROGRESS_GIVE_AWAY);
    }

    public static String getProgressInfoUrl() {
        return url(PROGRESS_INFO);
    }

    public static String getProgressListUrl() {
        return url(PROGRESS_LIST);
    }

    public static String getProgressOverruleUrl() {
        return url(PROGRESS_OVERRULE);
    }

    public static String getProgressPeopleUrl() {
        return url(PROGRESS_PEOPLE);
    }

    public static String getProgressRuleUrl() {
        return url(PROGRESS_RULE);
    }

    public static String getProgressTaskListUrl() {
        return url(PROGRESS_TASK_LIST);
    }

    public static String getProjectSelectUrl() {
        return url(PROJECT_SELECT);
    }

    public static String getProjectsUrl() {
        return url(PROJECTS);
    }

    public static String getPzjlDetailUrl() {
        return url(PZJL_DETAIL);
    }

    public static String getPzjlListUrl() {
        return url(PZJL_LIST);
    }

    public static String getQrCodeLedgerUrl() {
        return url(QR_CODE_LEDGER);
    }

    public static String getRegionalListUrl() {
        return url(REGIONAL_LIST);
    }

    public static String getRegionalSelectUrl() {
        return url(REGIONAL_SELECT);
    }

    public static String getRejectUrl() {
        return url(REJECT);
    }

    public static String getRoleIdUrl() {
        return url(ROLE_ID);
    }

    public static String getRoleUserListUrl() {
        return url(ROLE_USER_LIST);
    }

    public static String getSelectPmUrl() {
        return url(SELECT_PM);
    }

    public static String getSubmitRoleUrl() {
        return url(SUBMIT_ROLE);
    }

    /**
     * The /api/app path; ConstructApiUrls.getSubmitSummaryUrl() gives the /api/construct path.
     */
    public static String getSubmitSummaryUrl() {
        return url(SUBMIT_SUMMARY);
    }

    /**
     * The /api/app submit path, distinct from ConstructApiUrls.getSubmitUrl().
     */
    public static String getSubmitUrl() {
        return url(SUBMIT);
    }

    public static String getSynTaskListUrl() {
        return url(SYN_TASK_LIST);
    }

    public static String getTurnToHoldListUrl() {
        return url(TURN_TO_HOLD_LIST);
    }

    public static String getTurnToHoldUrl() {
        return url(TURN_TO_HOLD);
    }

    public static String getUserInfoUrl() {
        return url(USER_INFO);
    }

    public static String getUserPositionUrl() {
        return url(USER_POSITION);
    }

    public static String getUserRoleUrl() {
        return url(USER_ROLE);
    }

    public static String getVideoPlayUrl() {
        return url(VIDEO_PLAY);
    }

    public static String getVideoUrl() {
        return url(VIDEO);
    }

    public static String getVisaDetailUrl() {
        return url(VISA_DETAIL);
    }

    public static String getVisaExcelUrl() {
        return url(VISA_EXCEL);
    }

    public static String getVisaListUrl() {
        return url(VISA_LIST);
    }

    /**
     * The /api/app path; ConstructApiUrls.getVisakApproveUrl() returns the /api/construct path.
     */
    public static String getVisakApproveUrl() {
        return url(VISAK_APPROVE);
    }

    public static String getVisakExcelUrl() {
        return url(VISAK_EXCEL);
    }

    public static String getVisakInfoUrl() {
        return url(VISAK_INFO);
    }

    public static String getVisakListUrl() {
        return url(VISAK_LIST);
    }

    public static String getVisakOverruleUrl() {
        return url(VISAK_OVERRULE);
    }

    /**
     * The /api/app path; the ConstructApiUrls getter of the same name returns the /api/construct
     * one.
     */
    public static String getVisakTaskListUrl() {
        return url(VISAK_TASK_LIST);
    }

    public static String getVisakTurnOthersUrl() {
        return url(VISAK_TURN_OTHERS);
    }

    public static String getWorkItemDetailUrl() {
        return url(WORK_ITEM_DETAIL);
    }

    public static String getWorkItemListUrl() {
        return url(WORK_ITEM_LIST);
    }

    public static String getWorkLetterExcelUrl() {
        return url(WORK_LETTER_EXCEL);
    }

    /**
     * The name has no Url suffix, but the method returns an address, like the getters around it.
     */
    public static String getRoomKey() {
        return url(ROOM_KEY);
    }

    /**
     * Returns the address of TURN_TO_HOLD_TYPE, joined to the current base.
     */
    public static String getTurnToHoldType() {
        return url(TURN_TO_HOLD_TYPE);
    }

    /**
     * Joins CHECK_PRICE_APPROVE_V2 like every other getter.
     */
    public static String getCheckPriceApproveUrlV2() {
        return url(CHECK_PRICE_APPROVE_V2);
    }


    /**
     * 施工管理接口
     */
    public static class ConstructApiUrls {
        /**
         * Every path in this class starts with /api/construct. The getters use C.url, so they
         * follow the same base and refreshRoots rules as the top-level getters, and Urls exposes
         * all of them under its own name.
         */
        public static final String ACCEPT_CONFIG = "/api/construct/acceptConfig";
        public static final String ADD_INSPECTION = "/api/construct/addInspection";
        public static final String APK_LIST = "/api/construct/apkList";
        public static final String APPLY_INSPECTION = "/api/construct/applyInspection";
        public static final String ASSOCIATED_CONTRACT = "/api/construct/associatedContract";
        public static final String BASE = "/api/construct/base";
        public static final String BASIC_QUERY = "/api/construct/basicQuery";
        public static final String BUILDING_DETAIL = "/api/construct/buildingDetail";
        public static final String CERTIFICATE_SUBMIT = "/api/construct/certificateSubmit";
        public static final String CHECK_ADD_NEW = "/api/construct/checkAddNew";
        public static final String CHECK_BULID_QUERY = "/api/construct/checkBulidQuery";
        public static final String CHECK_CONFIG = "/api/construct/checkConfig";
        public static final String CHECK_DATA_UPDATE = "/api/construct/checkDataUpdate";
        public static final String CHECK_DATA = "/api/construct/checkData";
        public static final String CHECK_DETAIL_QUERY = "/api/construct/checkDetailQuery";
        public static final String CHECK_DETAIL = "/api/construct/checkDetail";
        public static final String CHECK_MAIN_DATA = "/api/construct/checkMainData";
        public static final String CHECK_MGR_QX = "/api/construct/checkMgrQx";
        public static final String CHECK_QXBG = "/api/construct/checkQxbg";
        public static final String CHECK_SAVE_DATA = "/api/construct/checkSaveData";
        public static final String CHECK_SJBG = "/api/construct/checkSjbg";
        public static final String CHECK_SPLIT = "/api/construct/checkSplit";
        public static final String CHECK_SUBMIT = "/api/construct/checkSubmit";
        public static final String CHECK_UPDATE = "/api/construct/checkUpdate";
        public static final String CHECK_ZCSH_OF_MGR = "/api/construct/checkZcshOfMgr";
        public static final String CHECK_ZCSH = "/api/construct/checkZcsh";
        public static final String CODE_LIST = "/api/construct/codeList";
        public static final String CONSTRUCTOR_LIST = "/api/construct/constructorList";
        public static final String COUNT_CHECK_DATA = "/api/construct/countCheckData";
        public static final String COUNT_CHECK_QUALITY = "/api/construct/countCheckQuality";
        public static final String COUNT_QUALITY = "/api/construct/countQuality";
        /**
         * Hides C.COUNT inside this class, and Urls inherits it, so Urls.COUNT is this path;
         * outside, naming ConstructApiUrls.COUNT or C.COUNT picks one of the two.
         */
        public static final String COUNT = "/api/construct/count";
        public static final String DB_RETURN = "/api/construct/dbReturn";
        public static final String ESS_LOGIN = "/api/construct/essLogin";
        public static final String EXIT_APPLICATION = "/api/construct/exitApplication";
        public static final String FEEDBACK_ADD = "/api/construct/feedbackAdd";
        public static final String FHYS_DETAIL_VIEW = "/api/construct/fhysDetailView";
        public static final String FHYS_IMAGE_LIST = "/api/construct/fhysImageList";
        public static final String FHYS_LIST = "/api/construct/fhysList";
        public static final String FHYS_POSITION_LIST = "/api/construct/fhysPositionList";
        public static final String FHYS_PROBLEM = "/api/construct/fhysProblem";
        public static final String FHYS_RECORD_LIST = "/api/construct/fhysRecordList";
        public static final String FHYS_ROOM_PROBLEM_STAT = "/api/construct/fhysRoomProblemStat";
        public static final String FHYS_ROOM_SUBMIT = "/api/construct/fhysRoomSubmit";
        public static final String FHYS_STAT_ROOM = "/api/construct/fhysStatRoom";
        public static final String FILE2_DELETE = "/api/construct/file2Delete";
        public static final String FILE2_SHOW = "/api/construct/file2Show";
        public static final String FILE2_UPLOAD = "/api/construct/file2Upload";
        public static final String FILE_BY_OBJKEY = "/api/construct/fileByObjkey";
        public static final String FILE_LIST = "/api/construct/fileList";
        public static final String FLOOR_DATA = "/api/construct/floorData";
        public static final String GXJD_DATA = "/api/construct/gxjdData";
        public static final String GZYJ_FLOOR_SUBMIT = "/api/construct/gzyjFloorSubmit";
        public static final String HTJL_CONFIG = "/api/construct/htjlConfig";
        public static final String HTLD_LIST = "/api/construct/htldList";
        public static final String INSPECTION_BY_SERIAL = "/api/construct/inspectionBySerial";
        public static final String INSPECTION_DEL = "/api/construct/inspectionDel";
        public static final String INSPECTION_LIST = "/api/construct/inspectionList";
        public static final String JPUSH_MSG = "/api/construct/jpushMsg";
        public static final String KFBJ_SEARCH_LIST = "/api/construct/kfbjSearchList";
        public static final String KFBJ_SYNC_MAIN = "/api/construct/kfbjSyncMain";
        public static final String LIST_MGR = "/api/construct/listMgr";
        public static final String LIST_PROJECT = "/api/construct/listProject";
        public static final String LIST_YB = "/api/construct/listYb";
        public static final String LIST_ZZLX = "/api/construct/listZzlx";
        public static final String LOGIN = "/api/construct/login";
        public static final String MANSION_BY_CONTRACT = "/api/construct/mansionByContract";
        public static final String MAT_ATTR_LIST = "/api/construct/matAttrList";
        public static final String MAT_DELETE = "/api/construct/matDelete";
        public static final String MAT_SUBMIT = "/api/construct/matSubmit";
        public static final String MOBILE_UPLOAD = "/api/construct/mobileUpload";
        public static final String MONTH_PLAN = "/api/construct/monthPlan";
        public static final String NOTICE_INFO = "/api/construct/noticeInfo";
        public static final String OPERATE_PROCESS = "/api/construct/operateProcess";
        public static final String OSS_CONFIG = "/api/construct/ossConfig";
        public static final String PDF_VIEW = "/api/construct/pdfView";
        public static final String PENDING_ACCPENTANCE = "/api/construct/pendingAccpentance";
        public static final String PLAN_SUBMIT = "/api/construct/planSubmit";
        public static final String PRJ_INFO = "/api/construct/prjInfo";
        public static final String PROGRESS_WEEKLY = "/api/construct/progressWeekly";
        public static final String PROJECT_DATA = "/api/construct/projectData";
        public static final String PROJECTS_UPDATE = "/api/construct/projectsUpdate";
        public static final String QUALITY_CHECK_ITEM_STAT = "/api/construct/qualityCheckItemStat";
        public static final String QUALITY_STATISTIC = "/api/construct/qualityStatistic";
        public static final String QUERY_LIST = "/api/construct/queryList";
        public static final String QUESTION_DELETE = "/api/construct/questionDelete";
        public static final String QUESTION_RECT = "/api/construct/questionRect";
        public static final String QUESTION_TYPE_QUERY = "/api/construct/questionTypeQuery";
        public static final String RECALL_PROBLEM = "/api/construct/recallProblem";
        public static final String RECALL = "/api/construct/recall";
        public static final String REVIEWER_SELECT = "/api/construct/reviewerSelect";
        public static final String SGDW_LIST = "/api/construct/sgdwList";
        public static final String SGDWLB = "/api/construct/sgdwlb";
        public static final String SHOW_ADD_BUTTON = "/api/construct/showAddButton";
        public static final String SP_DATA = "/api/construct/spData";
        public static final String SPLICE_INSPECTION = "/api/construct/spliceInspection";
        public static final String SUBMIT_DATAS_TO_SAP = "/api/construct/submitDatasToSap";
        public static final String SUBMIT_IMPORTANT = "/api/construct/submitImportant";
        public static final String SUBMIT_OR_UPDATE_DATAS = "/api/construct/submitOrUpdateDatas";
        public static final String SUBMIT_PROBLEM = "/api/construct/submitProblem";
        public static final String SUBMIT_QUESTION = "/api/construct/submitQuestion";
        public static final String SUBMIT_REPORT = "/api/construct/submitReport";
        /**
         * SUBMIT_SUMMARY and SUBMIT hide C's /api/app constants of the same names inside this
         * class and in Urls.
         */
        public static final String SUBMIT_SUMMARY = "/api/construct/submitSummary";
        public static final String SUBMIT = "/api/construct/submit";
        public static final String SYN_BUILDING_INFO = "/api/construct/synBuildingInfo";
        public static final String SYN_LIST_YB = "/api/construct/synListYb";
        public static final String SYN_ONE_PROJECT = "/api/construct/synOneProject";
        public static final String SYN_PMS_BACKLOGS = "/api/construct/synPmsBacklogs";
        public static final String SYN_WAIT_CHECK = "/api/construct/synWaitCheck";
        public static final String SYN_WEEKLY_CONFIG = "/api/construct/synWeeklyConfig";
        public static final String SYN_WEEKLY_INFO = "/api/construct/synWeeklyInfo";
        public static final String SYN_ZLGL_CHECKLIST = "/api/construct/synZlglChecklist";
        public static final String SYNC_BASE_DATA = "/api/construct/syncBaseData";
        public static final String SYNC_BASIC_DATA = "/api/construct/syncBasicData";
        /**
         * refreshRoots stores this path, through getSyncBasicInfoUrl, in C.SYNC_BASIC_INFO_URL.
         */
        public static final String SYNC_BASIC_INFO = "/api/construct/syncBasicInfo";
        public static final String SYNC_BATCH = "/api/construct/syncBatch";
        public static final String SYNC_CLASSIFY = "/api/construct/syncClassify";
        public static final String SYNC_COMMON_DATA = "/api/construct/syncCommonData";
        public static final String SYNC_DB = "/api/construct/syncDb";
        public static final String SYNC_FHYS_ROOM = "/api/construct/syncFhysRoom";
        public static final String SYNC_GZYJ_FLOOR = "/api/construct/syncGzyjFloor";
        public static final String SYNC_HT_DATA = "/api/construct/syncHtData";
        public static final String SYNC_IMPORTANT_RECHECK = "/api/construct/syncImportantRecheck";
        public static final String SYNC_MASTER_INFO = "/api/construct/syncMasterInfo";
        public static final String SYNC_MONTH_TASK = "/api/construct/syncMonthTask";
        public static final String SYNC_OTHER_DATA = "/api/construct/syncOtherData";
        public static final String SYNC_PROBLEM = "/api/construct/syncProblem";
        public static final String SYNC_PROJECT_BY_USER = "/api/construct/syncProjectByUser";
        public static final String SYNC_QUALITY_MODEL = "/api/construct/syncQualityModel";
        public static final String SYNC_SGDW_MODEL = "/api/construct/syncSgdwModel";
        public static final String SYNC_SGDW = "/api/construct/syncSgdw";
        public static final String SYNC_SGPT_VERSION = "/api/construct/syncSgptVersion";
        public static final String SYNC_UNIT_PROBLEMS = "/api/construct/syncUnitProblems";
        public static final String SYNC_USER_BACK_REVIEW = "/api/construct/syncUserBackReview";
        public static final String SYNC_USER_GET_TOKEN = "/api/construct/syncUserGetToken";
        public static final String SYNC_USER_PERM = "/api/construct/syncUserPerm";
        public static final String SYNC_YFC_VERSION = "/api/construct/syncYfcVersion";
        public static final String SYNC_ZDGCS_DATA = "/api/construct/syncZdgcsData";
        public static final String UPCOMING_TASKS = "/api/construct/upcomingTasks";
        public static final String UPDATE_CONTRACT = "/api/construct/updateContract";
        public static final String UPDATE_DATAS = "/api/construct/updateDatas";
        public static final String UPDATE_IMPORTANT = "/api/construct/updateImportant";
        public static final String UPDATE_INSPECTION = "/api/construct/updateInspection";
        public static final String UPLOAD_IMPORTANT = "/api/construct/uploadImportant";
        public static final String UPLOAD_PSZLGL = "/api/construct/uploadPszlgl";
        public static final String UPLOAD_REPORT = "/api/construct/uploadReport";
        public static final String UPLOAD_SGPT_PROBLEM = "/api/construct/uploadSgptProblem";
        public static final String USER_ALL_DATA = "/api/construct/userAllData";
        public static final String USER_DATA = "/api/construct/userData";
        public static final String USER_FLAG_DATA = "/api/construct/userFlagData";
        public static final String USER_PERM_COUNT = "/api/construct/userPermCount";
        public static final String USER_SETTING = "/api/construct/userSetting";
        /**
         * Same simple names as C.VISAK_APPROVE and C.VISAK_TASK_LIST, but under /api/construct.
         */
        public static final String VISAK_APPROVE = "/api/construct/visakApprove";
        public static final String VISAK_TASK_LIST = "/api/construct/visakTaskList";
        public static final String WARNING_INFO = "/api/construct/warningInfo";
        public static final String WEATHER = "/api/construct/weather";
        public static final String WEEK_REPORT = "/api/construct/weekReport";
        public static final String WEEK_UPLOAD = "/api/construct/weekUpload";
        public static final String XKP_MAIN_UPLOAD = "/api/construct/xkpMainUpload";
        public static final String XXJD_DETAIL = "/api/construct/xxjdDetail";
        /**
         * The getter for this path is named setUserSettingUrl, though it only returns the address.
         */
        public static final String SET_USER_SETTING = "/api/construct/setUserSetting";
        public static final String WEEK_USER_DATA = "/api/construct/weekUserData";

        public static String getAcceptConfigUrl() {
            return url(ACCEPT_CONFIG);
        }

        public static String getAddInspectionUrl() {
            return url(ADD_INSPECTION);
        }

        public static String getApkListUrl() {
            return url(APK_LIST);
        }

        public static String getApplyInspectionUrl() {
            return url(APPLY_INSPECTION);
        }

        public static String getAssociatedContractUrl() {
            return url(ASSOCIATED_CONTRACT);
        }

        public static String getBaseUrl() {
            return url(BASE);
        }

        public static String getBasicQueryUrl() {
            return url(BASIC_QUERY);
        }

        public static String getBuildingDetailUrl() {
            return url(BUILDING_DETAIL);
        }

        public static String getCertificateSubmitUrl() {
            return url(CERTIFICATE_SUBMIT);
        }

        public static String getCheckAddNewUrl() {
            return url(CHECK_ADD_NEW);
        }

        public static String getCheckBulidQueryUrl() {
            return url(CHECK_BULID_QUERY);
        }

        public static String getCheckConfigUrl() {
            return url(CHECK_CONFIG);
        }

        public static String getCheckDataUpdateUrl() {
            return url(CHECK_DATA_UPDATE);
        }

        public static String getCheckDataUrl() {
            return url(CHECK_DATA);
        }

        public static String getCheckDetailQueryUrl() {
            return url(CHECK_DETAIL_QUERY);
        }

        public static String getCheckDetailUrl() {
            return url(CHECK_DETAIL);
        }

        public static String getCheckMainDataUrl() {
            return url(CHECK_MAIN_DATA);
        }

        public static String getCheckMgrQxUrl() {
            return url(CHECK_MGR_QX);
        }

        public static String getCheckQxbgUrl() {
            return url(CHECK_QXBG);
        }

        public static String getCheckSaveDataUrl() {
            return url(CHECK_SAVE_DATA);
        }

        public static String getCheckSjbgUrl() {
            return url(CHECK_SJBG);
        }

        public static String getCheckSplitUrl() {
            return url(CHECK_SPLIT);
        }

        public static String getCheckSubmitUrl() {
            return url(CHECK_SUBMIT);
        }

        public static String getCheckUpdateUrl() {
            return url(CHECK_UPDATE);
        }

        public static String getCheckZcshOfMgrUrl() {
            return url(CHECK_ZCSH_OF_MGR);
        }

        public static String getCheckZcshUrl() {
            return url(CHECK_ZCSH);
        }

        public static String getCodeListUrl() {
            return url(CODE_LIST);
        }

        public static String getConstructorListUrl() {
            return url(CONSTRUCTOR_LIST);
        }

        public static String getCountCheckDataUrl() {
            return url(COUNT_CHECK_DATA);
        }

        public static String getCountCheckQualityUrl() {
            return url(COUNT_CHECK_QUALITY);
        }

        public static String getCountQualityUrl() {
            return url(COUNT_QUALITY);
        }

        /**
         * Returns the /api/construct count address, because COUNT here resolves to this class's
         * field.
         */
        public static String getCountUrl() {
            return url(COUNT);
        }

        public static String getDbReturnUrl() {
            return url(DB_RETURN);
        }

        public static String getEssLoginUrl() {
            return url(ESS_LOGIN);
        }

        public static String getExitApplicationUrl() {
            return url(EXIT_APPLICATION);
        }

        public static String getFeedbackAddUrl() {
            return url(FEEDBACK_ADD);
        }

        public static String getFhysDetailViewUrl() {
            return url(FHYS_DETAIL_VIEW);
        }

        public static String getFhysImageListUrl() {
            return url(FHYS_IMAGE_LIST);
        }

        public static String getFhysListUrl() {
            return url(FHYS_LIST);
        }

        public static String getFhysPositionListUrl() {
            return url(FHYS_POSITION_LIST);
        }

        public static String getFhysProblemUrl() {
            return url(FHYS_PROBLEM);
        }

        public static String getFhysRecordListUrl() {
            return url(FHYS_RECORD_LIST);
        }

        public static String getFhysRoomProblemStatUrl() {
            return url(FHYS_ROOM_PROBLEM_STAT);
        }

        public static String getFhysRoomSubmitUrl() {
            return url(FHYS_ROOM_SUBMIT);
        }

        public static String getFhysStatRoomUrl() {
            return url(FHYS_STAT_ROOM);
        }

        public static String getFile2DeleteUrl() {
            return url(FILE2_DELETE);
        }

        public static String getFile2ShowUrl() {
            return url(FILE2_SHOW);
        }

        public static String getFile2UploadUrl() {
            return url(FILE2_UPLOAD);
        }

        public static String getFileByObjkeyUrl() {
            return url(FILE_BY_OBJKEY);
        }

        public static String getFileListUrl() {
            return url(FILE_LIST);
        }

        public static String getFloorDataUrl() {
            return url(FLOOR_DATA);
        }

        public static String getGxjdDataUrl() {
            return url(GXJD_DATA);
        }

        public static String getGzyjFloorSubmitUrl() {
            return url(GZYJ_FLOOR_SUBMIT);
        }

        public static String getHtjlConfigUrl() {
            return url(HTJL_CONFIG);
        }

        public static String getHtldListUrl() {
            return url(HTLD_LIST);
        }

        public static String getInspectionBySerialUrl() {
            return url(INSPECTION_BY_SERIAL);
        }

        public static String getInspectionDelUrl() {
            return url(INSPECTION_DEL);
        }

        public static String getInspectionListUrl() {
            return url(INSPECTION_LIST);
        }

        public static String getJpushMsgUrl() {
            return url(JPUSH_MSG);
        }

        public static String getKfbjSearchListUrl() {
            return url(KFBJ_SEARCH_LIST);
        }

        public static String getKfbjSyncMainUrl() {
            return url(KFBJ_SYNC_MAIN);
        }

        public static String getListMgrUrl() {
            return url(LIST_MGR);
        }

        public static String getListProjectUrl() {
            return url(LIST_PROJECT);
        }

        public static String getListYbUrl() {
            return url(LIST_YB);
        }

        public static String getListZzlxUrl() {
            return url(LIST_ZZLX);
        }

        /**
         * Like every getter, gives the address under the base in force at the call; a server saved
         * on the login screen reaches this address only after refreshRoots.
         */
        public static String getLoginUrl() {
            return url(LOGIN);
        }

        public static String getMansionByContractUrl() {
            return url(MANSION_BY_CONTRACT);
        }

        public static String getMatAttrListUrl() {
            return url(MAT_ATTR_LIST);
        }

        public static String getMatDeleteUrl() {
            return url(MAT_DELETE);
        }

        public static String getMatSubmitUrl() {
            return url(MAT_SUBMIT);
        }

        public static String getMobileUploadUrl() {
            return url(MOBILE_UPLOAD);
        }

        public static String getMonthPlanUrl() {
            return url(MONTH_PLAN);
        }

        public static String getNoticeInfoUrl() {
            return url(NOTICE_INFO);
        }

        public static String getOperateProcessUrl() {
            return url(OPERATE_PROCESS);
        }

        public static String getOssConfigUrl() {
            return url(OSS_CONFIG);
        }

        public static String getPdfViewUrl() {
            return url(PDF_VIEW);
        }

        public static String getPendingAccpentanceUrl() {
            return url(PENDING_ACCPENTANCE);
        }

        public static String getPlanSubmitUrl() {
            return url(PLAN_SUBMIT);
        }

        public static String getPrjInfoUrl() {
            return url(PRJ_INFO);
        }

        public static String getProgressWeeklyUrl() {
            return url(PROGRESS_WEEKLY);
        }

        public static String getProjectDataUrl() {
            return url(PROJECT_DATA);
        }

        public static String getProjectsUpdateUrl() {
            return url(PROJECTS_UPDATE);
        }

        public static String getQualityCheckItemStatUrl() {
            return url(QUALITY_CHECK_ITEM_STAT);
        }

        public static String getQualityStatisticUrl() {
            return url(QUALITY_STATISTIC);
        }

        public static String getQueryListUrl() {
            return url(QUERY_LIST);
        }

        public static String getQuestionDeleteUrl() {
            return url(QUESTION_DELETE);
        }

        public static String getQuestionRectUrl() {
            return url(QUESTION_RECT);
        }

        public static String getQuestionTypeQueryUrl() {
            return url(QUESTION_TYPE_QUERY);
        }

        public static String getRecallProblemUrl() {
            return url(RECALL_PROBLEM);
        }

        public static String getRecallUrl() {
            return url(RECALL);
        }

        public static String getReviewerSelectUrl() {
            return url(REVIEWER_SELECT);
        }

        public static String getSgdwListUrl() {
            return url(SGDW_LIST);
        }

        public static String getSgdwlbUrl() {
            return url(SGDWLB);
        }

        public static String getShowAddButtonUrl() {
            return url(SHOW_ADD_BUTTON);
        }

        public static String getSpDataUrl() {
            return url(SP_DATA);
        }

        public static String getSpliceInspectionUrl() {
            return url(SPLICE_INSPECTION);
        }

        public static String getSubmitDatasToSapUrl() {
            return url(SUBMIT_DATAS_TO_SAP);
        }

        public static String getSubmitImportantUrl() {
            return url(SUBMIT_IMPORTANT);
        }

        public static String getSubmitOrUpdateDatasUrl() {
            return url(SUBMIT_OR_UPDATE_DATAS);
        }

        public static String getSubmitProblemUrl() {
            return url(SUBMIT_PROBLEM);
        }

        public static String getSubmitQuestionUrl() {
            return url(SUBMIT_QUESTION);
        }

        public static String getSubmitReportUrl() {
            return url(SUBMIT_REPORT);
        }

        /**
         * The /api/construct variant, because the simple name resolves to this class's field.
         */
        public static String getSubmitSummaryUrl() {
            return url(SUBMIT_SUMMARY);
        }

        /**
         * The /api/construct submit address; C.getSubmitUrl() gives the /api/app one.
         */
        public static String getSubmitUrl() {
            return url(SUBMIT);
        }

        public static String getSynBuildingInfoUrl() {
            return url(SYN_BUILDING_INFO);
        }

        public static String getSynListYbUrl() {
            return url(SYN_LIST_YB);
        }

        public static String getSynOneProjectUrl() {
            return url(SYN_ONE_PROJECT);
        }

        public static String getSynPmsBacklogsUrl() {
            return url(SYN_PMS_BACKLOGS);
        }

        public static String getSynWaitCheckUrl() {
            return url(SYN_WAIT_CHECK);
        }

        public static String getSynWeeklyConfigUrl() {
            return url(SYN_WEEKLY_CONFIG);
        }

        public static String getSynWeeklyInfoUrl() {
            return url(SYN_WEEKLY_INFO);
        }

        public static String getSynZlglChecklistUrl() {
            return url(SYN_ZLGL_CHECKLIST);
        }

        public static String getSyncBaseDataUrl() {
            return url(SYNC_BASE_DATA);
        }

        public static String getSyncBasicDataUrl() {
            return url(SYNC_BASIC_DATA);
        }

        /**
         * Also called by refreshRoots, which stores its result in C.SYNC_BASIC_INFO_URL; the two
         * agree after every refresh.
         */
        public static String getSyncBasicInfoUrl() {
            return url(SYNC_BASIC_INFO);
        }

        public static String getSyncBatchUrl() {
            return url(SYNC_BATCH);
        }

        public static String getSyncClassifyUrl() {
            return url(SYNC_CLASSIFY);
        }

        public static String getSyncCommonDataUrl() {
            return url(SYNC_COMMON_DATA);
        }

        public static String getSyncDbUrl() {
            return url(SYNC_DB);
        }

        public static String getSyncFhysRoomUrl() {
            return url(SYNC_FHYS_ROOM);
        }

        public static String getSyncGzyjFloorUrl() {
            return url(SYNC_GZYJ_FLOOR);
        }

        public static String getSyncHtDataUrl() {
            return url(SYNC_HT_DATA);
        }

        public static String getSyncImportantRecheckUrl() {
            return url(SYNC_IMPORTANT_RECHECK);
        }

        public static String getSyncMasterInfoUrl() {
            return url(SYNC_MASTER_INFO);
        }

        public static String getSyncMonthTaskUrl() {
            return url(SYNC_MONTH_TASK);
        }

        public static String getSyncOtherDataUrl() {
            return url(SYNC_OTHER_DATA);
        }

        public static String getSyncProblemUrl() {
            return url(SYNC_PROBLEM);
        }

        public static String getSyncProjectByUserUrl() {
            return url(SYNC_PROJECT_BY_USER);
        }

        public static String getSyncQualityModelUrl() {
            return url(SYNC_QUALITY_MODEL);
        }

        public static String getSyncSgdwModelUrl() {
            return url(SYNC_SGDW_MODEL);
        }

        public static String getSyncSgdwUrl() {
            return url(SYNC_SGDW);
        }

        public static String getSyncSgptVersionUrl() {
            return url(SYNC_SGPT_VERSION);
        }

        public static String getSyncUnitProblemsUrl() {
            return url(SYNC_UNIT_PROBLEMS);
        }

        public static String getSyncUserBackReviewUrl() {
            return url(SYNC_USER_BACK_REVIEW);
        }

        public static String getSyncUserGetTokenUrl() {
            return url(SYNC_USER_GET_TOKEN);
        }

        public static String getSyncUserPermUrl() {
            return url(SYNC_USER_PERM);
        }

        public static String getSyncYfcVersionUrl() {
            return url(SYNC_YFC_VERSION);
        }

        public static String getSyncZdgcsDataUrl() {
            return url(SYNC_ZDGCS_DATA);
        }

        public static String getUpcomingTasksUrl() {
            return url(UPCOMING_TASKS);
        }

        public static String getUpdateContractUrl() {
            return url(UPDATE_CONTRACT);
        }

        public static String getUpdateDatasUrl() {
            return url(UPDATE_DATAS);
        }

        public static String getUpdateImportantUrl() {
            return url(UPDATE_IMPORTANT);
        }

        public static String getUpdateInspectionUrl() {
            return url(UPDATE_INSPECTION);
        }

        public static String getUploadImportantUrl() {
            return url(UPLOAD_IMPORTANT);
        }

        public static String getUploadPszlglUrl() {
            return url(UPLOAD_PSZLGL);
        }

        public static String getUploadReportUrl() {
            return url(UPLOAD_REPORT);
        }

        public static String getUploadSgptProblemUrl() {
            return url(UPLOAD_SGPT_PROBLEM);
        }

        public static String getUserAllDataUrl() {
            return url(USER_ALL_DATA);
        }

        public static String getUserDataUrl() {
            return url(USER_DATA);
        }

        public static String getUserFlagDataUrl() {
            return url(USER_FLAG_DATA);
        }

        public static String getUserPermCountUrl() {
            return url(USER_PERM_COUNT);
        }

        public static String getUserSettingUrl() {
            return url(USER_SETTING);
        }

        /**
         * Uses this class's VISAK_APPROVE, so the result is the /api/construct address.
         */
        public static String getVisakApproveUrl() {
            return url(VISAK_APPROVE);
        }

        public static String getVisakTaskListUrl() {
            return url(VISAK_TASK_LIST);
        }

        public static String getWarningInfoUrl() {
            return url(WARNING_INFO);
        }

        public static String getWeatherUrl() {
            return url(WEATHER);
        }

        public static String getWeekReportUrl() {
            return url(WEEK_REPORT);
        }

        public static String getWeekUploadUrl() {
            return url(WEEK_UPLOAD);
        }

        public static String getXkpMainUploadUrl() {
            return url(XKP_MAIN_UPLOAD);
        }

        public static String getXxjdDetailUrl() {
            return url(XXJD_DETAIL);
        }

        /**
         * Returns the SET_USER_SETTING address and changes no setting.
         */
        public static String setUserSettingUrl() {
            return url(SET_USER_SETTING);
        }

        public static String getWeekUserDataUrl() {
            return url(WEEK_USER_DATA);
        }


        /**
         * Page paths kept inside ConstructApiUrls. Unlike C.pageUrl, the builders below take
         * userId from the caller and add no token.
         */
        public static final String H5_TO_DO = "/h5/toDo";
        public static final String H5_ORDER_STATUS = "/h5/orderStatus";
        public static final String H5_WORK_ORDER = "/h5/workOrder";

        /**
         * 待办页面：business type and id of the backlog item, and the user.
         */
        public static String getToDoUrl(String businessType, String businessId, String userId) {
            return url(H5_TO_DO) + "?type=" + encode(businessType) + "&id=" + encode(businessId) + "&userId=" + encode(userId);
        }

        /**
         * 单据状态页面
         */
        public static String getOrderStatusUrl(String businessType, String businessId, String userId) {
            // Same query layout as getToDoUrl, on the order status page.
            return url(H5_ORDER_STATUS) + "?type=" + encode(businessType) + "&id=" + encode(businessId) + "&userId=" + encode(userId);
        }

        /**
         * 工单页面
         */
        public static String getWorkOrderUrl(String userId) {
            // Only the user parameter; a null or empty userId gives "userId=".
            return url(H5_WORK_ORDER) + "?userId=" + encode(userId);
        }
    }

    /**
     * The same interfaces under the name the older screens use.
     */
    public static class Urls extends ConstructApiUrls {
    }

    /**
     * 质量管理接口
     */
    public static class QualityApiUrls {
        /**
         * Paths under /api/quality, joined through C.url; FHYS_DETAIL here and
         * ConstructApiUrls.FHYS_DETAIL_VIEW are separate endpoints.
         */
        public static final String ADD_QUEST_INFOS = "/api/quality/addQuestInfos";
        public static final String CORRECTION_NOTICE = "/api/quality/correctionNotice";
        public static final String CORRECTION_SUBMIT = "/api/quality/correctionSubmit";
        public static final String DATA_COUNT = "/api/quality/dataCount";
        public static final String FHYS_ADD_OR_UPDATE = "/api/quality/fhysAddOrUpdate";
        public static final String FHYS_BUILDING = "/api/quality/fhysBuilding";
        public static final String FHYS_DETAIL = "/api/quality/fhysDetail";
        public static final String QUEST_LIST = "/api/quality/questList";
        public static final String SYN_QUEST_INFO = "/api/quality/synQuestInfo";
        public static final String SYNC_QUALITY_BASIC = "/api/quality/syncQualityBasic";
        public static final String UPDATE_EMS_USER_INFO = "/api/quality/updateEmsUserInfo";
        public static final String UPDATE_QUEST_INFOS = "/api/quality/updateQuestInfos";

        public static String getAddQuestInfosUrl() {
            return url(ADD_QUEST_INFOS);
        }

        public static String getCorrectionNoticeUrl() {
            return url(CORRECTION_NOTICE);
        }

        public static String getCorrectionSubmitUrl() {
            return url(CORRECTION_SUBMIT);
        }

        public static String getDataCountUrl() {
            return url(DATA_COUNT);
        }

        public static String getFhysAddOrUpdateUrl() {
            return url(FHYS_ADD_OR_UPDATE);
        }

        public static String getFhysBuildingUrl() {
            return url(FHYS_BUILDING);
        }

        /**
         * The quality-module detail address, not the /api/construct fhysDetailView one.
         */
        public static String getFhysDetailUrl() {
            return url(FHYS_DETAIL);
        }

        public static String getQuestListUrl() {
            return url(QUEST_LIST);
        }

        public static String getSynQuestInfoUrl() {
            return url(SYN_QUEST_INFO);
        }

        public static String getSyncQualityBasicUrl() {
            return url(SYNC_QUALITY_BASIC);
        }

        public static String getUpdateEmsUserInfoUrl() {
            return url(UPDATE_EMS_USER_INFO);
        }

        public static String getUpdateQuestInfosUrl() {
            return url(UPDATE_QUEST_INFOS);
        }

    }

    /**
     * 交付（新开盘、合同交楼）接口
     */
    public static class DeliveryUrls {
        /**
         * Paths under /api/delivery. HTJL_CONFIG and FILE2_UPLOAD also exist in ConstructApiUrls
         * with /api/construct paths, so the class a caller names decides which endpoint it gets.
         */
        public static final String CAL_XKP_YSSJ = "/api/delivery/calXkpYssj";
        public static final String FILE2_UPLOAD = "/api/delivery/file2Upload";
        public static final String GQMBXX = "/api/delivery/gqmbxx";
        public static final String HTJL_CONFIG = "/api/delivery/htjlConfig";
        public static final String HTJL_DWH = "/api/delivery/htjlDwh";
        public static final String HTJL_LIST_NE = "/api/delivery/htjlListNe";
        public static final String HTJL_LIST = "/api/delivery/htjlList";
        public static final String HTJL_MANSION = "/api/delivery/htjlMansion";
        public static final String HTJL_PROJ = "/api/delivery/htjlProj";
        public static final String XKP_BUSINESS_UPLOAD = "/api/delivery/xkpBusinessUpload";
        public static final String XKP_DOWNLOAD = "/api/delivery/xkpDownload";
        public static final String XKP_PRJ_DATA = "/api/delivery/xkpPrjData";
        public static final String SET_HTJL_FXDJ = "/api/delivery/setHtjlFxdj";

        public static String getCalXkpYssjUrl() {
            return url(CAL_XKP_YSSJ);
        }

        /**
         * The delivery variant; ConstructApiUrls.getFile2UploadUrl() gives the /api/construct one.
         */
        public static String getFile2UploadUrl() {
            return url(FILE2_UPLOAD);
        }

        public static String getGqmbxxUrl() {
            return url(GQMBXX);
        }

        /**
         * The delivery variant of the HTJL_CONFIG address.
         */
        public static String getHtjlConfigUrl() {
            return url(HTJL_CONFIG);
        }

        public static String getHtjlDwhUrl() {
            return url(HTJL_DWH);
        }

        public static String getHtjlListNeUrl() {
            return url(HTJL_LIST_NE);
        }

        public static String getHtjlListUrl() {
            return url(HTJL_LIST);
        }

        public static String getHtjlMansionUrl() {
            return url(HTJL_MANSION);
        }

        public static String getHtjlProjUrl() {
            return url(HTJL_PROJ);
        }

        public static String getXkpBusinessUploadUrl() {
            return url(XKP_BUSINESS_UPLOAD);
        }

        public static String getXkpDownloadUrl() {
            return url(XKP_DOWNLOAD);
        }

        public static String getXkpPrjDataUrl() {
            return url(XKP_PRJ_DATA);
        }

        /**
         * Returns the SET_HTJL_FXDJ address only; the set prefix comes from the endpoint's name.
         */
        public static String setHtjlFxdjUrl() {
            return url(SET_HTJL_FXDJ);
        }

    }

    /**
     * 文件接口
     */
    public static class FileUrls {
        /**
         * Paths under /api/file, joined to the same base as every other group.
         */
        public static final String DELETE_ATTACHMENTS = "/api/file/deleteAttachments";
        public static final String FHYS_DELETE = "/api/file/fhysDelete";
        public static final String FILE_UPLOAD = "/api/file/fileUpload";
        public static final String PMS_FILE_UPLOAD = "/api/file/pmsFileUpload";

        public static String getDeleteAttachmentsUrl() {
            return url(DELETE_ATTACHMENTS);
        }

        /**
         * The /api/file delete address, separate from ConstructApiUrls.getFile2DeleteUrl().
         */
        public static String getFhysDeleteUrl() {
            return url(FHYS_DELETE);
        }

        /**
         * Joins FILE_UPLOAD to the base current at the call.
         */
        public static String getFileUploadUrl() {
            return url(FILE_UPLOAD);
        }

        public static String getPmsFileUploadUrl() {
            return url(PMS_FILE_UPLOAD);
        }

    }
}
