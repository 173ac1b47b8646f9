/*
 * Each public query builds its SQL from SELECT plus a WHERE clause with placeholders, and gathers
 * the values as strings in placeholder order. It passes both to query, which runs them through the
 * ORMLite DAO with COLUMN_TYPES and STORES_MAPPER. The two list searches match part of a text,
 * take a list of map ids and return one page. The other two match exact values.
 */
package com.norbetor.drpeng.db;

import com.caldelix.mangrove.entity.Stores;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RawRowObjectMapper;
import com.j256.ormlite.field.DataType;
import com.norbetor.android.utils.FMLog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Store queries over the stores table for the app's search screens and map taps, giving Stores
 * (the row plus businesstype and activitycode). Values are bound as parameters; any SQLException
 * is logged and gives an empty list (or null for a single store).
 */
public class FMDBMapElementOveridDao {

    /** 读取的列，与COLUMN_TYPES一一对应 */
    private static final String SELECT = "SELECT mid, fid, gid, gname, name, typename, address, businesstype, activitycode, x, y, z ";
    /**
     * The mapper reads values by position and casts them to the Java types these give, so SELECT,
     * this array and STORES_MAPPER must change together.
     */
    private static final DataType[] COLUMN_TYPES = {DataType.STRING, DataType.STRING, DataType.INTEGER,
            DataType.STRING, DataType.STRING, DataType.STRING, DataType.STRING, DataType.STRING, DataType.STRING,
            DataType.DOUBLE, DataType.DOUBLE, DataType.DOUBLE};

    /** 每页条数，与搜索页的countmax一致 */
    private static final int PAGE_SIZE = 10;

    private Dao<FMDBMapElement, Integer> mDao;

    public FMDBMapElementOveridDao() {
        try {
            mDao = FMDatabaseHelper.getDatabaseHelper().getDAO(FMDBMapElement.class);
        } catch (SQLException e) {
            FMLog.le("FMDBMapElementOveridDao", e.getMessage());
        }
    }

    /**
     * 在一组地图中按名称模糊查询，分页
     */
    public List<Stores> queryStoresByName(String name, String[] mapIds, long offset) {
        List<String> args = new ArrayList<String>();
        // Wrapped in % for a contains match; a % or _ typed by the user also acts as a wildcard.
        args.add("%" + name + "%");
        args.addAll(Arrays.asList(mapIds));
        // The offset counts rows, not pages: offset 20 returns rows 21 to 30 in id order.
        return query(SELECT + "FROM stores WHERE name LIKE ? AND mid IN (" + marks(mapIds.length)
                + ") ORDER BY id LIMIT " + PAGE_SIZE + " OFFSET " + offset, args);
    }

    /**
     * 在一组地图中按种类名称模糊查询，当前楼层的排在前面，分页
     */
    public List<Stores> queryPrioritySubTypename(String[] mapIds, int groupId, String text, long offset) {
        List<String> args = new ArrayList<String>();
        args.add("%" + text + "%");
        args.addAll(Arrays.asList(mapIds));
        // Bound last because its placeholder comes after the map ids in the SQL.
        args.add(String.valueOf(groupId));
        // gid = ? is 1 on the given group and 0 elsewhere. With group 2, that group's rows come
        // first, and each part is in id order.
        return query(SELECT + "FROM stores WHERE typename LIKE ? AND mid IN (" + marks(mapIds.length)
                + ") ORDER BY gid = ? DESC, id LIMIT " + PAGE_SIZE + " OFFSET " + offset, args);
    }

    /**
     * 地图中fid对应的店铺，没有时返回null
     */
    public Stores queryStoreByMidAndFid(String mid, String fid) {
        List<Stores> stores = query(SELECT + "FROM stores WHERE mid = ? AND fid = ? LIMIT 1",
                Arrays.asList(mid, fid));
        // No match gives null. A failed query also gives null, since query then returns an empty
        // list.
        return stores.isEmpty() ? null : stores.get(0);
    }

    /**
     * 地图某楼层中名称完全相同的店铺
     */
    public List<Stores> queryStoreByMidGidName(String mid, String gid, String name) {
        // All three must match exactly; gid is bound as text.
        return query(SELECT + "FROM stores WHERE mid = ? AND gid = ? AND name = ?",
                Arrays.asList(mid, gid, name));
    }

    private static String marks(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // One placeholder per value: 3 gives "?,?,?" and 0 gives an empty string.
            sb.append(i == 0 ? "?" : ",?");
        }
        return sb.toString();
    }

    private List<Stores> query(String sql, List<String> args) {
        try {
            // getResults reads every row into a list.
            return mDao.queryRaw(sql, COLUMN_TYPES, STORES_MAPPER, args.toArray(new String[args.size()])).getResults();
        } catch (SQLException e) {
            FMLog.le("FMDBMapElementOveridDao", e.getMessage());
            return new ArrayList<Stores>(0);
        }
    }

    /** 按SELECT的列顺序读取一行 */
    private static final RawRowObjectMapper<Stores> STORES_MAPPER = new RawRowObjectMapper<Stores>() {
        @Override
        public Stores mapRow(String[] columnNames, DataType[] dataTypes, Object[] values) {
            Stores s = new Stores();
            s.setMid((String) values[0]);
            s.setFid((String) values[1]);
            // Null numeric columns become 0, while text columns stay null.
            s.setGid(values[2] == null ? 0 : (Integer) values[2]);
            s.setGname((String) values[3]);
            s.setName((String) values[4]);
            s.setTypename((String) values[5]);
            s.setAddress((String) values[6]);
            s.setBusinesstype((String) values[7]);
            s.setActivitycode((String) values[8]);
            s.setX(values[9] == null ? 0 : (Double) values[9]);
            s.setY(values[10] == null ? 0 : (Double) values[10]);
            s.setZ(values[11] == null ? 0 : (Double) values[11]);
            return s;
        }
    };
}
