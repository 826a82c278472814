/*
 * Builds ORMLite query clauses from one parameter map: createWhere turns keys of the form
 * op_column into conditions, createOrderBy adds sorting and createOffsetLimit adds paging. Each
 * method changes the builder it is given and returns it, so the calls can be chained over the same
 * map. The reserved keys _orderByRaw, _orderBy, _currentPage and _pageSize start with an
 * underscore, which createWhere skips, so one map can carry filters, order and paging together.
 */
package com.alrebex.common.database.util;

import android.annotation.SuppressLint;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.StringUtils;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * sql语句操作工具类
 */
public class SQLUtils {

    private static final String TAG = "SQLUtils";


    /**
     * <br/>
     *  ----方法简述-------------------------<br/>
     * <p>根据参数创建where语句</p>
     * @param queryBuilder
     * @param params
     * @return
     * @throws Exception <br/>----------------<br/>
     */
    @SuppressLint("DefaultLocale")
    public static QueryBuilder<?, ?> createWhere(QueryBuilder<?, ?> queryBuilder, LinkedHashMap<String, Object> params)
            throws Exception {
        // A null map leaves the builder untouched; the other two map-based methods need a non-null
        // map.
        if (params == null)
            return queryBuilder;

        // The where statement
        Where<?, ?> where = null;
        // the table key name of database
        String fileName = null;
        // the parameter key name: eq_{tableKeyName}
        String param = null;
        // parameter value
        Object paramValue = null;
        // position of '_'
        int position = 0;
        // index of parameters
        int index = 0;

        // Conditions are added in the map's insertion order, which decides where each and or or
        // joins.
        for (Iterator<String> iter = params.keySet().iterator(); iter.hasNext(); ) {
            param = iter.next();
            paramValue = params.get(param);
            // Keys with no underscore or starting with one, and null or blank values, are skipped;
            // isnull_ and isnotnull_ keys still need a non-blank value even though it is not used.
            position = param.indexOf("_");

            if (position <= 0 || paramValue == null || paramValue.toString().trim().length() <= 0) {
                continue;
            }

            // where() is requested only when a condition is about to be added, so a map with
            // nothing usable adds no WHERE.
            if (where == null) {
                where = queryBuilder.where();
            }

            // The column is everything after the first underscore: "eq_room_no" gives room_no, and
            // "oreq_floor" gives floor.
            fileName = param.substring(position + 1);

            // The "or" prefix is always stripped; it joins with OR only after the first applied
            // condition.
            if (index != 0) {
                if (param.toLowerCase().startsWith("or")) {
                    param = param.substring(2);
                    where.or();
                } else {
                    where.and();
                }
            } else if (param.toLowerCase().startsWith("or")) {
                param = param.substring(2);
            }

            // Operator prefixes match case-insensitively, but the column keeps its case. For
            // example, "eq_floor"=3 followed by "orlt_room"=10 gives floor = 3 OR room < 10.
            if (param.toLowerCase().startsWith("eq_")) {
                where.eq(fileName, paramValue);
                index++;
            } else if (param.toLowerCase().startsWith("ge_")) {
                where.ge(fileName, paramValue);
                index++;
            } else if (param.toLowerCase().startsWith("gt_")) {
                where.gt(fileName, paramValue);
                index++;
            } else if (param.toLowerCase().startsWith("in_")) {
                // The value list may be a String[], another Object[] or any Iterable.
                if (paramValue instanceof String[]) {
                    where.in(fileName, (String[]) paramValue);
                } else if (paramValue instanceof Object[]) {
                    where.in(fileName, (Object[]) paramValue);
                } else if (paramValue instanceof Iterable) {
                    where.in(fileName, (Iterable<?>) paramValue);
                }
                index++;
            } else if (param.toLowerCase().startsWith("isnotnull_")) {
                where.isNotNull(fileName);
                index++;
            } else if (param.toLowerCase().startsWith("isnull_")) {
                where.isNull(fileName);
                index++;
            } else if (param.toLowerCase().startsWith("le_")) {
                where.le(fileName, paramValue);
                index++;
            } else if (param.toLowerCase().startsWith("like_")) {
                where.like(fileName, paramValue);
                index++;
            } else if (param.toLowerCase().startsWith("lt_")) {
                where.lt(fileName, paramValue);
                index++;
            } else if (param.toLowerCase().startsWith("ne_")) {
                where.ne(fileName, paramValue);
                index++;
            } else if (param.toLowerCase().startsWith("notin_")) {
                if (paramValue instanceof String[]) {
                    where.notIn(fileName, (String[]) paramValue);
                } else if (paramValue instanceof Object[]) {
                    where.notIn(fileName, (Object[]) paramValue);
                } else if (paramValue instanceof Iterable) {
                    where.notIn(fileName, (Iterable<?>) paramValue);
                }
                index++;
            } else {
                // An unsupported operator aborts the build; conditions already added stay on the
                // builder.
                Logger.errorWithTag(TAG, "不支持的参数格式：" + param);
                throw new IllegalArgumentException("Not support parameter: key -> " + param);
            }
        }
        return queryBuilder;
    }

