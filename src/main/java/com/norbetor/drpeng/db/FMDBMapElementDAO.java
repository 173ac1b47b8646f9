/*
 * Runs paged searches over map elements by typename or by name, optionally narrowed to one map and
 * floor, plus an exact lookup by map key and fid. The plain searches are built with ORMLite's
 * QueryBuilder on the FMDBMapElement DAO. The priority variants instead run a raw SQL union over
 * the stores table and turn each returned row into a new FMDBMapElement by column position. Every
 * query method catches SQLException, logs it and returns an empty list, so query errors reach
 * callers as an empty result rather than an exception. Each page holds at most
 * FMDatabaseDefine.MAX_COUNT rows, starting at the caller's nOffset.
 */
package com.norbetor.drpeng.db;

import com.norbetor.android.utils.FMLog;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class  FMDBMapElementDAO {

    /**
     * Shared by all queries and set once in the constructor from the helper's per-class DAO cache;
     * if getDAO throws, the error is logged and the field stays null.
     */
    private Dao<FMDBMapElement, Integer> mDao;

    public FMDBMapElementDAO() {
        try {
            mDao = FMDatabaseHelper.getDatabaseHelper().getDAO(FMDBMapElement.class);
        } catch (SQLException e) {
            FMLog.le("FMDBMapElementDAO", e.getMessage());
        }
    }
    /**
     * 根据特定的地图主键查询，按照typename模糊查询.
     *
     * @param mid 地图主键
     * @param gid 视图的楼层
     * @param typename 种类名称
     * @param nOffset 游标位置，用于分页查询
     * @return FMDBMapElement列表
     */
    public List<FMDBMapElement> queryTypename(String mid,int gid , String typename, long nOffset) {
        List<FMDBMapElement> dbList = null;
        try {
            // Offset and limit select one page: with MAX_COUNT 20 and nOffset 40, rows 41 to 60 of
            // the match set come back. The pattern wraps typename in % on both sides, so any
            // substring matches, and an empty typename matches every non-null typename.
            QueryBuilder<FMDBMapElement, Integer> queryBuilder = mDao.queryBuilder();
            //每次分页查询的条目长度
            queryBuilder.offset(nOffset).limit(FMDatabaseDefine.MAX_COUNT);

            //动态生成where表sql语句
            Where<FMDBMapElement, Integer> where = queryBuilder.where();
            where.like("typename", "%" + typename + "%");
            // The mid filter is added only for a non-empty mid and the gid filter only for a
            // positive gid, so mid "" with gid 3 searches typename on floor 3 across all maps.
            if (mid != null && !mid.equals("")) {
                where.and();
                where.eq("mid", mid);
            }
            if (gid > 0) {
                where.and();
                where.eq("gid", gid);
            }
            PreparedQuery<FMDBMapElement> preparedQuery = queryBuilder.prepare();

            dbList = mDao.query(preparedQuery);
        } catch (SQLException e) {
            FMLog.le("FMDBMapElementDAO#queryTypename", e.getMessage());
            // On failure the caller gets an empty list, never the partly built query's result.
            dbList = new ArrayList<FMDBMapElement>(0);
        }
        return dbList;
    }

    /**
     * 根据特定的地图主键查询，按照typename模糊查询.
     * 结果依次为当前地图当前楼层、当前地图其他楼层、其他地图；缺少地图主键或楼层时只按typename模糊查询
     *
     * @param mid 地图主键
     * @param gid 视图的楼层
     * @param typename 种类名称
     * @param nOffset 游标位置，用于分页查询
     * @return FMDBMapElement列表
     */
    public List<FMDBMapElement> queryPriorityTypename(String mid,int gid , String typename, long nOffset) {
        List<FMDBMapElement> dbList = null;
        try {
            // Without both a non-empty mid and a positive gid there is no current floor to rank
            // by, so this branch runs a plain typename search with no map or floor filter at all;
            // unlike queryTypename, a lone mid or a lone gid is ignored here.
            if(mid==null || mid.equals("") || gid <= 0){
                QueryBuilder<FMDBMapElement, Integer> queryBuilder = mDao.queryBuilder();
                //每次分页查询的条目长度
                queryBuilder.offset(nOffset).limit(FMDatabaseDefine.MAX_COUNT);
                //动态生成where表sql语句
                Where<FMDBMapElement, Integer> where = queryBuilder.where();
                where.like("typename", "%" + typename + "%");
                PreparedQuery<FMDBMapElement> preparedQuery = queryBuilder.prepare();

                dbList = mDao.query(preparedQuery);
            }else{
                StringBuilder queryStrBuild= new StringBuilder();
                // One type per column of the stores table in the table's column order; the casts
                // below depend on index i holding the type given here, e.g. index 8 is LONG, so it
                // is cast to Long.
                DataType[] columnTypes=  new DataType[]{DataType.INTEGER, DataType.STRING, DataType.STRING,DataType.INTEGER, DataType.STRING, DataType.STRING,DataType.STRING, DataType.STRING,DataType.LONG,DataType.STRING, DataType.DOUBLE, DataType.DOUBLE,DataType.FLOAT,DataType.STRING};
                // Three tiers tagged by orderid: 1 for the given map and floor, 2 for the same map
                // on other floors, 3 for other maps. The tier conditions don't overlap, and each
                // tier carries its own orderid. gid is an int, so concatenating it puts only
                // digits into the SQL.
                queryStrBuild.append("SELECT *,1 as orderid from stores WHERE typename like ? and mid = ? and gid = "+ gid);
                queryStrBuild.append(" union  SELECT *,2 as orderid from stores WHERE typename like ? and mid = ? and gid != "+ gid);
                queryStrBuild.append(" union  SELECT *,3 as orderid from stores WHERE typename like ? and mid != ?");

                // Paging applies to the combined, tier-sorted result. With nOffset 20 and a first
                // tier of 25 rows, the page holds that tier's last 5 rows followed by the first 15
                // rows of tier 2. Only orderid is sorted, so row order inside a tier is left to
                // SQLite.
                queryStrBuild.append(" order by orderid asc limit "+FMDatabaseDefine.MAX_COUNT+" offset "+nOffset);

                // 查询参数绑定传入，避免拼接到sql语句中
                String pattern = "%" + typename + "%";
                // Six bind arguments, one pattern and mid pair per tier, in the order the
                // placeholders appear.
                List<Object[]> results = mDao.queryRaw(queryStrBuild.toString(),columnTypes,
                        pattern, mid, pattern, mid, pattern, mid).getResults();
                dbList = new ArrayList<>(results.size());
                // Each raw row is copied field by field into a new FMDBMapElement; only indexes 0
                // to 13 are read, so the orderid value is not copied.
                for (Object[] resultArray : results) {
                    FMDBMapElement res = new FMDBMapElement();
                    res.id = (Integer) resultArray[0];
                    res.mid = (String) resultArray[1];
                    res.fid = (String) resultArray[2];
                    res.gid = (Integer) resultArray[3];
                    res.gname = (String) resultArray[4];
                    res.ftype = (String) resultArray[5];
                    res.name = (String) resultArray[6];
                    res.ename = (String) resultArray[7];
                    res.type = (Long) resultArray[8];
                    res.typename = (String) resultArray[9];
                    res.x = (Double) resultArray[10];
                    res.y = (Double) resultArray[11];
                    res.z = (Float) resultArray[12];
                    res.address = (String) resultArray[13];
                    dbList.add(res);
                }
            }

        } catch (SQLException e) {
            // Failures in both branches are logged under the queryTypename tag and yield an empty
            // list.
            FMLog.le("FMDBMapElementDAO#queryTypename", e.getMessage());
            dbList = new ArrayList<FMDBMapElement>(0);
        }
        return dbList;
    }
    /**
     * 根据特定的地图主键查询，按照名称模糊查询.
     *
     * @param mid 地图主键
     * @param gid 视图的楼层
     * @param name 名称
     * @param nOffset 游标位置，用于分页查询
     * @return FMDBMapElement列表
     */
    public List<FMDBMapElement> queryName(String mid,int gid , String name , long nOffset) {
        List<FMDBMapElement> dbList = null;
        try {
            // Same paging and optional mid and gid filters as queryTypename, matching name instead
            // of typename.
            QueryBuilder<FMDBMapElement, Integer> queryBuilder = mDao.queryBuilder();
            //每次分页查询的条目长度
            queryBuilder.offset(nOffset).limit(FMDatabaseDefine.MAX_COUNT);

            //动态生成where表sql语句
            Where<FMDBMapElement, Integer> where = queryBuilder.where();
            where.like("name", "%" + name + "%");
            if (mid != null && !mid.equals("")) {
                where.and();
                where.eq("mid", mid);
            }
            if (gid > 0) {
                where.and();
                where.eq("gid", gid);
            }

            PreparedQuery<FMDBMapElement> preparedQuery = queryBuilder.prepare();
            dbList = mDao.query(preparedQuery);
        } catch (SQLException e) {
            FMLog.le("FMDBMapElementDAO#queryName", e.getMessage());
            dbList = new ArrayList<FMDBMapElement>(0);
        }
        return dbList;
    }
    /**
     * 根据特定的地图主键查询，按照名称模糊查询.
     * 结果依次为当前地图当前楼层、当前地图其他楼层、其他地图；缺少地图主键或楼层时只按名称模糊查询
     * @param mid 地图主键
     * @param gid 视图的楼层
     * @param name 名称
     * @param nOffset 游标位置，用于分页查询
     * @return FMDBMapElement列表
     */
    public List<FMDBMapElement> queryPriorityName(String mid, int gid, String name, long nOffset) {
        List<FMDBMapElement> dbList = null;
        try {
            // Same tiering as queryPriorityTypename, matching name. It falls back to a plain name
            // search with no map or floor filter when mid is null or empty or gid is not positive.
            if(mid==null || mid.equals("") || gid <= 0){
                QueryBuilder<FMDBMapElement, Integer> queryBuilder = mDao.queryBuilder();
                //每次分页查询的条目长度
                queryBuilder.offset(nOffset).limit(FMDatabaseDefine.MAX_COUNT);
                //动态生成where表sql语句
                Where<FMDBMapElement, Integer> where = queryBuilder.where();
                where.like("name", "%" + name + "%");
                PreparedQuery<FMDBMapElement> preparedQuery = queryBuilder.prepare();

                dbList = mDao.query(preparedQuery);
            }else{
                StringBuilder queryStrBuild= new StringBuilder();
                DataType[] columnTypes=  new DataType[]{DataType.INTEGER, DataType.STRING, DataType.STRING,DataType.INTEGER, DataType.STRING, DataType.STRING,DataType.STRING, DataType.STRING,DataType.LONG,DataType.STRING, DataType.DOUBLE, DataType.DOUBLE,DataType.FLOAT,DataType.STRING};
                // Tier 1 is this map and floor, tier 2 is this map on other floors, tier 3 is
                // other maps; each placeholder pair is bound below as pattern then mid.
                queryStrBuild.append("SELECT *,1 as orderid from stores WHERE name like ? and mid = ? and gid = "+ gid);
                queryStrBuild.append(" union  SELECT *,2 as orderid from stores WHERE name like ? and mid = ? and gid != "+ gid);
                queryStrBuild.append(" union  SELECT *,3 as orderid from stores WHERE name like ? and mid != ?");

                // Limit and offset apply after the tiers are merged and sorted, so a page can span
                // two tiers.
                queryStrBuild.append(" order by orderid asc limit "+FMDatabaseDefine.MAX_COUNT+" offset "+nOffset);

                // 查询参数绑定传入，避免拼接到sql语句中
                String pattern = "%" + name + "%";
                List<Object[]> results = mDao.queryRaw(queryStrBuild.toString(),columnTypes,
                        pattern, mid, pattern, mid, pattern, mid).getResults();
                dbList = new ArrayList<>(results.size());
                for (Object[] resultArray : results) {
                    FMDBMapElement res = new FMDBMapElement();
                    res.id = (Integer) resultArray[0];
                    res.mid = (String) resultArray[1];
                    res.fid = (String) resultArray[2];
                    res.gid = (Integer) resultArray[3];
                    res.gname = (String) resultArray[4];
                    res.ftype = (String) resultArray[5];
                    res.name = (String) resultArray[6];
                    res.ename = (String) resultArray[7];
                    res.type = (Long) resultArray[8];
                    res.typename = (String) resultArray[9];
                    res.x = (Double) resultArray[10];
                    res.y = (Double) resultArray[11];
                    res.z = (Float) resultArray[12];
                    res.address = (String) resultArray[13];
                    dbList.add(res);
                }
            }

        } catch (SQLException e) {
            // Logged under the same tag as queryName, so log lines from the two methods look
            // alike.
            FMLog.le("FMDBMapElementDAO#queryName", e.getMessage());
            dbList = new ArrayList<FMDBMapElement>(0);
        }
        return dbList;
    }
    /**
     * 根据特定的地图主键查询，查询fid对应的项.
     *
     * @param mid 地图主键
     * @param fid 地图Fid
     * @return FMDBMapElement对象列表
     */
    public List<FMDBMapElement> queryFid(String mid, String fid) {
        List<FMDBMapElement> dbList = null;
        // Exact match on both mid and fid, with no limit or offset, so every row sharing that pair
        // is returned.
        try {
            //动态生成where表sql语句
            dbList = mDao.queryBuilder().where()
                    .eq("mid", mid).and()
                    .eq("fid", fid)
                    .query();
        } catch (SQLException e) {
            FMLog.le("FMDBMapElementDAO#queryFid", e.getMessage());
            dbList = new ArrayList<FMDBMapElement>(0);
        }
        return dbList;
    }

}
