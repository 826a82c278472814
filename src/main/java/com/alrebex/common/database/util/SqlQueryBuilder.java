package com.alrebex.common.database.util;

import com.alrebex.common.database.ormlitecore.field.OnlyQueryField;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.StatementBuilder.StatementType;
import com.j256.ormlite.support.CompiledStatement;
import com.j256.ormlite.support.DatabaseConnection;
import com.j256.ormlite.support.DatabaseResults;
import com.j256.ormlite.table.TableInfo;

import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * A QueryBuilder that can run a whole SELECT statement written by hand: after setSQL, query(),
 * queryForFirst() and iterator() run that statement instead of the built one. Each row fills the
 * entity's columns that the statement returns, and also the fields marked OnlyQueryField from
 * columns of the same name (for example a joined or computed column). Without setSQL it builds
 * queries as a plain QueryBuilder does.
 */
public class SqlQueryBuilder<T, ID> extends QueryBuilder<T, ID> {

    private final TableInfo<T, ID> tableInfo;
    private String sql;

    public SqlQueryBuilder(Dao<T, ID> dao) {
        this(((BaseDaoImpl<T, ID>) dao).getTableInfo(), dao);
    }

    private SqlQueryBuilder(TableInfo<T, ID> tableInfo, Dao<T, ID> dao) {
        super(dao.getConnectionSource().getDatabaseType(), tableInfo, dao);
        this.tableInfo = tableInfo;
    }

    /**
     * The statement is run as it is given: values must already be in it.
     */
    public void setSQL(String sql) {
        this.sql = sql;
    }

    @Override
    public PreparedQuery<T> prepare() throws SQLException {
        if (sql == null) {
            return super.prepare();
        }
        return new RawPreparedQuery();
    }

    private class RawPreparedQuery implements PreparedQuery<T> {

        @Override
        public CompiledStatement compile(DatabaseConnection databaseConnection, StatementType type)
                throws SQLException {
            return compile(databaseConnection, type, DatabaseConnection.DEFAULT_RESULT_FLAGS);
        }

        @Override
        public CompiledStatement compile(DatabaseConnection databaseConnection, StatementType type, int resultFlags)
                throws SQLException {
            // Wrapped, so that the LIMIT the Android connection appends for queryForFirst applies to
            // the outer query even when the statement has its own LIMIT.
            return databaseConnection.compileStatement("SELECT * FROM (" + sql + ")", StatementType.SELECT,
                    new FieldType[0], resultFlags, false);
        }

        @Override
        public String getStatement() {
            return sql;
        }

        @Override
        public StatementType getType() {
            return StatementType.SELECT;
        }

        @Override
        public void setArgumentHolderValue(int index, Object value) throws SQLException {
            throw new SQLException("a statement set with setSQL takes no arguments");
        }

        @Override
        public T mapRow(DatabaseResults results) throws SQLException {
            T data = tableInfo.createObject();
            Map<String, Integer> columns = new HashMap<String, Integer>();
            String[] names = results.getColumnNames();
            for (int i = 0; i < names.length; i++) {
                columns.put(names[i].toLowerCase(), i);
            }
            Map<String, Integer> positions = new HashMap<String, Integer>();
            for (FieldType fieldType : tableInfo.getFieldTypes()) {
                Integer column = columns.get(fieldType.getColumnName().toLowerCase());
                if (column == null || fieldType.isForeignCollection()) {
                    // a column the statement does not return keeps its default
                    continue;
                }
                positions.put(fieldType.getColumnName(), column);
                Object value = fieldType.resultToJava(results, positions);
                fieldType.assignField(data, value, false, null);
            }
            for (Class<?> type = data.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
                for (Field field : type.getDeclaredFields()) {
                    if (field.getAnnotation(OnlyQueryField.class) == null) {
                        continue;
                    }
                    Integer column = columns.get(field.getName().toLowerCase());
                    if (column == null) {
                        continue;
                    }
                    assignQueryField(data, field, results, column);
                }
            }
            return data;
        }

        private void assignQueryField(T data, Field field, DatabaseResults results, int column) throws SQLException {
            Class<?> fieldClass = field.getType();
            Object value;
            if (results.wasNull(column)) {
                if (fieldClass.isPrimitive()) {
                    return;
                }
                value = null;
            } else if (fieldClass == int.class || fieldClass == Integer.class) {
                value = results.getInt(column);
            } else if (fieldClass == long.class || fieldClass == Long.class) {
                value = results.getLong(column);
            } else if (fieldClass == double.class || fieldClass == Double.class) {
                value = results.getDouble(column);
            } else if (fieldClass == float.class || fieldClass == Float.class) {
                value = results.getFloat(column);
            } else if (fieldClass == boolean.class || fieldClass == Boolean.class) {
                value = results.getBoolean(column);
            } else {
                value = results.getString(column);
            }
            try {
                field.setAccessible(true);
                field.set(data, value);
            } catch (IllegalAccessException e) {
                throw new SQLException("could not set " + field.getName(), e);
            }
        }
    }
}
