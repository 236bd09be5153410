/*
 * After a workflow operation on batch fixed-filling aggregates, each aggregate's detail bills get
 * the matching status and the aggregate's billno as their workflowno. The aggregates are reloaded
 * by id, and their entryentity rows give the detail ids. The details are then loaded, changed,
 * saved, and passed to FixedFillHandlerHelper with the same status.
 */
package kd.taxc.tctsa.opplugin.fixedfill;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.tctsa.common.constant.TctsaConstant;
import kd.taxc.tctsa.common.helper.FixedFillHandlerHelper;

/**
 * 固定填报批量单据工作流状态变更
 */
public class BatchEnterpriseFillFlowOp extends AbstractOperationServicePlugIn {

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs e) {
        String operateKey = e.getOperationKey();
        super.afterExecuteOperationTransaction(e);
        if (!TctsaConstant.WORKFLOW_KEYS.contains(operateKey)) {
            return;
        }
        // A key in WORKFLOW_KEYS other than the four checked below leaves billstatus null, and
        // that null is then written to the details.
        String billstatus = null;
        if ("submit".equals(operateKey)) {
            //提交
            billstatus = "B";
        }
        if ("unsubmit".equals(operateKey) || "unaudit".equals(operateKey)) {
            //撤销
            billstatus = "A";
        }
        if ("audit".equals(operateKey)) {
            //审核
            billstatus = "C";
        }
        DynamicObject[] dataEntities = e.getDataEntities();
        if (dataEntities == null || dataEntities.length == 0) {
            return;
        }
        // Duplicate ids are dropped, so an aggregate that appears twice is handled once; the
        // reload reads each aggregate's entryentity rows from storage.
        List<Long> ids = Arrays.stream(dataEntities).map(m -> m.getLong("id")).distinct().collect(Collectors.toList());
        DynamicObject[] fillingAggrs = BusinessDataServiceHelper.load(ids.toArray(), EntityMetadataCache.getDataEntityType("tctsa_fixed_filling_aggr"));
        //更新固定明细表的状态
        for (DynamicObject fixedFillingAggr : fillingAggrs) {
            List<Long> fixedFillingIds = fixedFillingAggr.getDynamicObjectCollection("entryentity").stream().map(m -> m.getLong("fixedfilling.id")).collect(Collectors.toList());
            //明细表
            DynamicObject[] fillings = BusinessDataServiceHelper.load(fixedFillingIds.toArray(), EntityMetadataCache.getDataEntityType("tctsa_fixed_filling_query"));
            for (DynamicObject filling : fillings) {
                filling.set("billstatus", billstatus);
                filling.set("workflowno", fixedFillingAggr.getString("billno"));
            }
            // The details are saved before the helper runs, so the helper receives them already
            // carrying the new status and workflowno.
            SaveServiceHelper.update(fillings);
            FixedFillHandlerHelper.handlerFixedFillDataStatusChange(fillings, billstatus);
        }
    }

}
