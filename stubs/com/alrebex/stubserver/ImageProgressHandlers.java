/*
 * Part of the stand-in for the app's back-end server (see StubServer): the image progress and
 * warnings calls (ui.imageprogress) - the user's backlog items (待办事项), the follow plans
 * (计划跟踪) of the chosen projects with their exception types, and the plans the app submits
 * (later downloads return them). The records come from imageprogress.json beside this class; a
 * backlog item lists in t_proj.users the users it is meant for. The contract hand-over calls
 * (合同交楼, /api/delivery/htjl*) give the risk, matching and progress configuration, the projects
 * under hand-over follow and, per building, its project data, risk, matchings and licences; the
 * new-opening (新开盘) rows of the chosen projects. The master data carries the construction process
 * phases (施工阶段); a unit's month report (形象进度上报) is kept with its processes and photo
 * records, and the reply gives each photo's object key back by its position; a project's
 * download (synOneProject) gives the stored processes and photo records back.
 */
package com.alrebex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

final class ImageProgressHandlers {

    static final String DATA_FILE = "imageprogress.json";
    static final String DATA_PATH = "stubs/com/alrebex/stubserver/" + DATA_FILE;
    static final String BACKLOGS = "ipBacklogs";
    static final String PLANS = "ipPlanFollows";
    static final String BIG_TYPES = "ipExpBigTypes";
    static final String LITTLE_TYPES = "ipExpLittleTypes";
    static final String PHASES = "ipProcessPhases";
    static final String REPORTS = "ipReports";
    static final String PROCESSES = "ipProcesses";
    static final String PHOTOS = "ipAccessories";
    static final String[] HANDOVER = {"ipHtjlFxlx", "ipHtjlPtlx", "ipHtjlPtjd", "ipHtjlProjects",
            "ipHtjlProjectData", "ipHtjlMansionRisks", "ipHtjlMatchings", "ipHtjlLicenses", "ipNewOpenings"};

    private ImageProgressHandlers() {
    }

    static boolean handles(StubServer.Request req) {
        switch (req.path) {
            case "/api/construct/syncDb":
            case "/api/construct/syncMasterInfo":
            case "/api/construct/planSubmit":
            case "/api/delivery/htjlConfig":
            case "/api/delivery/htjlListNe":
            case "/api/delivery/htjlMansion":
            case "/api/delivery/xkpPrjData":
            case "/api/construct/syncMonthTask":
            case "/api/construct/uploadReport":
            case "/api/construct/synOneProject":
                return true;
            default:
                return false;
        }
    }

    static StubServer.Response handle(StubStore store, StubServer.Request req) throws IOException {
        load(store);
        synchronized (store) {
            switch (req.path) {
                case "/api/construct/syncMasterInfo":
                    return masterInfo(store, req);
                case "/api/construct/planSubmit":
                    return planSubmit(store, req);
                case "/api/delivery/htjlConfig":
                    return handoverConfig(store);
                case "/api/delivery/htjlListNe":
                    return handoverProjects(store, req);
                case "/api/delivery/htjlMansion":
                    return handoverMansions(store, req);
                case "/api/delivery/xkpPrjData":
                    return newOpenings(store, req);
                case "/api/construct/syncMonthTask":
                    return monthStatuses(store, req);
                case "/api/construct/uploadReport":
                    return uploadReport(store, req);
                case "/api/construct/synOneProject":
                    return projectReport(store, req);
                default:
                    return backlogs(store, req);
            }
        }
    }

