/*
 * Before enabling preferential statistics records, each one is checked against other enabled
 * records of the same tax category and type for an overlapping validity period. The selected
 * records are reloaded from tctsa_preferentdata, and enabled records matching their tax categories
 * and types are queried. The reloaded records are appended to that result, so records enabled
 * together are also compared with each other. The first overlap found cancels the whole operation
 * with one message.
 */
package kd.taxc.tctsa.opplugin.preferentstatistic;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 优惠统计启用，按税种和类型校验有效期是否重合
 * */
public class PreStstisticEnableOp extends AbstractOperationServicePlugIn {
    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs args) {
        String operationKey = args.getOperationKey();
        DynamicObject[] dataEntities = args.getDataEntities();
        if ("enable".equals(operationKey)) {
            Set<Long> taxcategoryidList=new HashSet<>(16);
            Set<String> typeList=new HashSet<>(16);
            List<Long> ids=new ArrayList<>(16);
            Arrays.stream(dataEntities).forEach(a -> {
                ids.add(a.getLong("id"));
            });
            DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load("tctsa_preferentdata","id,name,number,taxcategoryid.masterid,type,activedate,expdate",
                    new QFilter[]{new QFilter("id", "in", ids)});
            Arrays.stream(dynamicObjects).forEach(v -> {
                taxcategoryidList.add(v.getLong("taxcategoryid.masterid"));
                typeList.add(v.getString("type"));
            });
            // The two "in" filters are independent, so a record pairing one selected category with
            // another selected type can also come back; the grouping in checkTime keeps only exact
            // pairs.
            QFilter commonFilter = (new QFilter("taxcategoryid", "in", taxcategoryidList)).and(new QFilter("type", "in", typeList).and(new QFilter("enable", "=", "1")));
            DynamicObjectCollection zspmByNames = QueryServiceHelper.query("tctsa_preferentdata", "id,name,number,taxcategoryid.masterid,type,activedate,expdate",
                    commonFilter.toArray());
            // Appending the selected records puts each one into its own group, and checkSingle
            // skips rows with the record's own id, so a record is never compared with itself.
            zspmByNames.addAll(Arrays.asList(dynamicObjects));
            checkTime(dynamicObjects,zspmByNames,args);
        }

    }

    /**
     * 检查有效期是否重合
     */
    private void checkTime(DynamicObject[] dynamicObjects, DynamicObjectCollection zspmByNames, BeforeOperationArgs args) {
        // The key joins masterid and type with "_"; for example, masterid 1001 with type "x" gives
        // "1001_x". Each selected record is then checked only against its own group.
        Map<String, List<DynamicObject>> zspmByNamesGroups =
                zspmByNames.stream().collect(Collectors.groupingBy(s ->
                        s.getString("taxcategoryid.masterid").concat("_").concat(s.getString("type"))));
        for (DynamicObject dataEntity : dynamicObjects) {
            String taxcategoryid = dataEntity.getString("taxcategoryid.masterid");
            String type = dataEntity.getString("type");
            String flag=taxcategoryid.concat("_").concat(type);
            Date begin = dataEntity.getDate("activedate");
            Date end = dataEntity.getDate("expdate");
            Long id = dataEntity.getLong("id");
            if (!zspmByNamesGroups.containsKey(flag)||CollectionUtils.isEmpty(zspmByNamesGroups.get(flag))){
                if (PreferentStstisticOp.checkSingle(begin, end, id, new DynamicObjectCollection()) ) {
                    String msg = String.format(ResManager.loadKDString("该条数据有效期与现有可用状态数据存在重合时间。", "PreStstisticEnableOp_0", "taxc-tctsa-opplugin", new Object[0]));
                    // Cancelling stops the enable for every selected record, and the return skips
                    // the remaining records, so only the first conflict is reported.
                    args.setCancel(true);
                    args.setCancelMessage(msg);
                    return;
                }

            }else {
                if (PreferentStstisticOp.checkSingle(begin, end, id, zspmByNamesGroups.get(flag))) {
                    String msg = String.format(ResManager.loadKDString("该条数据有效期与现有可用状态数据存在重合时间。", "PreStstisticEnableOp_0", "taxc-tctsa-opplugin", new Object[0]));
                    args.setCancel(true);
                    args.setCancelMessage(msg);
                    return;
                }
            }

        }
    }

}
