/*
 * After audit, the selected fixed-filling data gets status "C" through FixedFillHandlerHelper, and
 * after unaudit it gets "A"; any other operation key does nothing.
 */
package kd.taxc.tctsa.opplugin;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.taxc.tctsa.common.helper.FixedFillHandlerHelper;

public class EnterpriseFillQueryListOp extends AbstractOperationServicePlugIn {
    private static Log logger = LogFactory.getLog(EnterpriseFillQueryListOp.class);
    /**
     * 操作执行后事务
     * 审核、反审核后同步处理单据状态
     */
    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs args) {
        String operationKey = args.getOperationKey();
        // A failure of the status sync is logged and thrown on, so the operation fails.
        try {
            if ("audit".equals(operationKey)) {
                handlerDataEntities(args, "C");
            } else if ("unaudit".equals(operationKey)) {
                handlerDataEntities(args, "A");
            }
        } catch (Exception e) {
            logger.error(e);
            throw e;
        }
    }


    /**
     * Logs the target status, then hands every entity of the operation to FixedFillHandlerHelper
     * with that status, adding no checks of its own.
     */
    private void handlerDataEntities(AfterOperationArgs args, String billstatus) {
        logger.info("开始处理数据" + ":start handler," + "状态为" + billstatus);
        DynamicObject[] dataEntities = args.getDataEntities();
        FixedFillHandlerHelper.handlerFixedFillDataStatusChange(dataEntities, billstatus);



    }
}