    /**
     * AcceptanceApi.queryProjectUsers (sync of the project master data): postData.projecCodeList
     * holds the comma-separated project codes. data.planFollowList holds the follow plans of
     * those projects, expBigTypeList and expLittleTypeList the exception types.
     */
    private static StubServer.Response masterInfo(StubStore store, StubServer.Request req) {
        String codes = req.field("projecCodeList");
        if (codes == null || codes.trim().isEmpty()) {
            return StubServer.Response.json(StubApi.failure("项目编码不能为空", -1));
        }
        List<String> projects = new ArrayList<>();
        for (String code : codes.split("@@|,")) {
            if (!code.trim().isEmpty()) {
                projects.add(code.trim());
            }
        }
        JsonArray plans = new JsonArray();
        for (JsonElement e : store.collection(PLANS)) {
            if (projects.contains(StubApi.str(e.getAsJsonObject(), "zproj_no"))) {
                plans.add(e.deepCopy());
            }
        }
        JsonObject data = new JsonObject();
        data.add("planFollowList", plans);
        data.add("expBigTypeList", store.collection(BIG_TYPES).deepCopy());
        data.add("expLittleTypeList", store.collection(LITTLE_TYPES).deepCopy());
        data.add("vornrList", store.collection(PHASES).deepCopy());
        // the projects, phases, buildings and units of those projects, as image-progress data (dataType 1)
        String user = req.field("userCode");
        data.add("mProjectInfoList", ofProjects(store, "projects", projects, user));
        data.add("mPhasesInfoList", ofProjects(store, "phases", projects, user));
        data.add("mBanInfoList", ofProjects(store, "buildings", projects, user));
        data.add("mUnitInfoList", ofProjects(store, "units", projects, user));
        return StubServer.Response.json(StubApi.success("", data));
    }

    /**
     * AcceptanceApi.submitPlanFollow: postData.planFollowList holds the edited plans; each replaces
     * the stored plan of the same project, building and follow type.
     */
    private static StubServer.Response planSubmit(StubStore store, StubServer.Request req) {
        JsonElement posted = req.block("postData").get("planFollowList");
        if (posted == null || !posted.isJsonArray() || posted.getAsJsonArray().size() == 0) {
            return StubServer.Response.json(StubApi.failure("请选择要提交的计划", -1));
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : posted.getAsJsonArray()) {
            if (!e.isJsonObject()) {
                continue;
            }
            JsonObject plan = e.getAsJsonObject();
            // the posted fields go over the stored plan's
            JsonObject row = new JsonObject();
            for (JsonElement s : store.collection(PLANS)) {
                JsonObject stored = s.getAsJsonObject();
                if (same(stored, plan, "zproj_no") && same(stored, plan, "zmansion_no") && same(stored, plan, "zjhgzlx")) {
                    row = stored.deepCopy();
                }
            }
            for (Map.Entry<String, JsonElement> f : plan.entrySet()) {
                row.add(f.getKey(), f.getValue().deepCopy());
            }
            rows.add(row);
        }
        store.save(PLANS, rows, Arrays.asList("zproj_no", "zmansion_no", "zjhgzlx"));
        return StubServer.Response.json(StubApi.success("提交成功", new JsonArray()));
    }

