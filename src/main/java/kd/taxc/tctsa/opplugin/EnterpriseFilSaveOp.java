/*
 * On save, entities whose datasource is "0" are prepared before the transaction and have their
 * status synced after it. Before the transaction each such entity gets billstatus "C", and its
 * multi-basedata field "labelid" is rebuilt from the labels of the report item with the same
 * number. After the transaction the whole batch goes to FixedFillHandlerHelper with status "C",
 * but only when the first entity's datasource is "0".
 */
package kd.taxc.tctsa.opplugin;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.tctsa.common.helper.FixedFillHandlerHelper;

public class EnterpriseFilSaveOp extends AbstractOperationServicePlugIn {
    private static final String KEY_LABELID = "labelid";
    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs args) {
        if (StringUtils.equalsIgnoreCase(args.getOperationKey(), "save")) {
            // Only the first entity is read, so its datasource decides for the whole batch, and
            // the array must hold at least one entity.
            DynamicObject objectFirst = args.getDataEntities()[0];

            if("0".equals(objectFirst.get("datasource"))){
                DynamicObject[] dataEntities = args.getDataEntities();
                FixedFillHandlerHelper.handlerFixedFillDataStatusChange(dataEntities, "C");
            }
        }
    }
    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        if (StringUtils.equalsIgnoreCase(e.getOperationKey(), "save")) {
            // Every entity whose datasource is "0" gets labels and status "C" before the transaction.
            for (DynamicObject object : e.getDataEntities()) {
                if("0".equals(object.get("datasource"))){
                    setLabel(object);
                    object.set("billstatus","C");
                }
            }
        }
    }
    /**
     * Reads labelentity.labelid from the tctsa_report_items rows whose number equals the bill's
     * number, taking one id per returned row in query order, and writes them into "labelid".
     */
    private void setLabel(DynamicObject callBillObject) {
        QFilter numberFilter = new QFilter("number", "=", callBillObject.get("number"));
        DynamicObjectCollection dynamicObjectCollection = QueryServiceHelper.query("tctsa_report_items", "labelentity.labelid", new QFilter[]{numberFilter});
        List<Object> whereIds = dynamicObjectCollection.stream().map(v -> v.get("labelentity.labelid")).collect(Collectors.toList());
        setMulBasedatafieldValue(callBillObject, whereIds, "labelid");
    }
    /**
     * Replaces the contents of the multi-basedata field named key by clearing its rows and then
     * adding one row per id, each holding the basedata object loaded from cache for that id. The
     * property and its row type come from tctsa_fixed_filling_query metadata, so key must name a
     * MulBasedataProp there whose rows carry an "fbasedataid" field.
     */
    private void setMulBasedatafieldValue(DynamicObject callBillObject,
                                          List<Object> whereIds, String key) {
        DynamicObjectCollection rows = callBillObject.getDynamicObjectCollection(key);
        // Removing the collection from itself empties it, so an empty id list leaves the field
        // with no rows.
        rows.removeAll(rows);
        MainEntityType mainType =
                MetadataServiceHelper.getDataEntityType("tctsa_fixed_filling_query");
        MulBasedataProp mulBasedataProp =
                (MulBasedataProp)mainType.findProperty(key);
        DynamicObjectType subEntityType = mulBasedataProp.getDynamicCollectionItemPropertyType();
        BasedataProp basedataProp =
                (BasedataProp)subEntityType.getProperties().get("fbasedataid");
        whereIds.stream().forEach((o) -> {
            DynamicObject newBasedataObj =
                    BusinessDataServiceHelper.loadSingleFromCache(o, basedataProp.getDynamicComplexPropertyType());
            DynamicObject newRow = new DynamicObject(subEntityType);
            rows.add(newRow);
            basedataProp.setValue(newRow, newBasedataObj);
        });
    }
}