    /**
     * <br/>
     *  ----方法简述-------------------------<br/>
     * <p>根据列名创建order</p>
     * @param queryBuilder
     * @return
     */
    public static QueryBuilder<?, ?> createOrderBy(QueryBuilder<?, ?> queryBuilder, String columnName, boolean isAsc) {
        // Each call appends another sort column after any added earlier.
        queryBuilder.orderBy(columnName, isAsc);
        return queryBuilder;
    }

    /**
     * <br/>
     *  ----方法简述-------------------------<br/>
     * <p>根据参数创建order语句</p>
     * @param queryBuilder
     * @return
     */
    public static QueryBuilder<?, ?> createOrderBy(QueryBuilder<?, ?> queryBuilder, LinkedHashMap<String, Object> params) {
        Object orderByRaw = params.get("_orderByRaw");
        Object orderBy = null;

        if (orderByRaw != null) {
            // The raw ORDER BY text is added before any _orderBy columns.
            queryBuilder.orderByRaw(orderByRaw.toString());
        }

        orderBy = params.get("_orderBy");
        if (orderBy != null) {
            // "_orderBy" is comma-separated "column [ASC|DESC]". For example, "floor DESC,room"
            // sorts floor descending, then room ascending. Any second word other than ASC means
            // descending. Spaces around each entry are ignored.
            String[] orders = orderBy.toString().split(",");
            for (int i = 0; i < orders.length; i++) {
                // Words are split on single spaces, so "floor  DESC" yields an empty second word
                // and sorts floor descending.
                String[] ods = orders[i].trim().split(" ");
                String columnName = null;
                boolean isAsc = true;
                if (ods.length > 0) {
                    columnName = ods[0];
                }
                if (ods.length > 1) {
                    isAsc = "ASC".equalsIgnoreCase(ods[1]);
                }
                // Empty entries, as in "floor,,room", give a blank column and are skipped.
                if (columnName != null && columnName.trim().length() > 0) {
                    createOrderBy(queryBuilder, ods[0], isAsc);
                }
            }
        }

        return queryBuilder;
    }

    /**
     * <br/>
     *  ----方法简述-------------------------<br/>
     * <p>
     * 创建分页sql语句
     * </p>
     * @param queryBuilder
     * @return
     */
    public static QueryBuilder<?, ?> createOffsetLimit(QueryBuilder<?, ?> queryBuilder, long currentPage, long pageSize) {
        try {
            // Pages count from 1: page 3 with size 20 gives offset 40 and limit 20, and page 1
            // gives offset 0.
            queryBuilder.offset((currentPage - 1) * pageSize).limit(pageSize);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return queryBuilder;
    }

    /**
     * <br/>
     *  ----方法简述-------------------------<br/>
     * <p>
     * 创建分页sql语句
     * </p>
     * @param queryBuilder
     * @return
     */
    public static QueryBuilder<?, ?> createOffsetLimit(QueryBuilder<?, ?> queryBuilder, LinkedHashMap<String, Object> params) {

        Object currentPageObj = params.get("_currentPage");
        Object pageSizeObj = params.get("_pageSize");

        // Paging is applied only when both keys hold non-blank values; 1 and Integer.MAX_VALUE are
        // passed to parseLongOrDefault as the defaults for page and size.
        if (currentPageObj != null && currentPageObj.toString().trim().length() > 0 && pageSizeObj != null
                && pageSizeObj.toString().trim().length() > 0) {
            long currentPage = StringUtils.parseLongOrDefault((Object) currentPageObj.toString(), 1);
            long pageSize = StringUtils.parseLongOrDefault((Object) pageSizeObj.toString(), Integer.MAX_VALUE);
            createOffsetLimit(queryBuilder, currentPage, pageSize);
        }
        return queryBuilder;
    }
}