    /**
     * AcceptanceApi.uploadWeekAccessoryReport: postData is the project's report (projectCode,
     * userCode, itype "NO" to upload or "YES" to submit, the units' processes, constructions,
     * problems and photo records). The report replaces the user's stored report of the project;
     * data.monthImageList gives each photo record back with its position (ext3 as ext4), its
     * building (weeklyCode as zmansion_no) and the object key of the uploaded file (the last part
     * of its address in ext2).
     */
    private static StubServer.Response uploadReport(StubStore store, StubServer.Request req) {
        JsonObject report = req.block("postData");
        String project = StubApi.str(report, "projectCode");
        String user = StubApi.str(report, "userCode");
        if (project == null || project.isEmpty() || user == null || user.isEmpty()) {
            return StubServer.Response.json(StubApi.failure("项目和用户不能为空", -1));
        }
        JsonObject row = report.deepCopy();
        row.addProperty("uploadDate", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        store.save(REPORTS, java.util.Collections.singletonList(row), Arrays.asList("projectCode", "userCode"));
        JsonArray images = new JsonArray();
        JsonElement photos = report.get("mWeeklyAccessoryList");
        if (photos != null && photos.isJsonArray()) {
            for (JsonElement e : photos.getAsJsonArray()) {
                if (!e.isJsonObject()) {
                    continue;
                }
                JsonObject photo = e.getAsJsonObject();
                String url = StubApi.str(photo, "ext2");
                // a photo uploaded before comes again with its key (poNumber) and no address
                String key = StubApi.str(photo, "poNumber");
                if (key == null || key.isEmpty()) {
                    key = url == null || url.isEmpty() ? null : url.substring(url.lastIndexOf('/') + 1);
                }
                JsonObject image = new JsonObject();
                image.addProperty("ext4", StubApi.str(photo, "ext3"));
                image.addProperty("zmansion_no", StubApi.str(photo, "weeklyCode"));
                image.addProperty("ext2", url);
                image.addProperty("url", url);
                image.addProperty("ext_obj_key", key);
                images.add(image);
                if (key != null) {
                    JsonObject kept = photo.deepCopy();
                    kept.addProperty("projectCode", project);
                    kept.addProperty("ext_obj_key", key);
                    kept.remove("ext3");
                    for (JsonElement stored : store.collection(PHOTOS)) {
                        // sent again without its address: the stored address stays
                        if ((url == null || url.isEmpty()) && key.equals(StubApi.str(stored.getAsJsonObject(), "ext_obj_key"))
                                && project.equals(StubApi.str(stored.getAsJsonObject(), "projectCode"))) {
                            kept.addProperty("ext2", StubApi.str(stored.getAsJsonObject(), "ext2"));
                        }
                    }
                    store.save(PHOTOS, java.util.Collections.singletonList(kept), Arrays.asList("projectCode", "ext_obj_key"));
                }
            }
        }
        // the units' processes, one per unit, as the project download gives them back
        JsonElement processes = report.get("oneProjectUnitEditList");
        if (processes != null && processes.isJsonArray()) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : processes.getAsJsonArray()) {
                if (e.isJsonObject()) {
                    JsonObject process = e.getAsJsonObject().deepCopy();
                    process.addProperty("projectCode", project);
                    rows.add(process);
                }
            }
            store.save(PROCESSES, rows, Arrays.asList("projectCode", "unitCode"));
        }
        JsonObject data = new JsonObject();
        data.addProperty("projectCode", project);
        data.addProperty("userCode", user);
        data.addProperty("isUploadReport", "X");
        data.addProperty("uploadReportStatus", "YES".equals(StubApi.str(report, "itype")) ? "2" : "1");
        data.addProperty("uploadDate", StubApi.str(row, "uploadDate"));
        data.add("monthImageList", images);
        return StubServer.Response.json(StubApi.success("YES".equals(StubApi.str(report, "itype")) ? "提交成功" : "上传成功", data));
    }

    /**
     * AcceptanceApi.postProjectUserInfo (a project's report downloaded on the check entry tab):
     * postData.projectCode names the project; data holds what was uploaded for it - the weekly
     * reports, problems, units' processes, constructions and contractors stored for the project,
     * and in monthImageList its photo records (building, description, flag, object key).
     */
    private static StubServer.Response projectReport(StubStore store, StubServer.Request req) {
        String project = req.field("projectCode");
        if (project == null || project.isEmpty()) {
            return StubServer.Response.json(StubApi.failure("项目编码不能为空", -1));
        }
        JsonObject data = new JsonObject();
        data.addProperty("syncDateStr", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        String[][] lists = {{"ipWeeklyReports", "oneProjectEdit"}, {"ipProblems", "oneProjectEventEditList"},
                {PROCESSES, "oneProjectUnitEditList"}, {"ipConstructions", "oneProjectConstructionList"}, {"ipSgdw", "sgdwList"}};
        for (String[] l : lists) {
            data.add(l[1], ofProject(store, l[0], project));
        }
        JsonArray images = new JsonArray();
        for (JsonElement e : ofProject(store, PHOTOS, project)) {
            JsonObject photo = e.getAsJsonObject();
            JsonObject image = new JsonObject();
            image.addProperty("zmansion_no", StubApi.str(photo, "weeklyCode"));
            image.addProperty("zimg_desc", StubApi.str(photo, "accessoryDesc"));
            image.addProperty("ext4", StubApi.str(photo, "ext4"));
            image.addProperty("ext2", StubApi.str(photo, "ext2"));
            image.addProperty("url", StubApi.str(photo, "ext2"));
            image.addProperty("ext_obj_key", StubApi.str(photo, "ext_obj_key"));
            images.add(image);
        }
        data.add("monthImageList", images);
        return StubServer.Response.json(StubApi.success("", data));
    }

    private static JsonArray ofProject(StubStore store, String collection, String project) {
        JsonArray out = new JsonArray();
        for (JsonElement e : store.collection(collection)) {
            if (project.equals(StubApi.str(e.getAsJsonObject(), "projectCode"))) {
                out.add(e.deepCopy());
            }
        }
        return out;
    }

    /**
     * AcceptanceApi.queryUserProjects2: postData.userCode names the user; data.dblist holds the
     * backlog items whose t_proj.users lists that user.
     */
    private static StubServer.Response backlogs(StubStore store, StubServer.Request req) {
        String user = req.field("userCode");
        if (user == null || user.isEmpty()) {
            return StubServer.Response.json(StubApi.failure("用户编码不能为空", -1));
        }
        JsonArray items = new JsonArray();
        for (JsonElement e : store.collection(BACKLOGS)) {
            JsonObject item = e.getAsJsonObject();
            JsonObject proj = item.has("t_proj") && item.get("t_proj").isJsonObject()
                    ? item.getAsJsonObject("t_proj") : null;
            String users = proj == null ? null : StubApi.str(proj, "users");
            if (users != null && Arrays.asList(users.split(",")).contains(user)) {
                items.add(item.deepCopy());
            }
        }
        JsonObject data = new JsonObject();
        data.add("dblist", items);
        return StubServer.Response.json(StubApi.success("", data));
    }

    /** The rows of a collection of the main data set whose projectCode is one of the projects. */
    private static JsonArray ofProjects(StubStore store, String collection, List<String> projects, String user) {
        JsonArray out = new JsonArray();
        for (JsonElement e : store.collection(collection)) {
            JsonObject row = e.getAsJsonObject();
            if (projects.contains(StubApi.str(row, "projectCode"))) {
                JsonObject copy = row.deepCopy();
                copy.remove("id");
                copy.remove("Id");
                copy.remove("userIds");
                copy.addProperty("dataType", "1");
                copy.addProperty("userId", user);
                out.add(copy);
            }
        }
        return out;
    }

    /** AcceptanceApi.fetchSummary: the lag types by risk kind, the matching types and their stages. */
    private static StubServer.Response handoverConfig(StubStore store) {
        JsonObject data = new JsonObject();
        data.add("fxlxList", store.collection("ipHtjlFxlx").deepCopy());
        data.add("ptlxList", store.collection("ipHtjlPtlx").deepCopy());
        data.add("ptjdList", store.collection("ipHtjlPtjd").deepCopy());
        return StubServer.Response.json(StubApi.success("", data));
    }

    /**
     * AcceptanceApi.queryHandoverList: param.zprojNo holds the project codes joined by "@@";
     * data.htListNeList holds those projects' hand-over rows.
     */
    private static StubServer.Response handoverProjects(StubStore store, StubServer.Request req) {
        String codes = req.field("zprojNo");
        if (codes == null || codes.trim().isEmpty()) {
            return StubServer.Response.json(StubApi.failure("项目编码不能为空", -1));
        }
        List<String> projects = Arrays.asList(codes.split("@@"));
        JsonArray rows = new JsonArray();
        for (JsonElement e : store.collection("ipHtjlProjects")) {
            if (projects.contains(StubApi.str(e.getAsJsonObject(), "zprojNo"))) {
                rows.add(e.deepCopy());
            }
        }
        JsonObject data = new JsonObject();
        data.add("htListNeList", rows);
        return StubServer.Response.json(StubApi.success("", data));
    }

    /**
     * AcceptanceApi.queryProjectsByMonth: postData.projectCodeList holds the project codes joined by
     * "@@", postData.year and postData.month the month; data holds the user's stored month status
     * rows of those projects in that month (the app makes a default row for a project without one).
     */
    private static StubServer.Response monthStatuses(StubStore store, StubServer.Request req) {
        String codes = req.field("projectCodeList");
        String year = req.field("year");
        String month = req.field("month");
        if (codes == null || codes.trim().isEmpty() || year == null || month == null) {
            return StubServer.Response.json(StubApi.failure("请选择项目和月份", -1));
        }
        List<String> projects = Arrays.asList(codes.split("@@"));
        String user = req.field("userId");
        JsonArray rows = new JsonArray();
        for (JsonElement e : store.collection("ipMonthStatuses")) {
            JsonObject row = e.getAsJsonObject();
            if (projects.contains(StubApi.str(row, "projectCode")) && year.equals(StubApi.str(row, "year"))
                    && month.equals(StubApi.str(row, "month")) && (user == null || user.equals(StubApi.str(row, "userId")))) {
                rows.add(row.deepCopy());
            }
        }
        return StubServer.Response.json(StubApi.success("", rows));
    }

    /**
     * AcceptanceApi.queryProjectInfo: param.zprojNo holds the project codes joined by "@@";
     * data.xkpfwList holds those projects' new-opening (新开盘) rows.
     */
    private static StubServer.Response newOpenings(StubStore store, StubServer.Request req) {
        String codes = req.field("zprojNo");
        if (codes == null || codes.trim().isEmpty()) {
            return StubServer.Response.json(StubApi.failure("项目编码不能为空", -1));
        }
        List<String> projects = Arrays.asList(codes.split("@@"));
        JsonArray rows = new JsonArray();
        for (JsonElement e : store.collection("ipNewOpenings")) {
            if (projects.contains(StubApi.str(e.getAsJsonObject(), "zprojNo"))) {
                rows.add(e.deepCopy());
            }
        }
        JsonObject data = new JsonObject();
        data.add("xkpfwList", rows);
        return StubServer.Response.json(StubApi.success("", data));
    }

    /**
     * AcceptanceApi.submitMansionList: param.zprojNo and the buildings of postData.mansionList;
     * data holds their project data, risks, matchings and licences.
     */
    private static StubServer.Response handoverMansions(StubStore store, StubServer.Request req) {
        String project = req.field("zprojNo");
        JsonElement posted = req.block("postData").get("mansionList");
        if (project == null || project.isEmpty() || posted == null || !posted.isJsonArray() || posted.getAsJsonArray().size() == 0) {
            return StubServer.Response.json(StubApi.failure("请选择项目和楼栋", -1));
        }
        List<String> mansions = new ArrayList<>();
        for (JsonElement e : posted.getAsJsonArray()) {
            if (e.isJsonObject()) {
                mansions.add(StubApi.str(e.getAsJsonObject(), "zmansionNo"));
            }
        }
        JsonObject data = new JsonObject();
        String[][] tables = {{"ipHtjlProjectData", "htjlProjEtDataList"}, {"ipHtjlMansionRisks", "mansionList"},
                {"ipHtjlMatchings", "htjlEtPeitaoList"}, {"ipHtjlLicenses", "htjlEtCertificateList"}};
        for (String[] t : tables) {
            JsonArray rows = new JsonArray();
            for (JsonElement e : store.collection(t[0])) {
                JsonObject row = e.getAsJsonObject();
                String rowProject = StubApi.str(row, "zprojNo");
                if ((rowProject == null || project.equals(rowProject)) && mansions.contains(StubApi.str(row, "zmansionNo"))) {
                    rows.add(row.deepCopy());
                }
            }
            data.add(t[1], rows);
        }
        return StubServer.Response.json(StubApi.success("", data));
    }

    private static boolean same(JsonObject a, JsonObject b, String field) {
        String x = StubApi.str(a, field);
        return x != null && x.equals(StubApi.str(b, field));
    }

    /** Adds the shipped items to the store once. */
    private static void load(StubStore store) throws IOException {
        synchronized (store) {
            if (store.collection(BACKLOGS).size() > 0) {
                return;
            }
            JsonObject data = read();
            List<String> names = new ArrayList<>(Arrays.asList(BACKLOGS, PLANS, BIG_TYPES, LITTLE_TYPES, PHASES));
            names.addAll(Arrays.asList(HANDOVER));
            for (String name : names) {
                if (data.has(name) && store.collection(name).size() == 0) {
                    store.collection(name).addAll(data.getAsJsonArray(name));
                }
            }
        }
    }

    private static JsonObject read() throws IOException {
        return StubStore.readPart(DATA_FILE, DATA_PATH);
    }
}
