/*
 * Holds the directory, file name and logging flag that AlbumDbManager.init reads once. Changing a
 * field after init doesn't affect the database already opened.
 */
package com.alrebex.sdk.camera.database;

public class DbConfig {
    /**
     * Directory of the database file; init creates it when missing.
     */
    private String dbDir;
    /**
     * File name; init appends ".db" when it lacks that ending.
     */
    private String dbName;
    /**
     * Passed by init to greenDAO's SQL and value logging switches.
     */
    private boolean debug;

    public DbConfig(String dbDir, String dbName, boolean debug) {
        this.dbDir = dbDir;
        this.dbName = dbName;
        this.debug = debug;
    }

    public String getDbDir() {
        return dbDir;
    }

    public void setDbDir(String dbDir) {
        this.dbDir = dbDir;
    }

    public String getDbName() {
        return dbName;
    }

    public void setDbName(String dbName) {
        this.dbName = dbName;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("DBConfig{");
        sb.append("dbDir='").append(dbDir).append('\'');
        sb.append(", dbName='").append(dbName).append('\'');
        sb.append(", debug=").append(debug);
        sb.append('}');
        return sb.toString();
    }
}
