/*
 * Checks statistical project records when they are saved. The record's tax category must belong to
 * the same taxation system as the record. If a parent project is set, the parent's taxation system
 * and tax category must both equal the record's. Each failure attaches a localized error to that
 * record.
 */
package kd.taxc.tctsa.opplugin.statisticalproject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.validate.AbstractValidator;

import org.apache.commons.lang.ObjectUtils;

public class StatisticalProjectOp extends AbstractOperationServicePlugIn {
    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        // The validator is added for every operation and filters by operation key itself.
        e.addValidator(new staticValidator());
    }

    private static class staticValidator extends AbstractValidator{
        @Override
        public void validate() {
            // Other operation keys skip both checks.
            if(StringUtils.equals("save",this.getOperateKey())){
                for(ExtendedDataEntity dataEntity: this.dataEntities){
                    // The tax category's own taxation system is compared with the one chosen on
                    // the record.
                    if(!ObjectUtils.equals(dataEntity.getDataEntity().getDynamicObject("taxcategoryid").getLong("taxationsysid.id"),dataEntity.getDataEntity().getLong("taxationsysid.id"))){
                        String msg = ResManager.loadKDString("适用税种对应的税收制度与适用税收制度不匹配。", "StatisticalProjectOp_0",
                                "taxc-tctsa-opplugin", new Object[0]);
                        this.addErrorMessage(dataEntity,msg);
                    }
                    else {
                        // The parent is checked only after the first check passes, so a record
                        // gets at most one message. A record with no parent passes.
                        DynamicObject obj = dataEntity.getDataEntity().getDynamicObject("parent");
                        if(obj !=null){
                            Long taxationsysid = obj.getLong("taxationsysid.id");
                            Long taxcategoryid = obj.getLong("taxcategoryid.id");
                            // A mismatch in either field gives the same single message.
                            if(!ObjectUtils.equals(taxationsysid,dataEntity.getDataEntity().getLong("taxationsysid.id")) || !ObjectUtils.equals(taxcategoryid,dataEntity.getDataEntity().getLong("taxcategoryid.id"))){
                                String msg = ResManager.loadKDString("上级统计项目对应的税收制度或适用税种不匹配。", "StatisticalProjectOp_1",
                                        "taxc-tctsa-opplugin", new Object[0]);
                                this.addErrorMessage(dataEntity,msg);
                            }
                        }
                    }
                }
            }
        }
    }
}
