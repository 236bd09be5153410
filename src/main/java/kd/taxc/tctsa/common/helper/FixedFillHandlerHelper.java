package kd.taxc.tctsa.common.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * Keeps the fixed-filling records' status in step with the operations on them.
 */
public class FixedFillHandlerHelper {
    public static void handlerFixedFillDataStatusChange(DynamicObject[] dataEntities, String billstatus) {
        for (DynamicObject dataEntity : dataEntities) {
            dataEntity.set("billstatus", billstatus);
        }
        SaveServiceHelper.update(dataEntities);
    }
}
