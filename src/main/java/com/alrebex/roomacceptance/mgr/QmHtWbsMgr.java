/*
 * Reads QmHtWbs rows through a DAO and arranges them into a two-level tree for display.
 * buildWbsTree gets its source rows in groupByParent, either by contract number through QmHtFqLd
 * posids or by the psphi of the user's stufe "1" rows. It then pairs each stufe "2" phase node
 * with the rows whose zup equals its pspnr. indexByPspnr maps every pspnr in that grouping to its
 * node, so collectChain and walkChain can follow zright links from a node whose zleft is
 * "00000000". Each node's index is set during these passes, and the result goes into a TreeMap
 * keyed by QmHtWbs's own ordering.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alrebex.common.database.dao.QmHtWbsDao;
import com.j256.ormlite.dao.Dao;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.HtInfo;
import com.alrebex.roomacceptance.model.QmHtFqLd;
import com.alrebex.roomacceptance.model.QmHtWbs;
import com.alrebex.roomacceptance.util.ListUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class QmHtWbsMgr extends BaseMgr<QmHtWbs> {
    private static Dao<QmHtWbs, Integer> wbsDao;
    /**
     * Marks both ends of a zleft/zright chain: a zleft equal to it makes a node a chain head, and
     * reaching a pspnr equal to it stops the walk.
     */
    private static final String ROOT_PSPNR = "00000000";
    private static final String PHASE_STUFE = "2";
    /**
     * Kept so a QmHtFqldMgr can be created when rows are looked up by contract number.
     */
    private Context context;

    public QmHtWbsMgr() {
        this(BaseApplication.getInstance());
    }

    /**
     * Every lookup in this class goes through the QmHtWbsDao set here.
     */
    public QmHtWbsMgr(Context context) {
        super(context);
        this.context = context;
        jsonKey = "qmHtWbsList";
        dao = new QmHtWbsDao(context);
    }

    @Override
    public void updateFromJson(JSONObject json) {
        super.updateFromJson(json);
    }

    @Override
    public int clearAll() {
        return dao.deleteAll();
    }

    public void deleteByUserAndType(String userId, String dataType) {
       // Removes every row whose userId and dataType both match; dataType is turned into a string
       // by concatenation before the lookup.
       List<QmHtWbs> list = dao.findListByKeyValues("userId",userId,"dataType",""+dataType);
        dao.delete(list);
    }

    public List<QmHtWbs> findWbsByKeyValues(String... keyValues) {
        return dao.findListByKeyValues(keyValues);
    }

    public List<QmHtWbs> getWbsByBanCode(String banCode) {
        // Copies the DAO result into a new ArrayList so the caller gets its own list.
        List<QmHtWbs> list = new ArrayList<QmHtWbs>();
        list.addAll(dao.findListByKeyValues("banCode", banCode));
        return list;
    }

    /**
     * Top-level rows are those with stufe "1" and usr01 equal to userCode; any lookup failure
     * yields an empty list rather than null.
     */
    public List<QmHtWbs> getTopWbsByUser(String userCode) {
        Map<String, Object> params = new HashMap<String, Object>();
        Log.d("banCodeBanCode", userCode+"-----");
        params.put("usr01", userCode);
        params.put("stufe", "1");
        try {
            List<QmHtWbs> wbsList = dao.findListByMap(params);
            return wbsList;
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<QmHtWbs>();
    }




    /**
     * 分情况组织树结构
     */
    public TreeMap<QmHtWbs, ArrayList<QmHtWbs>> buildWbsTree(HtInfo htInfo, String userCode) {
        // Stays null, and is returned as null, when groupByParent finds no rows or no phase nodes.
        TreeMap<QmHtWbs, ArrayList<QmHtWbs>> wbsTree = null;
        //按照join分组, 获取父节点与子节点对应关系
        Map<QmHtWbs, ArrayList<QmHtWbs>> pspnrPostsListMap = groupByParent(htInfo, userCode);

        if (null != pspnrPostsListMap && pspnrPostsListMap.size() > 0) {

            //遍历pspnrPostsListMap, 获取 pspnr-post1的对应关系
            HashMap<String, QmHtWbs> pnsprPostMap = indexByPspnr(pspnrPostsListMap);

            //找出最上层Wbs
            ArrayList<QmHtWbs> rootWbsList = new ArrayList<QmHtWbs>();

            // Contracts whose htlx is not "2" sort by pspnr; htlx "2" or a null htInfo uses
            // collectChain, which returns the chain-ordered nodes with index already set, and then
            // sorts them by QmHtWbs's natural ordering.
            if (htInfo!=null&&!htInfo.getHtlx().equals("2")){
                // index records each phase node's position in the grouping's insertion order and
                // is set before the pspnr sort, so it keeps that order rather than the sorted one.
                int index =0;
                for (QmHtWbs item : pspnrPostsListMap.keySet()) {
                    item.setIndex(index);
                    rootWbsList.add(item);
                    index++;
                }
                Collections.sort(rootWbsList, new Comparator() {
                    @Override
                    public int compare(Object o, Object o1) {
                        return compareByPspnr((QmHtWbs) o, (QmHtWbs) o1);
                    }
                    public int compareByPspnr(QmHtWbs wbs1, QmHtWbs wbs2) {
                        // Plain string comparison, so pspnr values order numerically only at equal
                        // width: "00000012" sorts before "00000120", but "12" would sort after
                        // "120".
                        return wbs1.getPspnr().compareTo(wbs2.getPspnr());
                    }
                });

            }else{
                //情况比较复杂的排序
                rootWbsList = collectChain(pspnrPostsListMap.keySet(), pnsprPostMap);
                //排序
                Collections.sort(rootWbsList);
            }

            //子类排序, 放入TreeMap
            wbsTree = new TreeMap<QmHtWbs, ArrayList<QmHtWbs>>();
            for (QmHtWbs item : rootWbsList) {
                ArrayList<QmHtWbs> children = pspnrPostsListMap.get(item);

                //对children排序
                ArrayList<QmHtWbs> sortedChildren = new ArrayList<QmHtWbs>();
                if (htInfo!=null&&!htInfo.getHtlx().equals("2")){
                    int index =0;
                    for (QmHtWbs mChild : children) {
                        mChild.setIndex(index);
                        sortedChildren.add(mChild);
                        index++;
                    }
                    Collections.sort(sortedChildren, new Comparator() {
                        @Override
                        public int compare(Object o, Object o1) {
                            return compareByPspnr((QmHtWbs) o, (QmHtWbs) o1);
                        }
                        public int compareByPspnr(QmHtWbs wbs1, QmHtWbs wbs2) {
                            return wbs1.getPspnr().compareTo(wbs2.getPspnr());
                        }
                    });
                }else{
                    // walkChain follows zright links from the first child whose zleft is
                    // "00000000"; children not reached along that chain are left out of the list.
                    sortedChildren = walkChain(children, pnsprPostMap);
                    Collections.sort(sortedChildren);
                }

                // The TreeMap orders its keys with QmHtWbs's compareTo, so its iteration order
                // comes from that method and not from rootWbsList; keys that compare equal end up
                // sharing one entry.
                wbsTree.put(item, sortedChildren);
            }
        }

        return wbsTree;
    }

    /**
     * Builds a pspnr lookup over every phase node and every child, and a later node with the same
     * pspnr replaces an earlier one. Both chain walks use it to jump from a zright value to the
     * next node, so a link may lead to a phase node as well as to a child.
     */
    private HashMap<String, QmHtWbs> indexByPspnr(Map<QmHtWbs, ArrayList<QmHtWbs>> pspnrPostsListMap) {
        HashMap<String, QmHtWbs> pnsprPostMap = new HashMap<String, QmHtWbs>();
        //遍历pspnrPostsListMap, 获取 pspnr-post的对应关系
        for (Map.Entry<QmHtWbs, ArrayList<QmHtWbs>> entry : pspnrPostsListMap.entrySet()) {
            QmHtWbs parent = entry.getKey();
            ArrayList<QmHtWbs> values = entry.getValue();

            pnsprPostMap.put(parent.getPspnr(), parent);

            for (QmHtWbs wbs : values) {
                pnsprPostMap.put(wbs.getPspnr(), wbs);
            }
        }
        return pnsprPostMap;
    }

    /**
     * 把 tree 拍平, 排序
     * 适用于: 情况比较复杂, 可能有多个根节点的情况
     */
    private ArrayList<QmHtWbs> collectChain(Collection<QmHtWbs> keys, HashMap<String, QmHtWbs> pnsprPostMap) {
        ArrayList<QmHtWbs> sortedList = new ArrayList<QmHtWbs>();

        //找出根节点
        ArrayList<QmHtWbs> rootWbsList = filterRoots(keys);

        //按照左右编码重新排序父节点
        int index = 0;
        // Each chain head (zleft "00000000") starts a walk through zright that ends when the next
        // node is missing or has pspnr "00000000". index is not reset between heads: heads A→B and
        // C give A=0, B=1, C=2. The links must end this way, because the loop has no other stop.
        for (QmHtWbs wbs : rootWbsList) {
            //依次遍历这些父节点, 排序
            QmHtWbs curWbs = wbs; //从第一个节点开始
            while (curWbs != null && !TextUtils.equals(ROOT_PSPNR, curWbs.getPspnr())) { //遇到00000000时终止遍历
                curWbs.setIndex(index);
                sortedList.add(curWbs);
                curWbs = pnsprPostMap.get(curWbs.getZright());

                index++;
            }
        }

        return sortedList;
    }

    private Map<QmHtWbs, ArrayList<QmHtWbs>> groupByParent(HtInfo htInfo, String userCode) {
        List<QmHtWbs> qmHtWbsList;
         // Rows come by contract number (through QmHtFqLd posids) unless htlx is "2" or htInfo is
         // null. In those cases they are all rows sharing a psphi with the user's stufe "1" rows.
         if (htInfo!=null&&!htInfo.getHtlx().equals("2")) {
             qmHtWbsList = getWbsByZxthtbh(htInfo.getZxthtbh());

        } else {
             qmHtWbsList = getChildWbsByUser(userCode);
         }
        // Null from either source, or an empty list, makes buildWbsTree return null.
        if (null == qmHtWbsList || qmHtWbsList.size() == 0) return null;

        // LinkedHashMap keeps phase nodes in the order they appear in the source rows; the htlx
        // non-"2" branch of buildWbsTree takes its index values from that order.
        Map<QmHtWbs, ArrayList<QmHtWbs>> pspnrPostsListMap = new LinkedHashMap<QmHtWbs, ArrayList<QmHtWbs>>();

        //stufe== 2的节点 列表, 即phase节点
        ArrayList<QmHtWbs> phaseNodeList = filterPhaseNodes(qmHtWbsList);

        //遍历phaseNodeList
        for (QmHtWbs phaseNode : phaseNodeList) {
            //得到phaseNode 的pspnr
            String phasePspnr = phaseNode.getPspnr();

            //收集属于此phaseNode的子节点
            ArrayList<QmHtWbs> childPspnrs = new ArrayList<QmHtWbs>();

            // Scans the full list once for each phase node, so a row becomes a child of every
            // phase whose pspnr equals its zup. A phase with no such rows still gets an empty
            // list.
            for (QmHtWbs childNode : qmHtWbsList) {
                if (TextUtils.equals(phasePspnr, childNode.getZup())) { //如果phaseNode的pspnr和wbs的zup一样, 说明wbs属于此phaseNode
                    Log.d("phasePspnr", "---11111--"+childNode.getPost1()+"-----");
                    childPspnrs.add(childNode);
                }
            }

            pspnrPostsListMap.put(phaseNode, childPspnrs);
        }


        return pspnrPostsListMap;
    }

    /**
     * 把 tree 拍平, 排序
     * 适用于: 情况单一的情况
     */
    private ArrayList<QmHtWbs> walkChain(ArrayList<QmHtWbs> keys, HashMap<String, QmHtWbs> pnsprPostMap) {
        ArrayList<QmHtWbs> sortedList = new ArrayList<QmHtWbs>();

        //按照左右编码重新排序父节点 找到根节点
        QmHtWbs wbs = findRoot(keys);

        int index = 0;
        //从根节点遍历整个Tree, 重新排序
        QmHtWbs curWbs = wbs; //从root节点开始
        // Same stop rule as collectChain; a null root from findRoot yields an empty list.
        while (curWbs != null && !TextUtils.equals(ROOT_PSPNR, curWbs.getPspnr())) { //遇到00000000时终止遍历
            curWbs.setIndex(index);
            sortedList.add(curWbs);
            curWbs = pnsprPostMap.get(curWbs.getZright());

            index++;
        }
        return sortedList;
    }

    //根据zleft=00000000的特征找到树的根结点
    private QmHtWbs findRoot(ArrayList<QmHtWbs> keys) {
        QmHtWbs rootWbs;
        // Returns the first match only, so walkChain ignores any further nodes with zleft
        // "00000000".
        for (QmHtWbs wbs : keys) {
            if (TextUtils.equals(ROOT_PSPNR, wbs.getZleft())) {
                rootWbs = wbs;
                return rootWbs;
            }
        }
        return null;
    }

    //找出根结点(zleft=00000000)
    private ArrayList<QmHtWbs> filterRoots(Collection<QmHtWbs> keys) {
        ArrayList<QmHtWbs> rootWbsList = new ArrayList<QmHtWbs>();

        for (QmHtWbs wbs : keys) {
            if (TextUtils.equals(ROOT_PSPNR, wbs.getZleft())) {
                rootWbsList.add(wbs);
            }
        }
        return rootWbsList;
    }

    //过滤 得到stufe == phase(2)的节点
    private ArrayList<QmHtWbs> filterPhaseNodes(List<QmHtWbs> qmHtWbsList) {
        ArrayList<QmHtWbs> phaseNodeList = new ArrayList<QmHtWbs>();
        for (QmHtWbs wbs : qmHtWbsList) {
            // stufe is compared as text, so only exactly "2" counts as a phase.
            if (TextUtils.equals(PHASE_STUFE, wbs.getStufe())) {
                Log.d("getPhaseNodeList",wbs.getPosid());
                phaseNodeList.add(wbs);
            }
        }
        return phaseNodeList;
    }

    /**
     * Returns null when no QmHtFqLd rows exist for the contract. Otherwise it returns the rows
     * matching each posid, joined in order; that list may be empty, and a posid held by several
     * QmHtFqLd rows adds its rows more than once.
     */
    private List<QmHtWbs> getWbsByZxthtbh(String zxthtbh) {
        List<QmHtWbs> wbsList;
        List<QmHtFqLd> fqLdList = getFqLdList(zxthtbh);

        if (ListUtil.size(fqLdList)>0){
            wbsList = new ArrayList<>();

           for (QmHtFqLd qmHtFqLd : fqLdList) {
            List<QmHtWbs> list =findByPosid(qmHtFqLd.getPosid());
               if (ListUtil.size(list)>0){
                   wbsList.addAll(list);
               }
           }
            return wbsList;
        }

        return null;
    }
    /**
     * Returns null both for an empty result and after a SQLException, so callers cannot tell these
     * apart.
     */
    private List<QmHtFqLd>getFqLdList(String zxthtbh){
        QmHtFqldMgr qmHtFqldMgr =new QmHtFqldMgr(context);
        try {
            List<QmHtFqLd> qmHtFqLdList = qmHtFqldMgr.searchByContractNo(zxthtbh);
            Log.d("getHtWbsWbs","---33333--"+qmHtFqLdList.size());
            if (ListUtil.size(qmHtFqLdList)>0){
              return qmHtFqLdList;
          }
        } catch (SQLException  e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same query as getTopWbsByUser, but an empty result or a failure returns null instead of an
     * empty list.
     */
    public List<QmHtWbs> getHtWbsByUser(String userCode) {
        List<QmHtWbs> wbsList;
        Log.d("getHtWbsWbs",userCode+"---33333--");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("stufe", "1");
        params.put("usr01", userCode);
        try {
            wbsList = dao.findListByMap(params);

            if (wbsList!=null&&wbsList.size()>0){
               return wbsList;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Like findByPosid, returns null for no match or a failure, so callers check for null and size
     * before use.
     */
    private List<QmHtWbs>findByPsphi(String psphi){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("psphi", psphi);
        try {
            List<QmHtWbs> list = dao.findListByMap(params);

            if (list!=null&&list.size()>0){
               return list;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    private List<QmHtWbs>findByPosid(String posid){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("posid", posid);
        try {
            List<QmHtWbs> list = dao.findListByMap(params);

            if (list!=null&&list.size()>0){
               return list;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Expands each stufe "1" row of the user into all rows that share its psphi. Two top rows with
     * the same psphi add that group twice. Returns null when the user has no top rows or the query
     * fails, and an empty list when none of their psphi values match.
     */
    public List<QmHtWbs> getChildWbsByUser(String userCode) {
        List<QmHtWbs> wbsList;
        List<QmHtWbs> wbsChildList=null ;
        Log.d("getHtWbsWbs",userCode+"---33333--");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("stufe", "1");
        params.put("usr01", userCode);
        try {
            wbsList = dao.findListByMap(params);

            if (wbsList!=null&&wbsList.size()>0){
                wbsChildList= new ArrayList<>();
                for (QmHtWbs mModel : wbsList) {
                    List<QmHtWbs> list = findByPsphi(mModel.getPsphi());
                    if (list!=null&&list.size()>0){
                        wbsChildList.addAll(list);
                    }
                }
               return wbsChildList;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
