/*
 * Opens the app's SQLite database through ORMLite and migrates its schema from one stored version
 * to the next. getHelper builds one shared helper. It first loads ConfigRead and copies the
 * database name, version and entity class list into static fields, and only then lets
 * OpenHelperManager construct the helper, because the constructor reads those fields. On a first
 * install onCreate creates a table for each configured class. On a version increase onUpgrade runs
 * updateDatabase, which falls through the updateDataBaseVn steps from the stored version to the
 * end and then runs updateDataBaseV26. Steps add columns through addColumn, which tolerates
 * columns already present, and rebuild tables through dropTable followed by
 * createTableIfNotExists, which discards their rows.
 */
package com.alrebex.common.database.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.alrebex.roomacceptance.model.BeansInfo;
import com.alrebex.roomacceptance.model.Building;
import com.alrebex.roomacceptance.model.BuildingUnitModel;
import com.alrebex.roomacceptance.model.CCProblemModel;
import com.alrebex.roomacceptance.model.CIBaseQryBwInfo;
import com.alrebex.roomacceptance.model.CIBaseQryBylbInfo;
import com.alrebex.roomacceptance.model.CIBaseQryFxgcInfo;
import com.alrebex.roomacceptance.model.CIBaseQryJcxInfo;
import com.alrebex.roomacceptance.model.CIBaseQryWtlxInfo;
import com.alrebex.roomacceptance.model.CIBaseQryZfbgcInfo;
import com.alrebex.roomacceptance.model.CIProblemImage;
import com.alrebex.roomacceptance.model.CIProblemPhoto;
import com.alrebex.roomacceptance.model.CategoryInfo;
import com.alrebex.roomacceptance.model.CcCheckStatusInfo;
import com.alrebex.roomacceptance.model.CcCheckTypeInfo;
import com.alrebex.roomacceptance.model.CcDocumentFileModel;
import com.alrebex.roomacceptance.model.CcProblemStatusInfo;
import com.alrebex.roomacceptance.model.CcRoleModel;
import com.alrebex.roomacceptance.model.CcpApplyCompleteModel;
import com.alrebex.roomacceptance.model.CheckAndAcceptBean;
import com.alrebex.roomacceptance.model.CheckBulidQryInfo;
import com.alrebex.roomacceptance.model.CheckBulidQryLeveltwoInfo;
import com.alrebex.roomacceptance.model.CheckItemInfo;
import com.alrebex.roomacceptance.model.CheckListInfo;
import com.alrebex.roomacceptance.model.CheckListJcxDetailInfo;
import com.alrebex.roomacceptance.model.CheckListQuestionTypeInfo;
import com.alrebex.roomacceptance.model.CheckProjectInfo;
import com.alrebex.roomacceptance.model.CiProFloorModel;
import com.alrebex.roomacceptance.model.CiQuestionModel;
import com.alrebex.roomacceptance.model.CiQuestionTypeModel;
import com.alrebex.roomacceptance.model.ConstructionInfo;
import com.alrebex.roomacceptance.model.ConstructionInspectionPhase;
import com.alrebex.roomacceptance.model.ConstructionInspectionProject;
import com.alrebex.roomacceptance.model.ConstructionInspectionUnit;
import com.alrebex.roomacceptance.model.ConstructionInspectionUser;
import com.alrebex.roomacceptance.model.EtHt;
import com.alrebex.roomacceptance.model.EtHtXmjl;
import com.alrebex.roomacceptance.model.EtKfbjJdyj;
import com.alrebex.roomacceptance.model.EtKfbjJdyjLd;
import com.alrebex.roomacceptance.model.EtSgdwlb;
import com.alrebex.roomacceptance.model.EtXmjlhtqx;
import com.alrebex.roomacceptance.model.EtXmjlldqx;
import com.alrebex.roomacceptance.model.EtYbHt;
import com.alrebex.roomacceptance.model.EtYbLd;
import com.alrebex.roomacceptance.model.Floor;
import com.alrebex.roomacceptance.model.FloorRoomMap;
import com.alrebex.roomacceptance.model.GCQZAttachment;
import com.alrebex.roomacceptance.model.IPBacklogFile;
import com.alrebex.roomacceptance.model.IPBacklogInfo;
import com.alrebex.roomacceptance.model.IPBacklogMansionInfo;
import com.alrebex.roomacceptance.model.IPBacklogProjectInfo;
import com.alrebex.roomacceptance.model.IPBeanEditRecordInfo;
import com.alrebex.roomacceptance.model.IPConstructProcess;
import com.alrebex.roomacceptance.model.IPConstructProcessInfo;
import com.alrebex.roomacceptance.model.IPConstructProcessRange;
import com.alrebex.roomacceptance.model.IPConstructionUnitInfo;
import com.alrebex.roomacceptance.model.IPContractHandedConfigFxlx;
import com.alrebex.roomacceptance.model.IPContractHandedConfigPtjd;
import com.alrebex.roomacceptance.model.IPContractHandedConfigPtlx;
import com.alrebex.roomacceptance.model.IPContractHandedLicense;
import com.alrebex.roomacceptance.model.IPContractHandedMansionRisk;
import com.alrebex.roomacceptance.model.IPContractHandedMatching;
import com.alrebex.roomacceptance.model.IPContractHandedProjectData;
import com.alrebex.roomacceptance.model.IPContractHandedProjectList;
import com.alrebex.roomacceptance.model.IPExpBigType;
import com.alrebex.roomacceptance.model.IPExpLittleType;
import com.alrebex.roomacceptance.model.IPGqmbConfig;
import com.alrebex.roomacceptance.model.IPMzjlxConfig;
import com.alrebex.roomacceptance.model.IPNewOpenProjectCargo;
import com.alrebex.roomacceptance.model.IPNewOpenProjectData;
import com.alrebex.roomacceptance.model.IPNewOpenProjectDataDisplay;
import com.alrebex.roomacceptance.model.IPNewOpenProjectDisplay;
import com.alrebex.roomacceptance.model.IPNewOpenProjectImage;
import com.alrebex.roomacceptance.model.IPNewOpenProjectLbsx;
import com.alrebex.roomacceptance.model.IPNewOpenProjectMansion;
import com.alrebex.roomacceptance.model.IPNewOpenProjectYsl;
import com.alrebex.roomacceptance.model.IPNewOpenProjectYstjList;
import com.alrebex.roomacceptance.model.IPOutofStockRiskProjectData;
import com.alrebex.roomacceptance.model.IPPlanFollowInfo;
import com.alrebex.roomacceptance.model.IPProblemLittleTypeInfo;
import com.alrebex.roomacceptance.model.IPProjectProblem;
import com.alrebex.roomacceptance.model.IPWeeklyConfig;
import com.alrebex.roomacceptance.model.InspectionConfigureModel;
import com.alrebex.roomacceptance.model.InspectionDetailInfo;
import com.alrebex.roomacceptance.model.InspectionInfo;
import com.alrebex.roomacceptance.model.LCMobileApproveSchedule;
import com.alrebex.roomacceptance.model.LCPermission;
import com.alrebex.roomacceptance.model.LCPermissionAccount;
import com.alrebex.roomacceptance.model.LCProjectManager;
import com.alrebex.roomacceptance.model.LCRegisterApproveSchedule;
import com.alrebex.roomacceptance.model.MReportConstruction;
import com.alrebex.roomacceptance.model.MReportConstructionInfo;
import com.alrebex.roomacceptance.model.MajorCheckItem;
import com.alrebex.roomacceptance.model.NoneProblemRoom;
import com.alrebex.roomacceptance.model.OneProjectUnitCheckList;
import com.alrebex.roomacceptance.model.OneProjectUnitCheckPointsList;
import com.alrebex.roomacceptance.model.Problem;
import com.alrebex.roomacceptance.model.ProblemAppNew;
import com.alrebex.roomacceptance.model.ProjectClassifyInfo;
import com.alrebex.roomacceptance.model.ProjectImportantRecheckEditInfo;
import com.alrebex.roomacceptance.model.ProjectImportantRecheckInfo;
import com.alrebex.roomacceptance.model.ProjectImportantRecheckPicInfo;
import com.alrebex.roomacceptance.model.ProjectInfo;
import com.alrebex.roomacceptance.model.QIConfigInfo;
import com.alrebex.roomacceptance.model.QIProblemInfo;
import com.alrebex.roomacceptance.model.QIProblemPhoto;
import com.alrebex.roomacceptance.model.QmBanInfo;
import com.alrebex.roomacceptance.model.QmCheckDetail;
import com.alrebex.roomacceptance.model.QmConstructionPersonInfo;
import com.alrebex.roomacceptance.model.QmConstructionUnit;
import com.alrebex.roomacceptance.model.QmFlrNr;
import com.alrebex.roomacceptance.model.QmHouseCheckProblem;
import com.alrebex.roomacceptance.model.QmHouseHoldRoomStatus;
import com.alrebex.roomacceptance.model.QmHtExcludeBan;
import com.alrebex.roomacceptance.model.QmMYImage;
import com.alrebex.roomacceptance.model.QmMeasure;
import com.alrebex.roomacceptance.model.QmReViewDetail;
import com.alrebex.roomacceptance.model.QmScoreInfo;
import com.alrebex.roomacceptance.model.QmScoreStandard;
import com.alrebex.roomacceptance.model.QmUnitInfo;
import com.alrebex.roomacceptance.model.QualityCheckAccessory;
import com.alrebex.roomacceptance.model.QualityCheckWatchLibraryInfo;
import com.alrebex.roomacceptance.model.QualityManageDataVersion;
import com.alrebex.roomacceptance.model.QuestionRecord;
import com.alrebex.roomacceptance.model.QuestionType;
import com.alrebex.roomacceptance.model.Room;
import com.alrebex.roomacceptance.model.RoomRectify;
import com.alrebex.roomacceptance.model.RoomRectifyConfig;
import com.alrebex.roomacceptance.model.RoomStatus;
import com.alrebex.roomacceptance.model.SGDWLBRel;
import com.alrebex.roomacceptance.model.SSAttachmentInfo;
import com.alrebex.roomacceptance.model.SSFloor;
import com.alrebex.roomacceptance.model.SSPart;
import com.alrebex.roomacceptance.model.Sgdw;
import com.alrebex.roomacceptance.model.SideSupervisionPhotoInfo;
import com.alrebex.roomacceptance.model.SubjectClassifyInfo;
import com.alrebex.roomacceptance.model.SupervisionInfo;
import com.alrebex.roomacceptance.model.UnitInfo;
import com.alrebex.roomacceptance.model.UserZspsGcglPstn;
import com.alrebex.roomacceptance.model.ZInstal;
import com.alrebex.roomacceptance.model.ZLEngineerInfo;
import com.alrebex.roomacceptance.model.ZMansion;
import com.alrebex.roomacceptance.model.ZProject;
import com.alrebex.roomacceptance.model.ZUnit;
import com.alrebex.roomacceptance.model.ZtsRoomInfo;
import com.alrebex.roomacceptance.model.ZzAttach;
import com.alrebex.roomacceptance.model.ZzCertType;
import com.alrebex.roomacceptance.model.ZzGuoTuZheng;
import com.alrebex.roomacceptance.model.ZzInstal;
import com.alrebex.roomacceptance.model.ZzInstalRefer;
import com.alrebex.roomacceptance.model.ZzLog;
import com.alrebex.roomacceptance.model.ZzMansion;
import com.alrebex.roomacceptance.model.ZzMansionRefer;
import com.alrebex.roomacceptance.model.ZzProject;
import com.alrebex.roomacceptance.model.ZzUnit;
import com.alrebex.roomacceptance.model.ZzZps112;
import com.alrebex.roomacceptance.model.ZzZps113;
import com.alrebex.roomacceptance.model.ZzZps125;
import com.alrebex.roomacceptance.model.ZzZps128;
import com.alrebex.roomacceptance.model.ZzZps135;
import com.alrebex.roomacceptance.model.ZzZps173;
import com.alrebex.roomacceptance.model.ZzZps174;
import com.alrebex.roomacceptance.model.ZzZps175;
import com.alrebex.roomacceptance.model.ZzZps79;
import com.alrebex.roomacceptance.model.ZzZps82;
import com.alrebex.roomacceptance.model.ZzZps84;
import com.alrebex.roomacceptance.model.ZzZps85;
import com.alrebex.roomacceptance.model.ZzZps87;
import com.alrebex.roomacceptance.model.ZzZps89;
import com.alrebex.roomacceptance.model.ZzZps90;
import com.alrebex.roomacceptance.model.ZzZps95;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.StorageUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 说明：基础数据库，使用ormlite创建工具类
 *
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String TAG = "DatabaseHelper";
    /**
     * Default file name; init replaces it with the configured name unless that name is the empty
     * string. It is static and mutable because the constructor reads it, so it must hold its final
     * value before the helper is constructed.
     */
    public static String DATABASE_NAME = "sean.db";
    /**
     * Schema version handed to SQLiteOpenHelper; init replaces it with any nonzero configured
     * value. A value above the version stored in an existing file makes the framework call
     * onUpgrade, while a file with no stored version gets onCreate and no upgrade steps at all.
     */
    public static int DATABASE_VERSION = 1;

    /**
     * Process-wide helper, set once by getHelper; getDb reads this field rather than this, so
     * every instance answers with this one's databases.
     */
    private static DatabaseHelper dataHelper = null;
    /**
     * Configuration loaded on the first getHelper call; it is null until then, and getConfig
     * returns it as it stands.
     */
    private static ConfigRead config = null;
    /**
     * Entity classes for which onCreate makes tables and getClassDao hands out DAOs. init never
     * leaves it null, but it is null before the first getHelper call, which is why getClassDao
     * checks for null.
     */
    private static List<Class<?>> list = null;

    /**
     * The file path is StorageUtils.getDbPath applied to DATABASE_NAME, and the version is
     * DATABASE_VERSION, both read at the moment of construction; a helper built before init has
     * run opens "sean.db" at version 1 whatever the configuration says. The null argument selects
     * the default cursor factory.
     */
    public DatabaseHelper(Context context) {
        super(context, StorageUtils.getDbPath(DATABASE_NAME), null, DATABASE_VERSION);
    }

    /**
     * Returns the shared helper, creating it on the first call only. Later calls skip the
     * configuration entirely, so the context passed on a later call, or a configuration change
     * after the first call, has no effect on the name, version or class list.
     */
    public static DatabaseHelper getHelper(Context context) {
        Logger.infoLongWithTag(TAG, "getHelper: dataHelper= " + dataHelper);
        if (null == dataHelper) {
            // ConfigRead must be loaded before init, since init reads every setting from it.
            config = ConfigRead.getInstance(context);
            // init runs before OpenHelperManager.getHelper because that call constructs the helper
            // and the constructor reads DATABASE_NAME and DATABASE_VERSION; swapping the two lines
            // would open the default file at version 1.
            init();
            // OpenHelperManager instantiates DatabaseHelper through its Context constructor; the
            // instance is kept in the static field so the next call returns it without touching
            // the configuration again.
            dataHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        }
        return dataHelper;
    }

    /**
     * Copies the configuration into the static fields and keeps each default where the
     * configuration gives no value.
     */
    private static void init() {
        Logger.infoLongWithTag(TAG, "init: ========= ");

        // An empty configured name keeps "sean.db". A null name also passes this test, because
        // equals on a null argument returns false, so DATABASE_NAME would become null.
        if (!"".equals(config.getDatabaseName())) {
            DATABASE_NAME = config.getDatabaseName(); // 数据库名称
        }
        // Zero stands for no configured version, so the default 1 stays; a configured 26, for
        // example, replaces it, and a file stored at 25 is then upgraded through V25 and V26.
        if (0 != config.getDatabaseVersion()) {
            DATABASE_VERSION = config.getDatabaseVersion(); // 数据库版本号
        }
        // A missing class list becomes an empty list, so onCreate creates no tables and
        // getClassDao returns null for every class, instead of either of them failing on null.
        if (null != config.getDatabaseClass()) {
            list = config.getDatabaseClass();
        } else {
            list = new ArrayList<Class<?>>();
        }
    }

    /**
     * Returns the ConfigRead loaded by the first getHelper call, or null if getHelper has not run
     * yet.
     */
    public static ConfigRead getConfig() {
        return config;
    }

    /**
     * 创建数据库
     *
     * @param database
     * @param connectionSource
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // The try wraps the whole loop, so the first createTable failure ends it: with classes A,
        // B and C where B fails, A's table exists and C's is never made. The exception is only
        // logged, so onCreate returns normally and the framework still records the version, and
        // later upgrades start from that version.
        try {
            for (Class<?> clazz : list) {
                Logger.infoLongWithTag(TAG, "onCreate: createTable clazz = " + clazz);
                // createTable, unlike createTableIfNotExists, fails when the table already exists,
                // so a class listed twice makes the second call fail and stops the loop as
                // described above.
                TableUtils.createTable(connectionSource, clazz);
            }
        } catch (java.sql.SQLException e) {
            Logger.errorLong(TAG, "onCreate: createTable fail." + e);
        }
    }

    /**
     * 数据库版本更新
     *
     * @param database
     * @param connectionSource
     * @param oldVersion
     * @param newVersion
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            updateDatabase(database, connectionSource, oldVersion, newVersion);
        } catch (java.sql.SQLException e) {
            // The SQLException is rethrown unchecked, so the framework does not record newVersion
            // and the upgrade is tried again on a later open.
            throw new RuntimeException(e);
        }
    }

    /**
     * 升级数据库
     *
     * @param database
     * @param connectionSource
     * @param oldVersion
     * @param newVersion
     * @throws java.sql.SQLException
     */
    private void updateDatabase(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) throws java.sql.SQLException {
        Logger.errorLong("数据库版本，" + "old:" + oldVersion + ",new:" + newVersion);
        // Steps run only when newVersion exceeds oldVersion, and newVersion is used for nothing
        // else: from a stored 20 the chain runs V20 through V25 and then V26 whether the new
        // version is 21 or 30.
        if (newVersion > oldVersion) {
            // 从旧版本起逐级升级（依次贯穿执行），未列出的旧版本不升级
            switch (oldVersion) {
                // No case ends in break before 26, so entry at 24 runs V24 and V25, reaches the
                // break at case 26 and leaves the switch to run V26. Version 2 has no case, so,
                // like any other unlisted value, it lands on default and returns before V26.
                case 1:
                    // Each case calls the step named after the version being left, so
                    // updateDataBaseVn holds the changes applied to a file stored at version n. A
                    // chain that throws is retried from the same oldVersion, so earlier steps run
                    // again; createTableIfNotExists and addColumn make those repeats harmless.
                    updateDataBaseV1();
                case 3:
                    updateDataBaseV3();
                case 4:
                    updateDataBaseV4();
                case 5:
                    updateDataBaseV5();
                case 6:
                    updateDataBaseV6();
                case 7:
                    updateDataBaseV7();
                case 8:
                    updateDataBaseV8();
                case 9:
                    updateDataBaseV9();
                case 10:
                    updateDataBaseV10();
                case 11:
                    updateDataBaseV11();
                case 12:
                    updateDataBaseV12();
                case 13:
                    updateDataBaseV13();
                case 14:
                    updateDataBaseV14();
                case 15:
                    updateDataBaseV15();
                case 16:
                    updateDataBaseV16();
                case 17:
                    updateDataBaseV17();
                case 18:
                    updateDataBaseV18();
                case 19:
                    updateDataBaseV19();
                case 20:
                    updateDataBaseV20();
                case 21:
                    updateDataBaseV21();
                case 22:
                    updateDataBaseV22();
                case 23:
                    updateDataBaseV23();
                case 24:
                    updateDataBaseV24();
                case 25:
                    updateDataBaseV25();
                case 26:
                    // A file already stored at 26 enters here and goes straight to V26, so V26's
                    // ALTERs can meet columns that already exist; addColumn logs those failures
                    // and carries on.
                    break;
                default:
                    // Returning here also skips V26, so an unlisted stored version gets no schema
                    // change, and onUpgrade still returns normally, letting the framework record
                    // newVersion.
                    return;
            }
            // Reached after every listed case, because case 26 only leaves the switch; this makes
            // V26 the last step of every migration that runs.
            updateDataBaseV26();
        }
    }

    /**
     * v26
     *
     * @throws SQLException
     */
    private void updateDataBaseV26() throws SQLException {
        // Adds four columns to the CheckListInfo table that V11 creates; each ALTER goes through
        // addColumn, so a column already present is logged and the next one still runs.
        Dao daos = getDao(CheckListInfo.class);
        String sql = "ALTER TABLE " + daos.getTableName() + " ADD COLUMN zsfzdys VARCHAR";
        addColumn(daos, sql);
        sql = "ALTER TABLE " + daos.getTableName() + " ADD COLUMN zzdys_txt VARCHAR";
        addColumn(daos, sql);
        sql = "ALTER TABLE " + daos.getTableName() + " ADD COLUMN zxthtbh VARCHAR";
        addColumn(daos, sql);
        sql = "ALTER TABLE " + daos.getTableName() + " ADD COLUMN zhtmc VARCHAR";
        addColumn(daos, sql);

        // 重建表
        dropTable(connectionSource,CIBaseQryZfbgcInfo.class);
        // Created again straight after the drop, CIBaseQryZfbgcInfo gets exactly the columns its
        // class now declares and no rows; dropTable swallows its own errors, so a table that was
        // missing is simply created.
        TableUtils.createTableIfNotExists(connectionSource, CIBaseQryZfbgcInfo.class);

        // The same rebuild for CIBaseQryBwInfo, which V11 also creates; any rows held in either
        // rebuilt table are lost and have to be filled again.
        dropTable(connectionSource,CIBaseQryBwInfo.class);
        TableUtils.createTableIfNotExists(connectionSource, CIBaseQryBwInfo.class);

        // The remaining tables are created only when absent, so on a file that already has them
        // these calls change neither their rows nor their columns; a column later added to one of
        // these classes would need its own ALTER.
        TableUtils.createTableIfNotExists(connectionSource, Building.class);
        TableUtils.createTableIfNotExists(connectionSource, BuildingUnitModel.class);
        TableUtils.createTableIfNotExists(connectionSource, CIProblemImage.class);
        TableUtils.createTableIfNotExists(connectionSource, CiProFloorModel.class);
        TableUtils.createTableIfNotExists(connectionSource, CiQuestionModel.class);
        TableUtils.createTableIfNotExists(connectionSource, CiQuestionTypeModel.class);
        TableUtils.createTableIfNotExists(connectionSource, ConstructionInspectionPhase.class);
        TableUtils.createTableIfNotExists(connectionSource, ConstructionInspectionProject.class);
        TableUtils.createTableIfNotExists(connectionSource, ConstructionInspectionUnit.class);
        TableUtils.createTableIfNotExists(connectionSource, ConstructionInspectionUser.class);
        TableUtils.createTableIfNotExists(connectionSource, EtHtXmjl.class);
        TableUtils.createTableIfNotExists(connectionSource, Floor.class);
        TableUtils.createTableIfNotExists(connectionSource, FloorRoomMap.class);
        TableUtils.createTableIfNotExists(connectionSource, InspectionConfigureModel.class);
        TableUtils.createTableIfNotExists(connectionSource, MajorCheckItem.class);
        TableUtils.createTableIfNotExists(connectionSource, NoneProblemRoom.class);
        TableUtils.createTableIfNotExists(connectionSource, Problem.class);
        TableUtils.createTableIfNotExists(connectionSource, ProblemAppNew.class);
        TableUtils.createTableIfNotExists(connectionSource, Room.class);
        TableUtils.createTableIfNotExists(connectionSource, RoomRectify.class);
        TableUtils.createTableIfNotExists(connectionSource, RoomRectifyConfig.class);
        TableUtils.createTableIfNotExists(connectionSource, RoomStatus.class);
    }

    /**
     * 数据库v25
     *
     * @throws SQLException
     */
    private void updateDataBaseV25() throws SQLException {
        // 新增字段 projectCode
        String sql = "ALTER TABLE " + getDao(QmUnitInfo.class).getTableName() + " ADD COLUMN projectCode VARCHAR";
        // The QmUnitInfo table comes from V7 or from onCreate when the class is configured; if it
        // is absent the ALTER fails and addColumn only logs it.
        addColumn(getDao(QmUnitInfo.class), sql);
    }

    /**
     * 数据库v24
     *
     * @throws SQLException
     */
    private void updateDataBaseV24() throws SQLException {
        // Four new Qm tables are created only when absent, before the classification tables below
        // are rebuilt and the check point and check list tables gain columns.
        TableUtils.createTableIfNotExists(connectionSource, QmConstructionUnit.class);
        TableUtils.createTableIfNotExists(connectionSource, QmMeasure.class);
        TableUtils.createTableIfNotExists(connectionSource, QmScoreStandard.class);
        TableUtils.createTableIfNotExists(connectionSource, QmScoreInfo.class);
        // 重建主体分类、项目分类、检查项目表
        dropTable(connectionSource, SubjectClassifyInfo.class);
        // Each drop is followed at once by a create, so the table exists again before any later
        // step touches it. The rebuilt SubjectClassifyInfo, ProjectClassifyInfo and
        // CheckProjectInfo tables start empty, and ProjectClassifyInfo loses the
        // bodyclassifyconfig column V7 added unless its class still declares it.
        TableUtils.createTableIfNotExists(connectionSource, SubjectClassifyInfo.class);
        dropTable(connectionSource, ProjectClassifyInfo.class);
        TableUtils.createTableIfNotExists(connectionSource, ProjectClassifyInfo.class);
        dropTable(connectionSource, CheckProjectInfo.class);
        TableUtils.createTableIfNotExists(connectionSource, CheckProjectInfo.class);
        // SQLite's ALTER TABLE adds one column per statement, so the seven new
        // OneProjectUnitCheckPointsList columns are added one at a time, each through addColumn,
        // so that a column already present does not stop the rest.
        String sql = "ALTER TABLE " + getDao(OneProjectUnitCheckPointsList.class).getTableName() + " ADD COLUMN construction_unitcode VARCHAR";
        addColumn(getDao(OneProjectUnitCheckPointsList.class), sql);
        String sql2 = "ALTER TABLE " + getDao(OneProjectUnitCheckPointsList.class).getTableName() + " ADD COLUMN scoreId VARCHAR";
        addColumn(getDao(OneProjectUnitCheckPointsList.class), sql2);
        String sql3 = "ALTER TABLE " + getDao(OneProjectUnitCheckPointsList.class).getTableName() + " ADD COLUMN scoreLevelId VARCHAR";
        addColumn(getDao(OneProjectUnitCheckPointsList.class), sql3);
        String sql4 = "ALTER TABLE " + getDao(OneProjectUnitCheckPointsList.class).getTableName() + " ADD COLUMN scoreLevel VARCHAR";
        addColumn(getDao(OneProjectUnitCheckPointsList.class), sql4);
        String sql5 = "ALTER TABLE " + getDao(OneProjectUnitCheckPointsList.class).getTableName() + " ADD COLUMN scoreLevelDesc VARCHAR";
        addColumn(getDao(OneProjectUnitCheckPointsList.class), sql5);
        String sql6 = "ALTER TABLE " + getDao(OneProjectUnitCheckPointsList.class).getTableName() + " ADD COLUMN measureValue VARCHAR";
        addColumn(getDao(OneProjectUnitCheckPointsList.class), sql6);
        String sql7 = "ALTER TABLE " + getDao(OneProjectUnitCheckPointsList.class).getTableName() + " ADD COLUMN measureUnit VARCHAR";
        addColumn(getDao(OneProjectUnitCheckPointsList.class), sql7);

        // Two score columns for the OneProjectUnitCheckList table that V7 creates.
        String sql8 = "ALTER TABLE " + getDao(OneProjectUnitCheckList.class).getTableName() + " ADD COLUMN scoreId VARCHAR";
        addColumn(getDao(OneProjectUnitCheckList.class), sql8);
        String sql9 = "ALTER TABLE " + getDao(OneProjectUnitCheckList.class).getTableName() + " ADD COLUMN scoreDesc VARCHAR";
        addColumn(getDao(OneProjectUnitCheckList.class), sql9);
    }

    /**
     * 数据库v23
     *
     * @throws SQLException
     */
    private void updateDataBaseV23() throws SQLException {
        // GCQZAttachment is created only when absent.
        TableUtils.createTableIfNotExists(connectionSource, GCQZAttachment.class);

        // QIProblemInfo, created in V11 and widened in V13 with company and changeTime, is dropped
        // here and recreated empty from its current class, so the columns it ends up with are
        // those of the class alone.
        dropTable(connectionSource, QIProblemInfo.class);
        TableUtils.createTableIfNotExists(connectionSource, QIProblemInfo.class);
    }

    /**
     * 数据库v22
     *
     * @throws SQLException
     */
    private void updateDataBaseV22() throws SQLException {
        // A single new table; createTableIfNotExists keeps this step harmless when a failed chain
        // is retried from an older version.
        TableUtils.createTableIfNotExists(connectionSource, SGDWLBRel.class);
    }

    /**
     * 数据库v21
     *
     * @throws SQLException
     */
    private void updateDataBaseV21() throws SQLException {
        // Three more ZzZps tables, created only when absent, alongside the ones V8 creates.
        TableUtils.createTableIfNotExists(connectionSource, ZzZps175.class);
        TableUtils.createTableIfNotExists(connectionSource, ZzZps174.class);
        TableUtils.createTableIfNotExists(connectionSource, ZzZps173.class);
    }

    /**
     * 数据库v1
     *
     * @throws SQLException
     */
    private void updateDataBaseV1() throws SQLException {
        // This calls executeRaw directly instead of addColumn, so a failed ALTER (column already
        // present or table missing) throws out of the step and, through onUpgrade, ends the whole
        // chain. The same holds for the zinstal_no ALTER in V3 and the ALTERs in V5.
        String sql = "ALTER TABLE " + getDao(QualityCheckAccessory.class).getTableName() + " ADD COLUMN ext_obj_key VARCHAR";
        getDao(QualityCheckAccessory.class).executeRaw(sql);

        // QualityManageDataVersion gets its table here, and V3 alters it next, so on a chain
        // starting at 1 this creation must come before those ALTERs.
        TableUtils.createTableIfNotExists(connectionSource, QualityManageDataVersion.class);
    }

    /**
     * 数据库v3
     *
     * @throws SQLException
     */
    private void updateDataBaseV3() throws SQLException {
        // 添加字段zinstal_no
        Dao daos = getDao(QmHtExcludeBan.class);
        String sql = "ALTER TABLE " + daos.getTableName() + " ADD COLUMN zinstal_no VARCHAR";
        daos.executeRaw(sql);

        // Two columns for the QualityManageDataVersion table from V1 or onCreate; these go through
        // addColumn, so a failure here is logged and the step continues.
        Dao qDatas = getDao(QualityManageDataVersion.class);
        String sql2 = "ALTER TABLE " + qDatas.getTableName() + " ADD COLUMN qmZfl VARCHAR";
        addColumn(qDatas, sql2);

        // getDao is asked again for the same class, so qData and qDatas address the same table.
        Dao qData = getDao(QualityManageDataVersion.class);
        String sql3 = "ALTER TABLE " + qData.getTableName() + " ADD COLUMN ext1 VARCHAR";
        addColumn(qData, sql3);
    }

    /**
     * 数据库v4
     *
     * @throws SQLException
     */
    private void updateDataBaseV4() throws SQLException {
        // Creates the household room status table and five LC tables only when absent; V5 follows
        // in every chain that runs this step and drops and recreates those five LC tables.
        TableUtils.createTableIfNotExists(connectionSource, QmHouseHoldRoomStatus.class);
        TableUtils.createTableIfNotExists(connectionSource, LCRegisterApproveSchedule.class);
        TableUtils.createTableIfNotExists(connectionSource, LCPermission.class);
        TableUtils.createTableIfNotExists(connectionSource, LCPermissionAccount.class);
        TableUtils.createTableIfNotExists(connectionSource, LCMobileApproveSchedule.class);
        TableUtils.createTableIfNotExists(connectionSource, LCProjectManager.class);
    }

    /**
     * 数据库v5
     */
    private void updateDataBaseV5() throws SQLException {
        // Drops the five LC tables created in V4. With ignoreErrors set to true a missing table is
        // skipped, and any other exception is only printed, so the recreation below still runs.
        try {
            TableUtils.dropTable(connectionSource, LCRegisterApproveSchedule.class, true);
            TableUtils.dropTable(connectionSource, LCPermission.class, true);
            TableUtils.dropTable(connectionSource, LCPermissionAccount.class, true);
            TableUtils.dropTable(connectionSource, LCMobileApproveSchedule.class, true);
            TableUtils.dropTable(connectionSource, LCProjectManager.class, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Recreated from their current classes, the LC tables come back empty. V7 then adds
        // columns to three of them, and any column the class already declares makes that ALTER
        // fail inside addColumn, where it is only logged.
        TableUtils.createTableIfNotExists(connectionSource, LCRegisterApproveSchedule.class);
        TableUtils.createTableIfNotExists(connectionSource, LCPermission.class);
        TableUtils.createTableIfNotExists(connectionSource, LCPermissionAccount.class);
        TableUtils.createTableIfNotExists(connectionSource, LCMobileApproveSchedule.class);
        TableUtils.createTableIfNotExists(connectionSource, LCProjectManager.class);

        TableUtils.createTableIfNotExists(connectionSource, QmConstructionPersonInfo.class);

        Dao daos = getDao(QmReViewDetail.class);
        String sql = "ALTER TABLE " + daos.getTableName() + " ADD COLUMN zlc VARCHAR";
        daos.executeRaw(sql);

        Dao data = getDao(QmCheckDetail.class);
        String sql2 = "ALTER TABLE " + data.getTableName() + " ADD COLUMN zlc VARCHAR";
        data.executeRaw(sql2);

        TableUtils.createTableIfNotExists(connectionSource, QmFlrNr.class);
        // 增加字段
        Dao daoBeansInfo = getDao(BeansInfo.class);
        String sqlBeansInfo = "ALTER TABLE " + daoBeansInfo.getTableName() + " ADD COLUMN zarea VARCHAR";
        daoBeansInfo.executeRaw(sqlBeansInfo);

        Dao daoz = getDao(ProjectInfo.class);
        String sql4 = "ALTER TABLE " + daoz.getTableName() + " ADD COLUMN ZWHZQ VARCHAR";
        daoz.executeRaw(sql4);
        sql4 = "ALTER TABLE " + daoz.getTableName() + " ADD COLUMN ZTQTS VARCHAR";
        daoz.executeRaw(sql4);
        sql4 = "ALTER TABLE " + daoz.getTableName() + " ADD COLUMN ZHCTS VARCHAR";
        daoz.executeRaw(sql4);

        Dao recordDao = getDao(IPBeanEditRecordInfo.class);
        String sqlz = "ALTER TABLE " + recordDao.getTableName() + " ADD COLUMN status VARCHAR";
        recordDao.executeRaw(sqlz);

        // 增加字段ztxt01
        Dao daosz = getDao(MReportConstructionInfo.class);
        String sql7 = "ALTER TABLE " + daosz.getTableName() + " ADD COLUMN ztxt01 VARCHAR";
        daosz.executeRaw(sql7);

        // Backlog, construction unit, process, exception type and plan follow tables are created
        // only when absent; IPExpBigType and IPExpLittleType are rebuilt later in V13.
        TableUtils.createTableIfNotExists(connectionSource, IPBacklogInfo.class);
        TableUtils.createTableIfNotExists(connectionSource, IPBacklogFile.class);
        TableUtils.createTableIfNotExists(connectionSource, IPBacklogMansionInfo.class);
        TableUtils.createTableIfNotExists(connectionSource, IPBacklogProjectInfo.class);
        TableUtils.createTableIfNotExists(connectionSource, IPConstructionUnitInfo.class);
        TableUtils.createTableIfNotExists(connectionSource, IPConstructProcessInfo.class);
        TableUtils.createTableIfNotExists(connectionSource, IPExpBigType.class);
        TableUtils.createTableIfNotExists(connectionSource, IPExpLittleType.class);
        TableUtils.createTableIfNotExists(connectionSource, IPPlanFollowInfo.class);
        Dao daoProjectProblem = getDao(IPProjectProblem.class);
        String sqlProjectProblem = "ALTER TABLE " + daoProjectProblem.getTableName() + " ADD COLUMN zzdwtxl VARCHAR";
        daoProjectProblem.executeRaw(sqlProjectProblem);
        TableUtils.createTableIfNotExists(connectionSource, IPProblemLittleTypeInfo.class);
        TableUtils.createTableIfNotExists(connectionSource, QmMYImage.class);

        // The table name is written out instead of taken from the QmHouseCheckProblem DAO, so it
        // must match that class's table for the ALTER to reach it. The DEFAULT clause fills the
        // new column in existing rows with the declared default instead of null.
        String sqlh = "ALTER TABLE `hd_rc_QM_HOUSE_CHECK_PROBLEM` ADD COLUMN majorId VARCHAR DEFAULT '';";
        getDao(QmHouseCheckProblem.class).executeRaw(sqlh);
    }

    /**
     * 数据库v6
     *
     * @throws SQLException
     */
    private void updateDataBaseV6() throws SQLException {
        // Columns for BeansInfo, Sgdw, UnitInfo and MReportConstruction, all through addColumn, so
        // a column already present or a missing table is logged and skipped.
        Dao beans = getDao(BeansInfo.class);
        String sql = "ALTER TABLE " + beans.getTableName() + " ADD COLUMN zcplx VARCHAR";
        addColumn(beans, sql);
        sql = "ALTER TABLE " + beans.getTableName() + " ADD COLUMN zcplxdesc VARCHAR";
        addColumn(beans, sql);

        Dao sgdw = getDao(Sgdw.class);
        String sqlSgdw = "ALTER TABLE " + sgdw.getTableName() + " ADD COLUMN adminCntr VARCHAR";
        addColumn(sgdw, sqlSgdw);

        Dao unit = getDao(UnitInfo.class);
        String sqlUnit = "ALTER TABLE " + unit.getTableName() + " ADD COLUMN zsfjg VARCHAR";
        addColumn(unit, sqlUnit);

        Dao dao = getDao(MReportConstruction.class);
        String sql2 = "ALTER TABLE " + dao.getTableName() + " ADD COLUMN inexisted VARCHAR";
        addColumn(dao, sql2);

        // IPWeeklyConfig must exist before V7, which adds zsfycgz to it.
        TableUtils.createTableIfNotExists(connectionSource, IPConstructProcessRange.class);
        TableUtils.createTableIfNotExists(connectionSource, IPWeeklyConfig.class);
    }

    /**
     * v7
     * @throws SQLException
     */
    private void updateDataBaseV7() throws SQLException {
        // Creates the new-opening and contract-handover tables only when absent; V10, V11, V16 and
        // V18 later add columns to several of them.
        TableUtils.createTableIfNotExists(connectionSource, IPNewOpenProjectData.class);
        TableUtils.createTableIfNotExists(connectionSource, IPNewOpenProjectDisplay.class);
        TableUtils.createTableIfNotExists(connectionSource, IPNewOpenProjectDataDisplay.class);
        TableUtils.createTableIfNotExists(connectionSource, IPNewOpenProjectImage.class);
        TableUtils.createTableIfNotExists(connectionSource, IPNewOpenProjectMansion.class);
        TableUtils.createTableIfNotExists(connectionSource, IPNewOpenProjectLbsx.class);
        TableUtils.createTableIfNotExists(connectionSource, IPContractHandedProjectList.class);
        TableUtils.createTableIfNotExists(connectionSource, IPContractHandedProjectData.class);
        TableUtils.createTableIfNotExists(connectionSource, IPContractHandedMatching.class);
        TableUtils.createTableIfNotExists(connectionSource, IPContractHandedLicense.class);
        TableUtils.createTableIfNotExists(connectionSource, IPContractHandedConfigPtlx.class);
        TableUtils.createTableIfNotExists(connectionSource, IPContractHandedConfigFxlx.class);
        TableUtils.createTableIfNotExists(connectionSource, IPContractHandedConfigPtjd.class);
        TableUtils.createTableIfNotExists(connectionSource, IPOutofStockRiskProjectData.class);
        TableUtils.createTableIfNotExists(connectionSource, IPNewOpenProjectCargo.class);
        TableUtils.createTableIfNotExists(connectionSource, IPNewOpenProjectYsl.class);
        TableUtils.createTableIfNotExists(connectionSource, IPNewOpenProjectYstjList.class);
        TableUtils.createTableIfNotExists(connectionSource, IPContractHandedMansionRisk.class);
        // 增加字段 zsfycgz
        Dao daoa = getDao(IPWeeklyConfig.class);
        String sqla = "ALTER TABLE " + daoa.getTableName() + " ADD COLUMN zsfycgz VARCHAR";
        addColumn(daoa, sqla);
        // 增加字段 zqtjdqk
        Dao daob = getDao(IPConstructProcess.class);
        String sqlb = "ALTER TABLE " + daob.getTableName() + " ADD COLUMN zqtjdqk VARCHAR";
        addColumn(daob, sqlb);
        // ET and Z tables are created only when absent; nothing else in this class alters them.
        TableUtils.createTableIfNotExists(connectionSource, EtHt.class);
        TableUtils.createTableIfNotExists(connectionSource, EtSgdwlb.class);
        TableUtils.createTableIfNotExists(connectionSource, EtXmjlhtqx.class);
        TableUtils.createTableIfNotExists(connectionSource, EtXmjlldqx.class);
        TableUtils.createTableIfNotExists(connectionSource, EtYbHt.class);
        TableUtils.createTableIfNotExists(connectionSource, EtYbLd.class);
        TableUtils.createTableIfNotExists(connectionSource, ZInstal.class);
        TableUtils.createTableIfNotExists(connectionSource, ZMansion.class);
        TableUtils.createTableIfNotExists(connectionSource, ZProject.class);
        TableUtils.createTableIfNotExists(connectionSource, ZUnit.class);

        // Three columns for the LC approve schedule table that V5 recreated from its class; if the
        // class already declares them, addColumn logs each duplicate and moves on.
        Dao ldad = getDao(LCMobileApproveSchedule.class);
        String ldadsql = "ALTER TABLE " + ldad.getTableName() + " ADD COLUMN zsqrq VARCHAR";
        addColumn(ldad, ldadsql);
        String ldadsql2 = "ALTER TABLE " + ldad.getTableName() + " ADD COLUMN zgcbjl VARCHAR";
        addColumn(ldad, ldadsql2);
        String ldadsql3 = "ALTER TABLE " + ldad.getTableName() + " ADD COLUMN zsgdwid VARCHAR";
        addColumn(ldad, ldadsql3);

        Dao dac = getDao(LCPermission.class);
        String dacsql = "ALTER TABLE " + dac.getTableName() + " ADD COLUMN zprojNo VARCHAR";
        addColumn(dac, dacsql);
        String dacsql2 = "ALTER TABLE " + dac.getTableName() + " ADD COLUMN zmansionNo VARCHAR";
        addColumn(dac, dacsql2);
        String dacsql3 = "ALTER TABLE " + dac.getTableName() + " ADD COLUMN zmansionName VARCHAR";
        addColumn(dac, dacsql3);
        String dacsql4 = "ALTER TABLE " + dac.getTableName() + " ADD COLUMN zhxm VARCHAR";
        addColumn(dac, dacsql4);
        String dacsql5 = "ALTER TABLE " + dac.getTableName() + " ADD COLUMN zxthtbh VARCHAR";
        addColumn(dac, dacsql5);
        String dacsql6 = "ALTER TABLE " + dac.getTableName() + " ADD COLUMN zhtmc VARCHAR";
        addColumn(dac, dacsql6);
        String dacsql7 = "ALTER TABLE " + dac.getTableName() + " ADD COLUMN catId VARCHAR";
        addColumn(dac, dacsql7);
        String dacsql8 = "ALTER TABLE " + dac.getTableName() + " ADD COLUMN catTxt VARCHAR";
        addColumn(dac, dacsql8);

        Dao das = getDao(LCPermissionAccount.class);
        String dassql2 = "ALTER TABLE " + das.getTableName() + " ADD COLUMN zgcbjl VARCHAR";
        addColumn(das, dassql2);
        String dassql3 = "ALTER TABLE " + das.getTableName() + " ADD COLUMN zsgdwid VARCHAR";
        addColumn(das, dassql3);

        Dao dad = getDao(LCRegisterApproveSchedule.class);
        String dadsql3 = "ALTER TABLE " + dad.getTableName() + " ADD COLUMN zsgdwid VARCHAR";
        addColumn(dad, dadsql3);

        // These tables are created before the ALTERs further down that target several of them, so
        // on a chain starting at 7 or below those ALTERs find a table. A table created here
        // already has every column its class declares, and the matching ALTER then fails
        // harmlessly inside addColumn.
        TableUtils.createTableIfNotExists(connectionSource, ZtsRoomInfo.class);
        TableUtils.createTableIfNotExists(connectionSource, ZLEngineerInfo.class);
        TableUtils.createTableIfNotExists(connectionSource, OneProjectUnitCheckList.class);
        TableUtils.createTableIfNotExists(connectionSource, QmUnitInfo.class);
        TableUtils.createTableIfNotExists(connectionSource, QmBanInfo.class);
        TableUtils.createTableIfNotExists(connectionSource, QualityCheckAccessory.class);
        TableUtils.createTableIfNotExists(connectionSource, ProjectClassifyInfo.class);
        TableUtils.createTableIfNotExists(connectionSource, QualityCheckWatchLibraryInfo.class);
        // This step does not create the OneProjectUnitCheckPointsList table, so without it each of
        // the thirteen ALTERs below fails and is only logged; one DAO and one reused sql string
        // serve them all.
        Dao checkpoints = getDao(OneProjectUnitCheckPointsList.class);
        String sql = "ALTER TABLE " + checkpoints.getTableName() + " ADD COLUMN subjectClassCode VARCHAR";
        addColumn(checkpoints, sql);
        sql = "ALTER TABLE " + checkpoints.getTableName() + " ADD COLUMN projectClassifCode VARCHAR";
        addColumn(checkpoints, sql);
        sql = "ALTER TABLE " + checkpoints.getTableName() + " ADD COLUMN checkStatus VARCHAR";
        addColumn(checkpoints, sql);
        sql = "ALTER TABLE " + checkpoints.getTableName() + " ADD COLUMN reinspectorCode VARCHAR";
        addColumn(checkpoints, sql);
        sql = "ALTER TABLE " + checkpoints.getTableName() + " ADD COLUMN reinspectorName VARCHAR";
        addColumn(checkpoints, sql);
        sql = "ALTER TABLE " + checkpoints.getTableName() + " ADD COLUMN reinspectorRole VARCHAR";
        addColumn(checkpoints, sql);
        sql = "ALTER TABLE " + checkpoints.getTableName() + " ADD COLUMN netWorkId VARCHAR";
        addColumn(checkpoints, sql);
        sql = "ALTER TABLE " + checkpoints.getTableName() + " ADD COLUMN isCheckPass VARCHAR";
        addColumn(checkpoints, sql);
        sql = "ALTER TABLE " + checkpoints.getTableName() + " ADD COLUMN construction_unitdesc VARCHAR";
        addColumn(checkpoints, sql);

        sql = "ALTER TABLE " + checkpoints.getTableName() + " ADD COLUMN path VARCHAR";
        addColumn(checkpoints, sql);

        sql = "ALTER TABLE " + checkpoints.getTableName() + " ADD COLUMN bodyclassifyconfig VARCHAR";
        addColumn(checkpoints, sql);

        sql = "ALTER TABLE " + checkpoints.getTableName() + " ADD COLUMN subject VARCHAR";
        addColumn(checkpoints, sql);
        sql = "ALTER TABLE " + checkpoints.getTableName() + " ADD COLUMN floorNumber VARCHAR";
        addColumn(checkpoints, sql);

        // ProjectImportantRecheckInfo gains twelve columns through addColumn; the table is not
        // created in this step, so on a file without it every ALTER is only logged.
        Dao reCheck = getDao(ProjectImportantRecheckInfo.class);
        sql = "ALTER TABLE " + reCheck.getTableName() + " ADD COLUMN reinspectorCode VARCHAR";
        addColumn(reCheck, sql);
        sql = "ALTER TABLE " + reCheck.getTableName() + " ADD COLUMN reinspectorName VARCHAR";
        addColumn(reCheck, sql);
        sql = "ALTER TABLE " + reCheck.getTableName() + " ADD COLUMN reinspectorRole VARCHAR";
        addColumn(reCheck, sql);
        sql = "ALTER TABLE " + reCheck.getTableName() + " ADD COLUMN problemStatus VARCHAR";
        addColumn(reCheck, sql);
        sql = "ALTER TABLE " + reCheck.getTableName() + " ADD COLUMN isCheckPass VARCHAR";
        addColumn(reCheck, sql);
        sql = "ALTER TABLE " + reCheck.getTableName() + " ADD COLUMN netWorkId VARCHAR";
        addColumn(reCheck, sql);
        sql = "ALTER TABLE " + reCheck.getTableName() + " ADD COLUMN zdateTs100 VARCHAR";
        addColumn(reCheck, sql);
        sql = "ALTER TABLE " + reCheck.getTableName() + " ADD COLUMN zdateTs200 VARCHAR";
        addColumn(reCheck, sql);
        sql = "ALTER TABLE " + reCheck.getTableName() + " ADD COLUMN zdateTs300 VARCHAR";
        addColumn(reCheck, sql);
        sql = "ALTER TABLE " + reCheck.getTableName() + " ADD COLUMN zdateTs400 VARCHAR";
        addColumn(reCheck, sql);
        sql = "ALTER TABLE " + reCheck.getTableName() + " ADD COLUMN zdateTs500 VARCHAR";
        addColumn(reCheck, sql);
        sql = "ALTER TABLE " + reCheck.getTableName() + " ADD COLUMN zdateTs600 VARCHAR";
        addColumn(reCheck, sql);

        Dao reCheckEdit = getDao(ProjectImportantRecheckEditInfo.class);
        sql = "ALTER TABLE " + reCheckEdit.getTableName() + " ADD COLUMN reinspectorCode VARCHAR";
        addColumn(reCheckEdit, sql);
        sql = "ALTER TABLE " + reCheckEdit.getTableName() + " ADD COLUMN reinspectorName VARCHAR";
        addColumn(reCheckEdit, sql);
        sql = "ALTER TABLE " + reCheckEdit.getTableName() + " ADD COLUMN reinspectorRole VARCHAR";
        addColumn(reCheckEdit, sql);
        sql = "ALTER TABLE " + reCheckEdit.getTableName() + " ADD COLUMN problemStatus VARCHAR";
        addColumn(reCheckEdit, sql);
        sql = "ALTER TABLE " + reCheckEdit.getTableName() + " ADD COLUMN isCheckPass VARCHAR";
        addColumn(reCheckEdit, sql);
        sql = "ALTER TABLE " + reCheckEdit.getTableName() + " ADD COLUMN netWorkId VARCHAR";
        addColumn(reCheckEdit, sql);

        Dao reCheckPic = getDao(ProjectImportantRecheckPicInfo.class);
        sql = "ALTER TABLE " + reCheckPic.getTableName() + " ADD COLUMN type VARCHAR";
        addColumn(reCheckPic, sql);
        sql = "ALTER TABLE " + reCheckPic.getTableName() + " ADD COLUMN delcode VARCHAR";
        addColumn(reCheckPic, sql);
        sql = "ALTER TABLE " + reCheckPic.getTableName() + " ADD COLUMN userid VARCHAR";
        addColumn(reCheckPic, sql);

        // Seven columns for the OneProjectUnitCheckList table created above; since that creation
        // uses the current class, these ALTERs change only a table that existed before this step.
        Dao checkLists = getDao(OneProjectUnitCheckList.class);
        sql = "ALTER TABLE " + checkLists.getTableName() + " ADD COLUMN netWorkId VARCHAR";
        addColumn(checkLists, sql);
        sql = "ALTER TABLE " + checkLists.getTableName() + " ADD COLUMN majorTerm VARCHAR";
        addColumn(checkLists, sql);
        sql = "ALTER TABLE " + checkLists.getTableName() + " ADD COLUMN mediumTerm VARCHAR";
        addColumn(checkLists, sql);
        sql = "ALTER TABLE " + checkLists.getTableName() + " ADD COLUMN majorTermName VARCHAR";
        addColumn(checkLists, sql);
        sql = "ALTER TABLE " + checkLists.getTableName() + " ADD COLUMN mediumTermName VARCHAR";
        addColumn(checkLists, sql);
        sql = "ALTER TABLE " + checkLists.getTableName() + " ADD COLUMN minorTermName VARCHAR";
        addColumn(checkLists, sql);
        sql = "ALTER TABLE " + checkLists.getTableName() + " ADD COLUMN createdBy VARCHAR";
        addColumn(checkLists, sql);

        // u is reassigned to four different DAOs, and each addColumn acts on the DAO assigned just
        // before it, so moving these lines around would send a column to the wrong table.
        Dao u = getDao(QmUnitInfo.class);
        String sql2 = "ALTER TABLE " + u.getTableName() + " ADD COLUMN userId VARCHAR";
        addColumn(u, sql2);
        u = getDao(QmBanInfo.class);
        addColumn(u, "ALTER TABLE " + u.getTableName() + " ADD COLUMN dataType VARCHAR");
        addColumn(u, "ALTER TABLE " + u.getTableName() + " ADD COLUMN userId VARCHAR");

        u = getDao(QualityCheckAccessory.class);
        addColumn(u, "ALTER TABLE " + u.getTableName() + " ADD COLUMN type VARCHAR");

        u = getDao(ProjectClassifyInfo.class);
        addColumn(u, "ALTER TABLE " + u.getTableName() + " ADD COLUMN bodyclassifyconfig VARCHAR");
    }

    /**
     * v8
     *
     * @throws SQLException
     */
    private void updateDataBaseV8() throws SQLException {
        /**
         * 产证
         */
        TableUtils.createTableIfNotExists(connectionSource, ZzAttach.class);
        // Certificate tables are created only when absent; ZzZps84 among those below is rebuilt in
        // V12.
        TableUtils.createTableIfNotExists(connectionSource, ZzCertType.class);
        TableUtils.createTableIfNotExists(connectionSource, ZzGuoTuZheng.class);
        TableUtils.createTableIfNotExists(connectionSource, ZzInstal.class);
        TableUtils.createTableIfNotExists(connectionSource, ZzInstalRefer.class);
        TableUtils.createTableIfNotExists(connectionSource, ZzLog.class);
        TableUtils.createTableIfNotExists(connectionSource, ZzMansion.class);
        TableUtils.createTableIfNotExists(connectionSource, ZzMansionRefer.class);
        TableUtils.createTableIfNotExists(connectionSource, ZzProject.class);
        TableUtils.createTableIfNotExists(connectionSource, ZzUnit.class);

        TableUtils.createTableIfNotExists(connectionSource, ZzZps79.class);
        TableUtils.createTableIfNotExists(connectionSource, ZzZps82.class);
        TableUtils.createTableIfNotExists(connectionSource, ZzZps84.class);
        TableUtils.createTableIfNotExists(connectionSource, ZzZps85.class);

        TableUtils.createTableIfNotExists(connectionSource, ZzZps87.class);
        TableUtils.createTableIfNotExists(connectionSource, ZzZps89.class);
        TableUtils.createTableIfNotExists(connectionSource, ZzZps90.class);
        TableUtils.createTableIfNotExists(connectionSource, ZzZps95.class);
        TableUtils.createTableIfNotExists(connectionSource, ZzZps112.class);
        TableUtils.createTableIfNotExists(connectionSource, ZzZps113.class);
        TableUtils.createTableIfNotExists(connectionSource, ZzZps125.class);
        TableUtils.createTableIfNotExists(connectionSource, ZzZps128.class);
        TableUtils.createTableIfNotExists(connectionSource, ZzZps135.class);
    }

    /**
     * V9
     *
     * @throws SQLException
     */
    private void updateDataBaseV9() throws SQLException {
        // Completion, document and check-status tables are created only when absent; none of them
        // is altered in this step.
        TableUtils.createTableIfNotExists(connectionSource, CcpApplyCompleteModel.class);
        TableUtils.createTableIfNotExists(connectionSource, CcDocumentFileModel.class);
        TableUtils.createTableIfNotExists(connectionSource, CCProblemModel.class);
        TableUtils.createTableIfNotExists(connectionSource, CcCheckTypeInfo.class);
        TableUtils.createTableIfNotExists(connectionSource, CcCheckStatusInfo.class);
        TableUtils.createTableIfNotExists(connectionSource, CcRoleModel.class);
        TableUtils.createTableIfNotExists(connectionSource, CcProblemStatusInfo.class);
        TableUtils.createTableIfNotExists(connectionSource, CheckAndAcceptBean.class);
        TableUtils.createTableIfNotExists(connectionSource, EtKfbjJdyj.class);
        TableUtils.createTableIfNotExists(connectionSource, EtKfbjJdyjLd.class);
    }

    /**
     * V10
     *
     * @throws SQLException
     */
    private void updateDataBaseV10() throws SQLException {
        // 增加字段 zdhkbj 等
        Dao daoa = getDao(IPNewOpenProjectData.class);
        // Five columns for IPNewOpenProjectData from V7; the same table gains zgcjd in V11,
        // changeOn in V16 and zstatus, zdateJlz and zrelGuid in V18.
        String sqla = "ALTER TABLE " + daoa.getTableName() + " ADD COLUMN zdhkbj VARCHAR";
        addColumn(daoa, sqla);
        String sqlb = "ALTER TABLE " + daoa.getTableName() + " ADD COLUMN zzgwdbj VARCHAR";
        addColumn(daoa, sqlb);
        String sqlc = "ALTER TABLE " + daoa.getTableName() + " ADD COLUMN zhlqDes VARCHAR";
        addColumn(daoa, sqlc);
        String sqld = "ALTER TABLE " + daoa.getTableName() + " ADD COLUMN zeckp VARCHAR";
        addColumn(daoa, sqld);
        String sqle = "ALTER TABLE " + daoa.getTableName() + " ADD COLUMN zeckpDate VARCHAR";
        addColumn(daoa, sqle);

        Dao dao = getDao(IPNewOpenProjectCargo.class);
        String sqlf = "ALTER TABLE " + dao.getTableName() + " ADD COLUMN zcplx VARCHAR";
        addColumn(dao, sqlf);
        String sqlg = "ALTER TABLE " + dao.getTableName() + " ADD COLUMN zpc VARCHAR";
        addColumn(dao, sqlg);

        TableUtils.createTableIfNotExists(connectionSource, IPGqmbConfig.class);

        // 增加字段 zhyy、syxts
        Dao reportDao = getDao(MReportConstruction.class);
        String sqlReport1 = "ALTER TABLE " + reportDao.getTableName() + " ADD COLUMN zhyy VARCHAR";
        addColumn(reportDao, sqlReport1);
        String sqlReport2 = "ALTER TABLE " + reportDao.getTableName() + " ADD COLUMN syxts VARCHAR";
        addColumn(reportDao, sqlReport2);

        Dao dd = getDao(IPContractHandedProjectData.class);
        String sdl = "ALTER TABLE " + dd.getTableName() + " ADD COLUMN zyqjl VARCHAR";
        addColumn(dd, sdl);

        Dao dcc = getDao(IPContractHandedMansionRisk.class);
        String sdcc = "ALTER TABLE " + dcc.getTableName() + " ADD COLUMN zfxdjMin VARCHAR";
        addColumn(dcc, sdcc);

        Dao ddx = getDao(IPProjectProblem.class);
        String sdlx = "ALTER TABLE " + ddx.getTableName() + " ADD COLUMN zdqjzTxt VARCHAR";
        addColumn(ddx, sdlx);

        // BeansInfo, which gained zarea in V5 and zcplx and zcplxdesc in V6, gains four more
        // columns through the same DAO.
        Dao ld = getDao(BeansInfo.class);
        addColumn(ld, "ALTER TABLE " + ld.getTableName() + " ADD COLUMN zbasetypeNo VARCHAR");
        addColumn(ld, "ALTER TABLE " + ld.getTableName() + " ADD COLUMN zfloorLevel VARCHAR");
        addColumn(ld, "ALTER TABLE " + ld.getTableName() + " ADD COLUMN zlevelTunderp VARCHAR");
        addColumn(ld, "ALTER TABLE " + ld.getTableName() + " ADD COLUMN zproductTypeSmall VARCHAR");
    }

    /**
     * v11
     *
     * @throws SQLException
     */
    private void updateDataBaseV11() throws SQLException {
        // Inspection, supervision and question tables are created only when absent; the
        // QIProblemInfo table made here is widened in V13 and rebuilt in V23.
        TableUtils.createTableIfNotExists(connectionSource, CategoryInfo.class);
        TableUtils.createTableIfNotExists(connectionSource, CheckItemInfo.class);
        TableUtils.createTableIfNotExists(connectionSource, InspectionDetailInfo.class);
        TableUtils.createTableIfNotExists(connectionSource, InspectionInfo.class);
        TableUtils.createTableIfNotExists(connectionSource, SideSupervisionPhotoInfo.class);
        TableUtils.createTableIfNotExists(connectionSource, SupervisionInfo.class);
        TableUtils.createTableIfNotExists(connectionSource, QuestionType.class);
        TableUtils.createTableIfNotExists(connectionSource, QuestionRecord.class);
        TableUtils.createTableIfNotExists(connectionSource, ConstructionInfo.class);
        TableUtils.createTableIfNotExists(connectionSource, QIProblemInfo.class);
        TableUtils.createTableIfNotExists(connectionSource, QIConfigInfo.class);
        TableUtils.createTableIfNotExists(connectionSource, QIProblemPhoto.class);

        // 某表中增加一列
        Dao dao = getDao(IPNewOpenProjectData.class);
        String sql = "ALTER TABLE " + dao.getTableName() + " ADD COLUMN zgcjd VARCHAR";
        addColumn(dao, sql);

        TableUtils.createTableIfNotExists(connectionSource, IPMzjlxConfig.class);

        TableUtils.createTableIfNotExists(connectionSource, CheckBulidQryInfo.class);
        TableUtils.createTableIfNotExists(connectionSource, CheckBulidQryLeveltwoInfo.class);


        // CIBaseQryZfbgcInfo and CIBaseQryBwInfo created here are dropped and rebuilt in V26, and
        // the CheckListInfo table created here gets four columns there.
        TableUtils.createTableIfNotExists(connectionSource, CIBaseQryBylbInfo.class);
        TableUtils.createTableIfNotExists(connectionSource, CIBaseQryFxgcInfo.class);
        TableUtils.createTableIfNotExists(connectionSource, CIBaseQryZfbgcInfo.class);
        TableUtils.createTableIfNotExists(connectionSource, CIBaseQryJcxInfo.class);
        TableUtils.createTableIfNotExists(connectionSource, CIBaseQryBwInfo.class);
        TableUtils.createTableIfNotExists(connectionSource, CIBaseQryWtlxInfo.class);
        TableUtils.createTableIfNotExists(connectionSource, CheckListJcxDetailInfo.class);
        TableUtils.createTableIfNotExists(connectionSource, CheckListInfo.class);
        TableUtils.createTableIfNotExists(connectionSource, CheckListQuestionTypeInfo.class);
        TableUtils.createTableIfNotExists(connectionSource, CIProblemPhoto.class);
    }

    /**
     * v12
     *
     * @throws SQLException
     */
    private void updateDataBaseV12() throws SQLException {
        // Rebuilds ZzZps84 from V8: its rows are lost and it takes on the current class's columns.
        dropTable(connectionSource, ZzZps84.class);
        TableUtils.createTableIfNotExists(connectionSource, ZzZps84.class);
    }

    /**
     * v13
     *
     * @throws SQLException
     */
    private void updateDataBaseV13() throws SQLException {
        // Rebuilds both exception type tables first created in V5, then adds two columns to
        // QIProblemInfo, whose table V11 creates.
        dropTable(connectionSource, IPExpBigType.class);
        TableUtils.createTableIfNotExists(connectionSource, IPExpBigType.class);
        dropTable(connectionSource, IPExpLittleType.class);
        TableUtils.createTableIfNotExists(connectionSource, IPExpLittleType.class);

        Dao dao = getDao(QIProblemInfo.class);
        String sql = "ALTER TABLE " + dao.getTableName() + " ADD COLUMN company VARCHAR";
        addColumn(dao, sql);
        String sql2 = "ALTER TABLE " + dao.getTableName() + " ADD COLUMN changeTime VARCHAR";
        addColumn(dao, sql2);
    }

    /**
     * v14
     *
     * @throws SQLException
     */
    private void updateDataBaseV14() throws SQLException {
        // 重检表
        TableUtils.createTableIfNotExists(connectionSource, ProjectImportantRecheckInfo.class);
        // Copies every row of the first table into the second with select *, which needs both
        // tables to have the same number of columns in matching order; a mismatch raises an
        // SQLException that is not caught here and so ends the chain through onUpgrade.
        String str = "insert into hd_rc__ZL_PROJECT_IMPORTANT_RECHECK_INFO2 select * from hd_rc__ZL_PROJECT_IMPORTANT_RECHECK_INFO";
        connectionSource.getReadWriteConnection("hd_rc__ZL_PROJECT_IMPORTANT_RECHECK_INFO2").executeStatement(str, -1);

    }

    /**
     * v15
     *
     * @throws SQLException
     */
    private void updateDataBaseV15() throws SQLException {
        // Four tables are created only when absent, then CheckItemInfo and CategoryInfo, both
        // created in V11, get one column each.
        TableUtils.createTableIfNotExists(connectionSource, UserZspsGcglPstn.class);
        TableUtils.createTableIfNotExists(connectionSource, SSAttachmentInfo.class);
        TableUtils.createTableIfNotExists(connectionSource, SSFloor.class);
        TableUtils.createTableIfNotExists(connectionSource, SSPart.class);

        Dao dao = getDao(CheckItemInfo.class);
        String sql = "ALTER TABLE " + dao.getTableName() + " ADD COLUMN isPhotograph VARCHAR";
        addColumn(dao, sql);

        Dao dao1 = getDao(CategoryInfo.class);
        String sql1 = "ALTER TABLE " + dao1.getTableName() + " ADD COLUMN isAutoCreate VARCHAR";
        addColumn(dao1, sql1);
    }

    /**
     * v16
     *
     * @throws SQLException
     */
    private void updateDataBaseV16() throws SQLException {
        // Four tables from V7 get new columns: IPNewOpenProjectDisplay two through dao3, the
        // others one each.
        Dao dao = getDao(IPNewOpenProjectData.class);
        String sql = "ALTER TABLE " + dao.getTableName() + " ADD COLUMN changeOn VARCHAR";
        addColumn(dao, sql);

        Dao dao1 = getDao(IPNewOpenProjectDataDisplay.class);
        String sql1 = "ALTER TABLE " + dao1.getTableName() + " ADD COLUMN zkpsfzs VARCHAR";
        addColumn(dao1, sql1);

        Dao dao2 = getDao(IPContractHandedMatching.class);
        String sql2 = "ALTER TABLE " + dao2.getTableName() + " ADD COLUMN zjlwc VARCHAR";
        addColumn(dao2, sql2);

        Dao dao3 = getDao(IPNewOpenProjectDisplay.class);
        String sql3 = "ALTER TABLE " + dao3.getTableName() + " ADD COLUMN editStatus VARCHAR";
        addColumn(dao3, sql3);

        String sql4 = "ALTER TABLE " + dao3.getTableName() + " ADD COLUMN localModify VARCHAR";
        addColumn(dao3, sql4);

    }

    /**
     * v17
     *
     * @throws SQLException
     */
    private void updateDataBaseV17() throws SQLException {
        // zsqlx for LCRegisterApproveSchedule, which V5 recreated and V7 widened with zsgdwid.
        Dao dao = getDao(LCRegisterApproveSchedule.class);
        String sql = "ALTER TABLE " + dao.getTableName() + " ADD COLUMN zsqlx VARCHAR";
        addColumn(dao, sql);

    }

    /**
     * v18
     *
     * @throws SQLException
     */
    private void updateDataBaseV18() throws SQLException {
        // Three IPNewOpenProjectData columns through one DAO; each statement stands alone, so a
        // failure on one still lets the next run.
        Dao dao = getDao(IPNewOpenProjectData.class);
        String sql = "ALTER TABLE " + dao.getTableName() + " ADD COLUMN zstatus VARCHAR";
        addColumn(dao, sql);

        String sql2 = "ALTER TABLE " + dao.getTableName() + " ADD COLUMN zdateJlz VARCHAR";
        addColumn(dao, sql2);

        String sql3 = "ALTER TABLE " + dao.getTableName() + " ADD COLUMN zrelGuid VARCHAR";
        addColumn(dao, sql3);

    }

    /**
     * v19
     *
     * @throws SQLException
     */
    private void updateDataBaseV19() throws SQLException {
        // tag for QualityCheckAccessory and invalidUnitIds for QmHouseCheckProblem, whose table V5
        // already altered by its written-out name.
        Dao dao3 = getDao(QualityCheckAccessory.class);
        String sql3 = "ALTER TABLE " + dao3.getTableName() + " ADD COLUMN tag VARCHAR";
        addColumn(dao3, sql3);

        Dao dao = getDao(QmHouseCheckProblem.class);
        String sql = "ALTER TABLE " + dao.getTableName() + " ADD COLUMN invalidUnitIds VARCHAR";
        addColumn(dao, sql);

    }

    /**
     * v20
     *
     * @throws SQLException
     */
    private void updateDataBaseV20() throws SQLException {
        // QmHouseCheckProblem gets idRelation after the invalidUnitIds column from V19.
        Dao dao = getDao(QmHouseCheckProblem.class);
        String sql = "ALTER TABLE " + dao.getTableName() + " ADD COLUMN idRelation VARCHAR";
        addColumn(dao, sql);

    }

    /**
     * Runs one ALTER TABLE and turns its SQLException into a log line, so a step that meets a
     * column already present, or a missing table, moves on instead of throwing. For example,
     * adding zsgdwid to an LC table recreated with that column fails with a duplicate-column
     * error, is logged as a failure, and the next ALTER still runs. Success and failure show only
     * in the log.
     */
    private void addColumn(Dao ld, String ldadsql3) {
        try {
            ld.executeRaw(ldadsql3);
            Log.i(TAG, "addColumn 成功：sql" + ldadsql3);
        } catch (SQLException e) {
            Log.i(TAG, "addColumn 失败：" + ldadsql3);
        }
    }


    /**
     * 清空表中数据
     *
     * @param clazz
     * @return
     */
    public int clearTable(Class<?> clazz) {
        // Deletes every row of the class's table and returns what TableUtils.clearTable returns,
        // or 0 when it throws, so a 0 alone does not show that the call worked.
        int result = 0;
        try {
            result = TableUtils.clearTable(connectionSource, clazz); // 清空表里数据
        } catch (SQLException sqlE) {
            sqlE.printStackTrace();
        }
        return result;
    }

    /**
     * 按Class删除表
     *
     * @param connectionSource
     * @param clazz
     * @return
     */
    public int dropTable(ConnectionSource connectionSource, Class<?> clazz) {
        // With ignoreErrors set to true, dropping a missing table is not an error; any other
        // SQLException is printed and gives 0. The upgrade steps follow each drop with
        // createTableIfNotExists, so the table exists again either way.
        int result = 0;
        try {
            result = TableUtils.dropTable(connectionSource, clazz, true); // 删除表
        } catch (SQLException sqlE) {
            sqlE.printStackTrace();
        }
        return result;
    }

    /**
     * 对开放数据库的Dao进行获取
     *
     * @param clazz
     * @return
     * @throws java.sql.SQLException
     */
    public <T> Dao<T, Long> getClassDao(Class clazz) throws java.sql.SQLException {
        // Hands out DAOs only for classes in the configured list; any other class, or any class
        // before getHelper has run, yields null, so callers must check the result. contains
        // compares Class objects by equality, so a subclass of a listed class does not match.
        if (null != list && list.contains(clazz)) {
            return getDao(clazz);
        }
        return null;
    }

    /**
     * 读写获取数据库
     *
     * @param readOnly
     * @return
     */
    public SQLiteDatabase getDb(boolean readOnly) {
        // Goes through the static dataHelper rather than this, so getHelper must have run first.
        // true gives getReadableDatabase, which may still return a writable database, and false
        // gives getWritableDatabase; on the first open either one can run onCreate or onUpgrade.
        if (true == readOnly) {
            return dataHelper.getReadableDatabase();
        } else {
            return dataHelper.getWritableDatabase();
        }
    }

}
