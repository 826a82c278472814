/*
 * Static helpers for the inspection screens. They map the stored role string to Role values and
 * two-digit codes to descriptions. They also load the current user's projects, building a fresh
 * UserMgr and ProjectMgr on every call. The class has a private constructor and is never
 * instantiated.
 */
package com.alrebex.roomacceptance.ui.constructioninspection.helper;

import android.content.Context;
import android.text.TextUtils;

import com.alrebex.roomacceptance.mgr.AppSettings;
import com.alrebex.roomacceptance.mgr.constructioninspection.ProjectMgr;
import com.alrebex.roomacceptance.mgr.constructioninspection.UserMgr;
import com.alrebex.roomacceptance.model.ConstructionInspectionProject;
import com.alrebex.roomacceptance.model.ConstructionInspectionUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InspectionUtils {

    /**
     * Filled once by the static block; codes starting with 1 describe party-A posts and codes
     * starting with 2 describe party-B posts.
     */
    private static final Map<String, String> codeDescriptions = new HashMap<>();

    public static String getDefaultText() {
        return "";
    }

    static {
        codeDescriptions.put("11","工程部发起人/甲方工程师");
        codeDescriptions.put("12","甲方项目经理");
        codeDescriptions.put("13","甲方经理");
        codeDescriptions.put("14","甲方资料员");
        codeDescriptions.put("21","施工单位发起人/乙方施工员");
        codeDescriptions.put("22","乙方项目经理");
        codeDescriptions.put("23","乙方经理");
        codeDescriptions.put("24","乙方资料员");
    }

    /**
     * Matching is by substring, so the codes may appear in the role string in any order and with
     * any separator. Example: "300,100" gives [CONSTRUCTION_CREW, DOCUMENTER], always in the order
     * checked here.
     */
    public static List<Role> getCurrentRoles() {
        List<Role> roles = new ArrayList<>(2);
        String role = AppSettings.getRole();
        if (role.contains("100")) {
            roles.add(Role.CONSTRUCTION_CREW);
        }
        if (role.contains("200")) {
            roles.add(Role.PARTY_B_MANAGER);
        }
        if (role.contains("300")) {
            roles.add(Role.DOCUMENTER);
        }
        if (role.contains("400")) {
            roles.add(Role.MATERIAL_MAN);
        }
        if (role.contains("500")) {
            roles.add(Role.SERVICE_MANAGER);
        }
        if (role.contains("900")) {
            roles.add(Role.FINANCE_MAN);
        }
        return roles;
    }

    /**
     * Unknown codes give Role.NONE; a null code makes the String switch throw
     * NullPointerException.
     */
    public static Role getRoleByCode(String roleCode) {
        switch (roleCode) {
            case "100":
                return Role.CONSTRUCTION_CREW;
            case "200":
                return Role.PARTY_B_MANAGER;
            case "300":
                return Role.DOCUMENTER;
            case "400":
                return Role.MATERIAL_MAN;
            case "500":
                return Role.SERVICE_MANAGER;
            case "900":
                return Role.FINANCE_MAN;
        }
        return Role.NONE;
    }

    public static boolean accepts(String operation) {
        return true;
    }

    public static List<ConstructionInspectionProject> getProjects(Context context) {
        // Each call creates new manager objects, so results reflect the stored data at the time of
        // the call.
        UserMgr userMgr = new UserMgr(context);
        ConstructionInspectionUser currentUser = userMgr.getCurrentUser();
        ProjectMgr projectMgr = new ProjectMgr(context);
        return projectMgr.getProjectsForUser(currentUser);
    }

    public static List<String> getProjectNos(Context context) {
        List<ConstructionInspectionProject> projects = getProjects(context);
        List<String> projectNos = new ArrayList<>();
        for (ConstructionInspectionProject project:
             projects) {
            // Project numbers keep the order of the list returned by ProjectMgr.
            projectNos.add(project.getZprojNo());
        }
        return projectNos;
    }

    /**
     * TextUtils.equals treats two nulls as equal. If no project number matches, the first
     * project's name is returned, and an empty project list makes get(0) throw
     * IndexOutOfBoundsException.
     */
    public static String getProjectName(Context context, String projNo) {
        List<ConstructionInspectionProject> projects = getProjects(context);
        for (ConstructionInspectionProject project: projects) {
            if (TextUtils.equals(project.getZprojNo(), projNo)) {
                return project.getZprojName();
            }
        }
        return projects.get(0).getZprojName();
    }

    private InspectionUtils() {
    }
    
    /**
     * Unknown or null codes give an empty string rather than null.
     */
    public static String getCodeDesc(String code){
        if (codeDescriptions.get(code) != null) {
            return codeDescriptions.get(code);
        } else {
            return "";
        }
    }

    /**
     * 当前用户是否为"项目经理"
     */
    public static boolean isPartyBManager(String currentRole) {

        // Comparing from the constant side means a null role yields false instead of throwing.
        return Role.PARTY_B_MANAGER.code.equals(currentRole);
    }

    public static ConstructionInspectionUser getCurrentUser(Context context) {
        UserMgr userMgr = new UserMgr(context);
        ConstructionInspectionUser currentUser = userMgr.getCurrentUser();
        return currentUser;
    }
}
