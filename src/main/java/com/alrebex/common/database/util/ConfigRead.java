/*
 * Loads database settings from a properties file in the app's assets and keeps them in one lazily
 * created, process-wide instance. getInstance builds it on the first call with that call's
 * Context, then at once parses the first asset-root file ending in ".properties"; later calls
 * return the same instance and ignore their Context. Parsing fills the database name, version,
 * bean package, zdlid and a list of table classes found by reflection, which clearAllTables walks
 * to clear each table through DatabaseHelper. Parse errors are printed and swallowed, so fields
 * set before the error keep their values and the rest stay unset.
 */
package com.alrebex.common.database.util;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class ConfigRead {

    /**
     * Created once by getInstance and not reassigned anywhere else.
     */
    private static ConfigRead read;

    /**
     * Kept after parsing so getProperty can read any other key; it is null until
     * parsingConfig(String) runs.
     */
    private Properties properties;

    /** 数据库名称 */
    private String databaseName;
    /** 数据库版本 */
    private int databaseVersion;
    /** 数据库对应的表类 */
    private List<Class<?>> databaseClass;
    /** 数据库表bean所在包名 */
    private String beanPackageName;

    private Context mContext;

    private String zdlid;

    private ConfigRead() {
    }

    private ConfigRead(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 解析配置文件
     */
    public void parsingConfig() {
        try {
            // Only the first matching name, in the order the asset list returns, is parsed; with
            // no match nothing is loaded.
            for (String string : this.mContext.getAssets().list("")) {
                if (string.endsWith(".properties")) {
                    parsingConfig(string);
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析指定配置文件
     *
     * @param configName
     */
    public void parsingConfig(String configName) {
        properties = new Properties();
        try {
            properties.load(this.mContext.getAssets().open(configName));
            databaseName = properties.getProperty("database-name", "sean.db");
            // A non-numeric version throws here, so the package, zdlid and class list below are
            // left unset.
            databaseVersion = Integer.valueOf(properties.getProperty("database-version", "1"));
            beanPackageName = properties.getProperty("database-class-package");
            zdlid = properties.getProperty("zdlid","007");
            databaseClass = new ArrayList<>();
            // Reads database-class.0, database-class.1 and so on, stopping at the first missing or
            // empty key and after at most 100 keys.
            for (int index = 0; index < 100; index++) {
                String classname = properties.getProperty("database-class." + index, "");
                if ("".equals(classname)) {
                    break;
                }
                parsingDataClassList(classname);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearAllTables(Context context) {
        for (Class<?> clazz : databaseClass) {
            DatabaseHelper.getHelper(context).clearTable(clazz);
        }
    }

    /**
     * 解析classList文件，多个类名则使用 , 分割
     *
     * @param classNames
     */
    private void parsingDataClassList(String classNames) throws ClassNotFoundException {
        if ("".equals(classNames)) {
            return;
        }
        String[] names = classNames.split(",");
        for (String name : names) {
            // Names are prefixed but not trimmed: package "a.b" with value "Room,Floor" gives
            // a.b.Room and a.b.Floor. An unknown class stops parsing, and the classes already
            // added stay in the list.
            databaseClass.add(Class.forName(this.beanPackageName + "." + name));
        }
    }

    public static synchronized ConfigRead getInstance(Context context) {
        if (read == null) {
            read = new ConfigRead(context);
            read.parsingConfig();
        }
        return read;
    }

    public String getBeanPackageName() {
        return beanPackageName;
    }

    public void setBeanPackageName(String beanPackageName) {
        this.beanPackageName = beanPackageName;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public void setDatabaseName(String databaseName) {
        this.databaseName = databaseName;
    }

    public int getDatabaseVersion() {
        return databaseVersion;
    }

    public void setDatabaseVersion(int databaseVersion) {
        this.databaseVersion = databaseVersion;
    }

    public List<Class<?>> getDatabaseClass() {
        return databaseClass;
    }

    public void setDatabaseClass(List<Class<?>> databaseClass) {
        this.databaseClass = databaseClass;
    }

    public String getProperty(String key) {
        return properties.getProperty(key);
    }

    public String getZdlid() {
        return zdlid;
    }
}
