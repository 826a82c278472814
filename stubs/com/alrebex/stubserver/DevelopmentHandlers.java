/*
 * Part of the stand-in for the app's back-end server (see StubServer): the development
 * (report-for-construction, ui.development) calls - the user's module flags and projects, the
 * base data of those projects, the certificate types, the favourite projects, the certificates with
 * their attachments, references and time line, their submission and the attachment uploads and
 * deletions, the land certificates of a project, the image progress of a building - the
 * progress reports (ui.progressapply) and the project pricing (ui.projectpricing). The records
 * come from development.json beside this class and from what the app posts.
 */
package com.alrebex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class DevelopmentHandlers {

    static final String DATA_FILE = "development.json";
    static final String DATA_PATH = "stubs/com/alrebex/stubserver/" + DATA_FILE;

    /** The certificate lists of the sync, in the typeLabel of each certificate class. */
    private static final List<String> CERT_LABELS = Arrays.asList("zps112List", "zps113List", "zps128List",
            "zps135List", "zps79List", "zps82List", "zps84List", "zps85List", "zps87List", "zps89List", "zps90List",
            "zps95List", "zps175List", "zps174List", "zps173List");

    /** The arrays of a certificate submission (postData key -> typeLabel). */
    private static final Map<String, String> SUBMIT_ARRAYS = new LinkedHashMap<>();

    static {
        for (String label : CERT_LABELS) {
            SUBMIT_ARRAYS.put(label.substring(0, label.length() - 4) + "s", label);
        }
    }

    private static final int PAGE_SIZE = 20;

    private DevelopmentHandlers() {
    }

    static boolean handles(StubServer.Request req) {
        switch (req.path) {
            case "/api/construct/userFlagData":
            case "/api/construct/userData":
            case "/api/construct/kfbjSyncMain":
            case "/api/construct/userSetting":
            case "/api/construct/setUserSetting":
            case "/api/construct/projectsUpdate":
            case "/api/construct/certificateSubmit":
            case "/api/construct/kfbjSearchList":
            case "/api/construct/warningInfo":
            case "/api/construct/checkData":
            case "/api/construct/monthPlan":
            case "/api/construct/operateProcess":
            case "/api/construct/listZzlx":
            case "/api/construct/projectData":
            case "/api/construct/xxjdDetail":
            case "/api/construct/checkSaveData":
            case "/api/app/progressTaskList":
            case "/api/app/progressList":
            case "/api/app/progressInfo":
            case "/api/app/progressRule":
            case "/api/app/progressPeople":
            case "/api/app/progressGiveAway":
            case "/api/app/progressApprove":
            case "/api/app/progressOverrule":
            case "/api/app/corePriceList":
            case "/api/app/corePriceDetail":
                return true;
            case "/api/app/buildingList":
                // the progress report's building tree; the plain building list is the route's
                return req.field("contractId") != null;
            case "/api/construct/file2Upload":
                // the certificate attachments (module 10, keyed by the certificate's sysuuidC)
                return req.isMultipart() && "10".equals(formField(req, "module"));
            case "/api/construct/file2Delete":
                // the certificate attachments' deletion (ivModel 10, as on upload)
                return "10".equals(formField(req, "ivModel"));
            default:
                return false;
        }
    }

    static StubServer.Response handle(StubStore store, StubServer.Request req) throws IOException {
        load(store);
        synchronized (store) {
            switch (req.path) {
                case "/api/construct/userFlagData":
                    return userFlags(store, req);
                case "/api/construct/userData":
                    return ok(wrap("zzlxList", store.collection("kfbjCertTypes").deepCopy()));
                case "/api/construct/kfbjSyncMain":
                    return syncMain(store, req);
                case "/api/construct/userSetting":
                    return favourites(store, req);
                case "/api/construct/setUserSetting":
                    return saveFavourites(store, req);
                case "/api/construct/projectsUpdate":
                    return certificates(store, req);
                case "/api/construct/certificateSubmit":
                    return submitCertificates(store, req);
                case "/api/construct/kfbjSearchList":
                    return searchCertificates(store, req);
                case "/api/construct/file2Upload":
                    return uploadAttachment(store, req);
                case "/api/construct/warningInfo":
                    return warnings(store, req);
                case "/api/construct/checkData":
                    return checkMansions(store, req, null);
                case "/api/construct/checkSaveData":
                    return checkMansions(store, req, nullToEmpty(req.field("ivUuid")));
                case "/api/construct/listZzlx":
                    return certTypes(store, req);
                case "/api/construct/projectData":
                    return landCertificates(store, req);
                case "/api/construct/xxjdDetail":
                    return mansionProgress(store, req);
                case "/api/construct/file2Delete":
                    return deleteAttachment(store, req);
                case "/api/construct/monthPlan":
                    return monthPlans(store, req);
                case "/api/construct/operateProcess":
                    return recall(store, req);
                case "/api/app/progressTaskList":
                    return progressTasks(store, req);
                case "/api/app/progressList":
                    return progressOfContract(store, req);
                case "/api/app/progressInfo":
                    return progressInfo(store, req);
                case "/api/app/buildingList":
                    return progressBuildings(store, req);
                case "/api/app/progressRule":
                    return progressRule(store, req);
                case "/api/app/progressPeople":
                    return progressPeople(store, req);
                case "/api/app/progressGiveAway":
                    return progressGiveAway(store, req);
                case "/api/app/progressApprove":
                    return progressDecide(store, req, true);
                case "/api/app/progressOverrule":
                    return progressDecide(store, req, false);
                case "/api/app/corePriceList":
                    return corePrices(store, req);
                default:
                    return corePriceDetail(store, req);
            }
        }
    }

    // ---- development: the user, the projects and their base data ----

    /** The module flags of param.userCode and the projects (xmfwList) the user serves. */
    private static StubServer.Response userFlags(StubStore store, StubServer.Request req) {
        JsonObject flags = first(store, "kfbjUserFlags", "userCode", userOf(store, req));
        if (flags == null) {
            return fail("没有开发报建权限");
        }
        JsonObject data = new JsonObject();
        data.add("esZzglqx", flags.get("esZzglqx").deepCopy());
        JsonArray projects = new JsonArray();
        for (JsonElement no : flags.getAsJsonArray("projects")) {
            JsonObject p = new JsonObject();
            p.addProperty("zprojNo", no.getAsString());
            projects.add(p);
        }
        data.add("xmfwList", projects);
        return ok(data);
    }

    /** The base data of the projects in postData.itZprojs; each project row carries the user. */
    private static StubServer.Response syncMain(StubStore store, StubServer.Request req) {
        List<String> nos = projectNos(req);
        if (nos.isEmpty()) {
            return fail("请选择项目");
        }
        String user = userOf(store, req);
        JsonArray projects = new JsonArray();
        for (JsonObject p : rows(store, "kfbjProjects", "zprojNo", nos)) {
            JsonObject row = p.deepCopy();
            row.addProperty("userId", user);
            projects.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("zprojList", projects);
        data.add("zinstalList", array(rows(store, "kfbjInstals", "zprojNo", nos)));
        data.add("zmansionList", array(rows(store, "kfbjMansions", "zprojNo", nos)));
        data.add("zunitList", array(rows(store, "kfbjUnits", "zprojNo", nos)));
        return ok(data);
    }

    /** The user's favourite projects among those of postData.itZprojs. */
    private static StubServer.Response favourites(StubStore store, StubServer.Request req) {
        String user = userOf(store, req);
        List<String> nos = projectNos(req);
        JsonArray out = new JsonArray();
        for (JsonElement e : store.collection("kfbjFavorites")) {
            JsonObject f = e.getAsJsonObject();
            if (user != null && user.equals(StubApi.str(f, "usercode")) && nos.contains(StubApi.str(f, "setcode"))) {
                out.add(f.deepCopy());
            }
        }
        return ok(out);
    }

    /** Keeps postData.itZprojs as the user's favourite projects (the earlier ones go). */
    private static StubServer.Response saveFavourites(StubStore store, StubServer.Request req) {
        String user = userOf(store, req);
        if (user == null) {
            return fail("用户不存在");
        }
        JsonArray table = store.collection("kfbjFavorites");
        for (int i = table.size() - 1; i >= 0; i--) {
            if (user.equals(StubApi.str(table.get(i).getAsJsonObject(), "usercode"))) {
                table.remove(i);
            }
        }
        for (String no : projectNos(req)) {
            JsonObject f = new JsonObject();
            f.addProperty("usercode", user);
            f.addProperty("setcode", no);
            table.add(f);
        }
        return ok("保存成功", new JsonArray());
    }

    // ---- development: certificates ----

    /**
     * The certificates of the projects in postData.itZprojs changed at or after param.ivUzeit
     * (all when empty), each in the list of its type, with their attachments (glfjList),
     * references (glfqList, glldList, zps125List) and time line (logList).
     */
    private static StubServer.Response certificates(StubStore store, StubServer.Request req) {
        List<String> nos = projectNos(req);
        String since = req.field("ivUzeit");
        String user = userOf(store, req);
        JsonObject data = new JsonObject();
        for (String label : CERT_LABELS) {
            data.add(label, new JsonArray());
        }
        List<String> uuids = new ArrayList<>();
        for (JsonObject cert : rows(store, "kfbjCerts", "zprojNo", nos)) {
            String changed = StubApi.str(cert, "changedTs");
            if (since != null && !since.isEmpty() && changed != null && changed.compareTo(since) < 0) {
                continue;
            }
            JsonObject row = cert.deepCopy();
            String label = StubApi.str(row, "typeLabel");
            row.remove("typeLabel");
            row.addProperty("userId", user);
            data.getAsJsonArray(label).add(row);
            uuids.add(StubApi.str(row, "sysuuidC"));
        }
        data.add("glfjList", array(rows(store, "kfbjAttaches", "sysuuidC", uuids)));
        data.add("glfqList", array(rows(store, "kfbjInstalRefers", "sysuuidC", uuids)));
        data.add("glldList", array(rows(store, "kfbjMansionRefers", "sysuuidC", uuids)));
        data.add("zps125List", array(rows(store, "kfbjZps125", "sysuuidC", uuids)));
        JsonArray logs = new JsonArray();
        for (JsonObject log : rows(store, "kfbjLogs", "sysuuidC", uuids)) {
            JsonObject row = log.deepCopy();
            row.addProperty("userId", user);
            logs.add(row);
        }
        data.add("logList", logs);
        return ok(data);
    }

    /**
     * The certificates of project param.ivZprojNo and type param.ivZzlxhz (one, param.ivSysuuid,
     * when given) that refer to one of the instalments of postData.zinstals or the buildings of
     * postData.zmansions (any when both are empty), in the list of their type, with their
     * references and attachments.
     */
    private static StubServer.Response searchCertificates(StubStore store, StubServer.Request req) {
        String projectNo = req.field("ivZprojNo");
        String type = req.field("ivZzlxhz");
        if (isEmpty(projectNo) || isEmpty(type)) {
            return fail("请选择项目和证照类型");
        }
        String uuid = req.field("ivSysuuid");
        List<String> instals = postedNos(req, "zinstals", "zinstalNo");
        List<String> mansions = postedNos(req, "zmansions", "zmansionNo");
        JsonObject data = new JsonObject();
        for (String label : CERT_LABELS) {
            data.add(label, new JsonArray());
        }
        List<String> uuids = new ArrayList<>();
        for (JsonObject cert : rows(store, "kfbjCerts", "zprojNo", single(projectNo))) {
            String id = StubApi.str(cert, "sysuuidC");
            if (!type.equals(StubApi.str(cert, "zzlxhz")) || (!isEmpty(uuid) && !uuid.equals(id))) {
                continue;
            }
            if (!instals.isEmpty() || !mansions.isEmpty()) {
                boolean refers = false;
                for (JsonObject r : rows(store, "kfbjInstalRefers", "sysuuidC", single(id))) {
                    refers |= instals.contains(StubApi.str(r, "aoidH003"));
                }
                for (JsonObject r : rows(store, "kfbjMansionRefers", "sysuuidC", single(id))) {
                    refers |= mansions.contains(StubApi.str(r, "aoidH004"));
                }
                if (!refers) {
                    continue;
                }
            }
            JsonObject row = cert.deepCopy();
            String label = StubApi.str(row, "typeLabel");
            row.remove("typeLabel");
            data.getAsJsonArray(label).add(row);
            uuids.add(id);
        }
        data.add("glfjList", array(rows(store, "kfbjAttaches", "sysuuidC", uuids)));
        data.add("glfqList", array(rows(store, "kfbjInstalRefers", "sysuuidC", uuids)));
        data.add("glldList", array(rows(store, "kfbjMansionRefers", "sysuuidC", uuids)));
        data.add("zps125List", array(rows(store, "kfbjZps125", "sysuuidC", uuids)));
        return ok(data);
    }

    private static List<String> postedNos(StubServer.Request req, String list, String field) {
        List<String> out = new ArrayList<>();
        JsonElement posted = req.block("postData").get(list);
        if (posted != null && posted.isJsonArray()) {
            for (JsonElement e : posted.getAsJsonArray()) {
                String no = e.isJsonObject() ? StubApi.str(e.getAsJsonObject(), field) : null;
                if (!isEmpty(no)) {
                    out.add(no);
                }
            }
        }
        return out;
    }

    /**
     * Takes the certificates of a submission (param.ivDbTask "U" keeps them for later, "S"
     * submits them for auditing, "D" deletes them) with their references. A certificate without
     * project or type is refused with a return entry (type "E") naming it.
     */
    private static StubServer.Response submitCertificates(StubStore store, StubServer.Request req) {
        String task = req.field("ivDbTask");
        JsonObject postData = req.block("postData");
        List<JsonObject> certs = new ArrayList<>();
        JsonArray returns = new JsonArray();
        for (Map.Entry<String, String> e : SUBMIT_ARRAYS.entrySet()) {
            JsonElement arr = postData.get(e.getKey());
            if (arr == null || !arr.isJsonArray()) {
                continue;
            }
            for (JsonElement c : arr.getAsJsonArray()) {
                JsonObject cert = c.getAsJsonObject().deepCopy();
                if (isEmpty(StubApi.str(cert, "sysuuidC")) || isEmpty(StubApi.str(cert, "zprojNo")) || isEmpty(StubApi.str(cert, "zzlxhz"))) {
                    returns.add(bapiReturn("E", "证照" + nullToEmpty(StubApi.str(cert, "sysuuidC")) + "缺少项目或证照类型"));
                    continue;
                }
                cert.addProperty("typeLabel", e.getValue());
                certs.add(cert);
            }
        }
        if (certs.isEmpty() && returns.size() == 0) {
            returns.add(bapiReturn("E", "没有要提交的证照"));
        }
        if (returns.size() > 0) {
            JsonObject reply = StubApi.failure("提交失败：", -1);
            reply.add("data", returns);
            return StubServer.Response.json(reply);
        }
        String now = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
        JsonObject user = userRow(store, req);
        List<String> uuids = new ArrayList<>();
        for (JsonObject cert : certs) {
            uuids.add(StubApi.str(cert, "sysuuidC"));
        }
        store.delete("kfbjCerts", "sysuuidC", uuids);
        store.delete("kfbjInstalRefers", "sysuuidC", uuids);
        store.delete("kfbjMansionRefers", "sysuuidC", uuids);
        store.delete("kfbjZps125", "sysuuidC", uuids);
        if (!"D".equals(task)) {
            for (JsonObject cert : certs) {
                String status = "S".equals(task) ? "110" : "100";
                cert.addProperty("status", status);
                cert.addProperty("changedTs", now);
                if (isEmpty(StubApi.str(cert, "createdTs"))) {
                    cert.addProperty("createdTs", now);
                }
                store.collection("kfbjCerts").add(cert);
                int index = 0;
                for (JsonObject earlier : rows(store, "kfbjLogs", "sysuuidC", single(StubApi.str(cert, "sysuuidC")))) {
                    index = Math.max(index, parseInt(StubApi.str(earlier, "index"), 0));
                }
                JsonObject log = new JsonObject();
                log.addProperty("sysuuidC", StubApi.str(cert, "sysuuidC"));
                log.addProperty("index", index + 1);
                log.addProperty("handleTime", now);
                log.addProperty("statusValue", "S".equals(task) ? 1 : 100);
                log.addProperty("ccName", "");
                log.addProperty("name", user == null ? "" : StubApi.str(user, "name"));
                log.addProperty("operation", "S".equals(task) ? "提交" : "上传");
                log.addProperty("step", "录入人");
                log.addProperty("remark", "");
                log.addProperty("status", status);
                store.collection("kfbjLogs").add(log);
                returns.add(bapiReturn("S", "证照" + StubApi.str(cert, "sysuuidC") + ("S".equals(task) ? "已提交" : "已上传")));
            }
            copyRows(postData.get("glfqs"), store.collection("kfbjInstalRefers"));
            copyRows(postData.get("gllds"), store.collection("kfbjMansionRefers"));
            copyRows(postData.get("glgtzs"), store.collection("kfbjZps125"));
            JsonElement attaches = postData.get("glfjs");
            copyRows(attaches, store.collection("kfbjAttaches"));
        }
        return ok("提交成功", returns);
    }

    /**
     * Keeps an uploaded certificate attachment (its file under a new attach id, plAttachid) for
     * the certificate named by the form field extkey.
     */
    private static StubServer.Response uploadAttachment(StubStore store, StubServer.Request req) throws IOException {
        String extkey = formField(req, "extkey");
        if (isEmpty(extkey)) {
            return fail("缺少附件标识");
        }
        for (StubApi.Multipart.Part part : StubApi.Multipart.parse(req.contentType, req.body)) {
            if (part.fileName == null) {
                continue;
            }
            String key = store.putFile(part.fileName, part.data);
            JsonObject attach = new JsonObject();
            attach.addProperty("fileName", part.fileName);
            int dot = part.fileName.lastIndexOf('.');
            attach.addProperty("fileExtension", dot < 0 ? "" : part.fileName.substring(dot + 1));
            attach.addProperty("plAttachid", key);
            attach.addProperty("sysuuidC", extkey);
            store.collection("kfbjAttaches").add(attach);
            JsonObject data = new JsonObject();
            data.addProperty("plAttachid", key);
            data.addProperty("extObjKey", extkey);
            return ok("上传成功", data);
        }
        return fail("没有收到文件");
    }

    /**
     * Deletes an uploaded certificate attachment (form field plAttachid) with its file; the
     * certificate's change time moves on so a later sync carries it. Refused while the
     * certificate is in review or audited.
     */
    private static StubServer.Response deleteAttachment(StubStore store, StubServer.Request req) throws IOException {
        String id = formField(req, "plAttachid");
        JsonObject attach = first(store, "kfbjAttaches", "plAttachid", id);
        if (attach == null) {
            return fail("附件不存在");
        }
        JsonObject cert = first(store, "kfbjCerts", "sysuuidC", StubApi.str(attach, "sysuuidC"));
        if (cert != null && Arrays.asList("110", "115", "210", "120", "230").contains(StubApi.str(cert, "status"))) {
            return fail("证照审核中或已审核，附件不可删除");
        }
        store.delete("kfbjAttaches", "plAttachid", single(id));
        store.deleteFile(id);
        if (cert != null) {
            cert.addProperty("changedTs", new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()));
        }
        return ok("删除成功", JsonNull.INSTANCE);
    }

    // ---- development: certificate types, land certificates and image progress ----

    /** The certificate types (zzlxList) for a user with development rights. */
    private static StubServer.Response certTypes(StubStore store, StubServer.Request req) {
        if (first(store, "kfbjUserFlags", "userCode", userOf(store, req)) == null) {
            return fail("没有开发报建权限");
        }
        return ok(wrap("zzlxList", store.collection("kfbjCertTypes").deepCopy()));
    }

    /**
     * The land certificates (zzdjGtzList) of project param.ivZprojNo: its land use certificates
     * (Z001) with a licence number that are not deleted.
     */
    private static StubServer.Response landCertificates(StubStore store, StubServer.Request req) {
        String projNo = req.field("ivZprojNo");
        if (first(store, "kfbjProjects", "zprojNo", projNo) == null) {
            return fail("项目不存在");
        }
        JsonArray out = new JsonArray();
        for (JsonObject cert : rows(store, "kfbjCerts", "zprojNo", single(projNo))) {
            if ("Z001".equals(StubApi.str(cert, "zzlxhz")) && !"X".equals(StubApi.str(cert, "zflgDel"))
                    && !isEmpty(StubApi.str(cert, "zlicenceId"))) {
                JsonObject row = new JsonObject();
                for (String f : new String[]{"zprojNo", "zlicenceId", "zfzjg", "zlicenceRq"}) {
                    row.addProperty(f, StubApi.str(cert, f));
                }
                out.add(row);
            }
        }
        return ok(wrap("zzdjGtzList", out));
    }

    /**
     * The image progress of building param.ivZmansionNo: its photos (fjList) and the progress of
     * each of its units (jdList, with the unit's name).
     */
    private static StubServer.Response mansionProgress(StubStore store, StubServer.Request req) {
        String mansionNo = req.field("ivZmansionNo");
        if (first(store, "kfbjMansions", "zmansionNo", mansionNo) == null) {
            return fail("楼栋不存在");
        }
        JsonArray progress = new JsonArray();
        for (JsonObject unit : rows(store, "kfbjUnits", "zmansionNo", single(mansionNo))) {
            JsonObject p = first(store, "kfbjUnitProgress", "zunitNo", StubApi.str(unit, "zunitNo"));
            if (p != null) {
                JsonObject row = p.deepCopy();
                row.addProperty("zunitName", StubApi.str(unit, "zunitName"));
                progress.add(row);
            }
        }
        JsonObject data = new JsonObject();
        data.add("fjList", array(rows(store, "kfbjMansionPhotos", "zmansionNo", single(mansionNo))));
        data.add("jdList", progress);
        return ok(data);
    }

    // ---- progress reports ----

    /**
     * One page (param.pageIndex, 20 a page) of the user's progress reports: taskType 1 those
     * waiting for the user, 2 those in approval, 3 one row per contract with finished reports.
     */
    private static StubServer.Response progressTasks(StubStore store, StubServer.Request req) {
        String user = userOf(store, req);
        String taskType = req.field("taskType");
        if (user == null) {
            return fail("用户不存在");
        }
        JsonArray items = new JsonArray();
        List<String> contracts = new ArrayList<>();
        for (JsonElement e : store.collection("progressReports")) {
            JsonObject r = e.getAsJsonObject();
            String state = StubApi.str(r, "state");
            boolean take;
            if ("1".equals(taskType)) {
                take = user.equals(StubApi.str(r, "handlerId")) && !"done".equals(state);
            } else if ("2".equals(taskType)) {
                take = "approving".equals(state);
            } else if ("3".equals(taskType)) {
                take = "done".equals(state) && !contracts.contains(StubApi.str(r, "contractId"));
                if (take) {
                    contracts.add(StubApi.str(r, "contractId"));
                }
            } else {
                return fail("任务类型有误");
            }
            if (!take) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("id", StubApi.str(r, "id"));
            item.addProperty("title", "3".equals(taskType) ? StubApi.str(r, "contractName") : StubApi.str(r, "title"));
            item.addProperty("operateDate", StubApi.str(r, "operateDate"));
            item.addProperty("contractId", StubApi.str(r, "contractId"));
            item.addProperty("contractName", StubApi.str(r, "contractName"));
            items.add(item);
        }
        int page = parseInt(req.field("pageIndex"), 1);
        JsonObject data = new JsonObject();
        data.addProperty("total", items.size());
        data.addProperty("currentPageNumber", page);
        data.add("items", page(items, page));
        return ok(data);
    }

    /** The finished progress reports of param.contractId. */
    private static StubServer.Response progressOfContract(StubStore store, StubServer.Request req) {
        String contractId = req.field("contractId");
        JsonArray out = new JsonArray();
        for (JsonObject r : rows(store, "progressReports", "contractId", single(contractId))) {
            if (!"done".equals(StubApi.str(r, "state"))) {
                continue;
            }
            JsonObject child = new JsonObject();
            child.addProperty("id", StubApi.str(r, "id"));
            child.addProperty("contractId", contractId);
            child.addProperty("name", StubApi.str(r, "name"));
            child.addProperty("serialNumber", StubApi.str(r, "serialNumber"));
            child.addProperty("sendTime", StubApi.str(r, "sendTime"));
            out.add(child);
        }
        return ok(out);
    }

    /** One progress report as stored (param.id). */
    private static StubServer.Response progressInfo(StubStore store, StubServer.Request req) {
        JsonObject r = first(store, "progressReports", "id", req.field("id"));
        if (r == null) {
            return fail("进度上报不存在");
        }
        return ok(r.deepCopy());
    }

    /** The WBS tree (groups and buildings) of param.contractId. */
    private static StubServer.Response progressBuildings(StubStore store, StubServer.Request req) {
        List<JsonObject> rows = rows(store, "progressBuildings", "contractId", single(req.field("contractId")));
        if (rows.isEmpty()) {
            return fail("该合同没有楼栋信息");
        }
        return ok(wrap("tree", array(rows)));
    }

    /** The ERP rule of param.contractId for the breach choice param.isBreak. */
    private static StubServer.Response progressRule(StubStore store, StubServer.Request req) {
        String isBreak = req.field("isBreak");
        if (isBreak == null) {
            return fail("请选择是否违约");
        }
        for (JsonObject rule : rows(store, "progressRules", "contractId", single(req.field("contractId")))) {
            if (isBreak.equals(StubApi.str(rule, "isBreak"))) {
                JsonObject data = new JsonObject();
                data.addProperty("rule", StubApi.str(rule, "rule"));
                data.addProperty("ruleText", StubApi.str(rule, "ruleText"));
                return ok(data);
            }
        }
        return ok(JsonNull.INSTANCE);
    }

    /**
     * The ERP contacts of param.projectId under param.rule whose name holds param.name, for the
     * user param.userId names: none when that is not the user of the request.
     */
    private static StubServer.Response progressPeople(StubStore store, StubServer.Request req) {
        String rule = req.field("rule");
        String name = nullToEmpty(req.field("name"));
        JsonArray out = new JsonArray();
        if (!String.valueOf(userOf(store, req)).equals(StubApi.str(req.block("param"), "userId"))) {
            return ok(out);
        }
        for (JsonObject p : rows(store, "progressPeople", "projectId", single(req.field("projectId")))) {
            if (rule != null && rule.equals(StubApi.str(p, "rule")) && nullToEmpty(StubApi.str(p, "nameText")).contains(name)) {
                out.add(p.deepCopy());
            }
        }
        return ok(out);
    }

    /**
     * Takes the filled-in report (param.id with its name, content, people, rule and buildings)
     * and sends it into approval.
     */
    private static StubServer.Response progressGiveAway(StubStore store, StubServer.Request req) {
        JsonObject r = first(store, "progressReports", "id", req.field("id"));
        if (r == null) {
            return fail("进度上报不存在");
        }
        if (!"giveAway".equals(StubApi.str(r, "state"))) {
            return fail("该进度上报已分发");
        }
        JsonObject param = req.block("param");
        for (String f : new String[]{"name", "content", "remarks", "engineerId1", "engineerId2", "engineerManagerId",
                "departManagerId", "minTechengineerId", "engineer1Name", "engineer2Name", "engineerManagerName",
                "departManagerName", "minTechengineerName", "rule", "ruleName", "buildingJson"}) {
            if (isEmpty(StubApi.str(param, f))) {
                return fail("缺少" + f);
            }
            r.addProperty(f, StubApi.str(param, f));
        }
        JsonElement isBreak = param.get("isBreak");
        r.add("isBreak", isBreak == null ? JsonNull.INSTANCE : isBreak.deepCopy());
        r.addProperty("state", "approving");
        r.addProperty("isGiveAway", false);
        r.addProperty("isApproveing", true);
        r.addProperty("handlerId", StubApi.str(param, "departManagerId"));
        r.addProperty("operateDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        return ok("分发成功", JsonNull.INSTANCE);
    }

    /** Approves (the report is finished) or overrules (back to be filled in) param.id. */
    private static StubServer.Response progressDecide(StubStore store, StubServer.Request req, boolean approve) {
        JsonObject r = first(store, "progressReports", "id", req.field("id"));
        if (r == null || !"approving".equals(StubApi.str(r, "state"))) {
            return fail("该进度上报不在审批中");
        }
        r.addProperty("state", approve ? "done" : "giveAway");
        r.addProperty("isApproveing", false);
        r.addProperty("isGiveAway", !approve);
        r.addProperty("lastDescription", nullToEmpty(req.field("description")));
        return ok(approve ? "审批通过" : "已驳回", JsonNull.INSTANCE);
    }

    // ---- project pricing ----

    /** One page (param.pageIndex) of the user's pricing tasks of param.taskType. */
    private static StubServer.Response corePrices(StubStore store, StubServer.Request req) {
        String user = userOf(store, req);
        String taskType = req.field("taskType");
        JsonArray items = new JsonArray();
        for (JsonElement e : store.collection("corePrices")) {
            JsonObject p = e.getAsJsonObject();
            if (user != null && user.equals(StubApi.str(p, "handlerId")) && taskType != null && taskType.equals(StubApi.str(p, "taskType"))) {
                JsonObject item = new JsonObject();
                item.addProperty("id", StubApi.str(p, "id"));
                item.addProperty("title", StubApi.str(p, "title"));
                item.addProperty("operateDate", StubApi.str(p, "operateDate"));
                items.add(item);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", items.size());
        data.add("items", page(items, parseInt(req.field("pageIndex"), 1)));
        return ok(data);
    }

    /** One pricing application as stored (param.id). */
    private static StubServer.Response corePriceDetail(StubStore store, StubServer.Request req) {
        JsonObject p = first(store, "corePrices", "id", req.field("id"));
        if (p == null) {
            return fail("核价申请不存在");
        }
        return ok(p.deepCopy());
    }

    // ---- development: time line warnings, month plans and recalls ----

    /**
     * The time line warnings (kfbjJdyjList) of the projects in postData.itZprojs, with the
     * buildings of each (kfbjJdyjLdList, joined by zxh).
     */
    private static StubServer.Response warnings(StubStore store, StubServer.Request req) {
        List<String> nos = projectNos(req);
        if (nos.isEmpty()) {
            return fail("请选择项目");
        }
        JsonArray records = new JsonArray();
        List<String> keys = new ArrayList<>();
        for (JsonObject w : rows(store, "kfbjWarnings", "zprojNo", nos)) {
            records.add(w.deepCopy());
            keys.add(StubApi.str(w, "zxh"));
        }
        JsonObject data = new JsonObject();
        data.add("kfbjJdyjList", records);
        data.add("kfbjJdyjLdList", array(rows(store, "kfbjWarningMansions", "zxh", keys)));
        return ok(data);
    }

    /**
     * Whether the buildings of postData.zmansions may get a new certificate of type param.ivZzlxhz
     * in project param.ivZprojNo: refused while a certificate of that type on one of them is in
     * review (status 110, 115 or 210). On saving (checkSaveData) the certificate being saved
     * (param.ivUuid) is not counted.
     */
    private static StubServer.Response checkMansions(StubStore store, StubServer.Request req, String saving) {
        String projNo = req.field("ivZprojNo");
        String type = req.field("ivZzlxhz");
        JsonElement posted = req.block("postData").get("zmansions");
        boolean none = posted == null || !posted.isJsonArray() || posted.getAsJsonArray().size() == 0;
        // a certificate may be saved without buildings (one of phases, Z011)
        if (isEmpty(projNo) || isEmpty(type) || none && saving == null) {
            return fail("请选择项目、证照类型和楼栋");
        }
        List<String> mansions = new ArrayList<>();
        for (JsonElement e : none ? new JsonArray() : posted.getAsJsonArray()) {
            mansions.add(e.isJsonObject() ? StubApi.str(e.getAsJsonObject(), "zmansionNo") : null);
        }
        StringBuilder busy = new StringBuilder();
        for (JsonObject cert : rows(store, "kfbjCerts", "zprojNo", single(projNo))) {
            String status = StubApi.str(cert, "status");
            if (!type.equals(StubApi.str(cert, "zzlxhz")) || !Arrays.asList("110", "115", "210").contains(status)
                    || StubApi.str(cert, "sysuuidC").equals(saving)) {
                continue;
            }
            for (JsonObject ref : rows(store, "kfbjMansionRefers", "sysuuidC", single(StubApi.str(cert, "sysuuidC")))) {
                if (mansions.contains(StubApi.str(ref, "aoidH004"))) {
                    busy.append(busy.length() > 0 ? "，" : "").append(nullToEmpty(StubApi.str(ref, "aoidH004Txt")));
                }
            }
        }
        if (busy.length() > 0) {
            return fail(busy + "的证照在审核中");
        }
        return ok(new JsonArray());
    }

    /** The month plan (kfbjYdjhList) of project param.ivZprojNo in year param.ivGjahr, month param.ivMonat. */
    private static StubServer.Response monthPlans(StubStore store, StubServer.Request req) {
        String projNo = req.field("ivZprojNo");
        int year = parseInt(req.field("ivGjahr"), -1);
        int month = parseInt(req.field("ivMonat"), -1);
        if (isEmpty(projNo) || year < 0 || month < 1 || month > 12) {
            return fail("请选择项目和月份");
        }
        JsonArray plans = new JsonArray();
        for (JsonObject plan : rows(store, "kfbjMonthPlans", "zprojNo", single(projNo))) {
            if (parseInt(StubApi.str(plan, "gjahr"), -2) == year && parseInt(StubApi.str(plan, "monat"), -2) == month) {
                plans.add(plan.deepCopy());
            }
        }
        return ok(wrap("kfbjYdjhList", plans));
    }

    /**
     * A recall (param.ivFlag R) of the audited certificates in postData.apptosaps: each goes back
     * to the editor (status 150) with a time line entry holding the reason. A certificate that is
     * not audited (status 120 or 230) is refused with a message for it.
     */
    private static StubServer.Response recall(StubStore store, StubServer.Request req) {
        JsonElement posted = req.block("postData").get("apptosaps");
        JsonArray returns = new JsonArray();
        List<JsonObject> certs = new ArrayList<>();
        if (!"R".equals(req.field("ivFlag")) || posted == null || !posted.isJsonArray() || posted.getAsJsonArray().size() == 0) {
            returns.add(bapiReturn("E", "没有要撤回的证照"));
        } else {
            for (JsonElement e : posted.getAsJsonArray()) {
                JsonObject item = e.getAsJsonObject();
                JsonObject cert = first(store, "kfbjCerts", "sysuuidC", StubApi.str(item, "sysuuidC"));
                if (cert == null || !Arrays.asList("120", "230").contains(StubApi.str(cert, "status"))) {
                    returns.add(bapiReturn("E", "证照" + nullToEmpty(StubApi.str(item, "sysuuidC")) + "不可撤回"));
                } else if (isEmpty(StubApi.str(item, "reason"))) {
                    returns.add(bapiReturn("E", "请填写撤回原因"));
                } else {
                    certs.add(cert);
                }
            }
        }
        if (returns.size() > 0) {
            JsonObject reply = StubApi.failure("撤回失败：", -1);
            reply.add("data", returns);
            return StubServer.Response.json(reply);
        }
        String now = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
        JsonObject user = userRow(store, req);
        for (int i = 0; i < certs.size(); i++) {
            JsonObject cert = certs.get(i);
            String uuid = StubApi.str(cert, "sysuuidC");
            cert.addProperty("status", "150");
            cert.addProperty("changedTs", now);
            int index = 0;
            for (JsonObject earlier : rows(store, "kfbjLogs", "sysuuidC", single(uuid))) {
                index = Math.max(index, parseInt(StubApi.str(earlier, "index"), 0));
            }
            JsonObject log = new JsonObject();
            log.addProperty("sysuuidC", uuid);
            log.addProperty("index", index + 1);
            log.addProperty("handleTime", now);
            log.addProperty("statusValue", 1);
            log.addProperty("ccName", "");
            log.addProperty("name", user == null ? "" : StubApi.str(user, "name"));
            log.addProperty("operation", "撤回");
            log.addProperty("step", "录入人");
            log.addProperty("remark", StubApi.str(posted.getAsJsonArray().get(i).getAsJsonObject(), "reason"));
            log.addProperty("status", "150");
            store.collection("kfbjLogs").add(log);
            returns.add(bapiReturn("S", "证照" + uuid + "已撤回"));
        }
        return ok("撤回成功", returns);
    }

    // ---- helpers ----

    private static synchronized void load(StubStore store) throws IOException {
        JsonArray marker = store.collection("developmentLoaded");
        if (marker.size() > 0) {
            return;
        }
        JsonObject tables = read().getAsJsonObject("collections");
        for (Map.Entry<String, JsonElement> e : tables.entrySet()) {
            store.collection(e.getKey()).addAll(e.getValue().getAsJsonArray().deepCopy());
        }
        // an attachment shipped with its content: the file goes to the file store under its attach id
        for (JsonElement e : store.collection("kfbjAttaches")) {
            JsonObject attach = e.getAsJsonObject();
            if (attach.has("content")) {
                store.putFileAt(StubApi.str(attach, "plAttachid"), attach.remove("content").getAsString().getBytes(StandardCharsets.UTF_8));
            }
        }
        for (JsonElement e : store.collection("kfbjMansionPhotos")) {
            JsonObject photo = e.getAsJsonObject();
            store.putFileAt(StubApi.str(photo, "plAttachid"), java.util.Base64.getDecoder().decode(photo.remove("contentBase64").getAsString()));
        }
        marker.add(new JsonObject());
    }

    private static JsonObject read() throws IOException {
        return StubStore.readPart(DATA_FILE, DATA_PATH);
    }

    /** The user of the request: its session, else info.uid, param.userId or param.userCode. */
    private static JsonObject userRow(StubStore store, StubServer.Request req) {
        JsonObject info = req.block("info");
        JsonObject user = store.sessionUser(StubApi.str(info, "token"));
        if (user != null) {
            return user;
        }
        for (String id : new String[]{req.field("userCode"), req.field("userId"), StubApi.str(info, "uid")}) {
            user = store.findUser("id", id);
            if (user != null) {
                return user;
            }
        }
        return null;
    }

    private static String userOf(StubStore store, StubServer.Request req) {
        JsonObject user = userRow(store, req);
        return user == null ? null : StubApi.str(user, "id");
    }

    /** The project numbers of postData.itZprojs. */
    private static List<String> projectNos(StubServer.Request req) {
        List<String> out = new ArrayList<>();
        JsonElement list = req.block("postData").get("itZprojs");
        if (list != null && list.isJsonArray()) {
            for (JsonElement e : list.getAsJsonArray()) {
                String no = e.isJsonObject() ? StubApi.str(e.getAsJsonObject(), "zprojNo") : null;
                if (!isEmpty(no)) {
                    out.add(no);
                }
            }
        }
        return out;
    }

    static String formField(StubServer.Request req, String name) {
        if (!req.isMultipart()) {
            return req.field(name);
        }
        for (StubApi.Multipart.Part part : StubApi.Multipart.parse(req.contentType, req.body)) {
            if (part.fileName == null && name.equals(part.name)) {
                return new String(part.data, StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static List<JsonObject> rows(StubStore store, String collection, String field, List<String> values) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : store.collection(collection)) {
            JsonObject row = e.getAsJsonObject();
            if (values.contains(StubApi.str(row, field))) {
                out.add(row);
            }
        }
        return out;
    }

    private static JsonObject first(StubStore store, String collection, String field, String value) {
        if (value == null) {
            return null;
        }
        List<JsonObject> found = rows(store, collection, field, single(value));
        return found.isEmpty() ? null : found.get(0);
    }

    private static List<String> single(String value) {
        List<String> out = new ArrayList<>();
        if (value != null) {
            out.add(value);
        }
        return out;
    }

    private static JsonArray array(List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        for (JsonObject row : rows) {
            JsonObject copy = row.deepCopy();
            copy.remove("contractId");
            out.add(copy);
        }
        return out;
    }

    private static void copyRows(JsonElement posted, JsonArray into) {
        if (posted != null && posted.isJsonArray()) {
            for (JsonElement e : posted.getAsJsonArray()) {
                into.add(e.deepCopy());
            }
        }
    }

    private static JsonArray page(JsonArray items, int page) {
        JsonArray out = new JsonArray();
        for (int i = (Math.max(page, 1) - 1) * PAGE_SIZE; i < items.size() && out.size() < PAGE_SIZE; i++) {
            out.add(items.get(i));
        }
        return out;
    }

    private static JsonObject wrap(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private static JsonObject bapiReturn(String type, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("message", message);
        return o;
    }

    static int parseInt(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    private static StubServer.Response ok(JsonElement data) {
        return ok("成功", data);
    }

    private static StubServer.Response ok(String message, JsonElement data) {
        return StubServer.Response.json(StubApi.success(message, data));
    }

    private static StubServer.Response fail(String message) {
        return StubServer.Response.json(StubApi.failure(message, -1));
    }
}
