// Plays the host platform's part: stores a few records in the stand-in store and runs each operation plugin on them
// in the host's order. It is an example, not the host.
package kd.taxc.tctsa.example;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.tctsa.opplugin.EnterpriseFilSaveOp;
import kd.taxc.tctsa.opplugin.EnterpriseFillQueryListOp;
import kd.taxc.tctsa.opplugin.fixedfill.BatchEnterpriseFillFlowOp;
import kd.taxc.tctsa.opplugin.preferentstatistic.PreStstisticEnableOp;
import kd.taxc.tctsa.opplugin.preferentstatistic.PreferentStstisticOp;
import kd.taxc.tctsa.opplugin.statisticalproject.StatisticalProjectOp;

/**
 * Plays the host's part outside it: run drives the plugin events, and the helpers build, store and
 * reload records in the in-memory store for main and the tests.
 */
public class OperationExample {
    /** Runs one operation as the host does; returns the messages that stopped it, empty when it went through. */
    public static List<String> run(AbstractOperationServicePlugIn plugin, String operationKey, DynamicObject... records) {
        // Messages from validators or a cancel; any message skips the later stages and is
        // returned.
        List<String> messages = new ArrayList<>();
        AddValidatorsEventArgs validators = new AddValidatorsEventArgs();
        plugin.onAddValidators(validators);
        // Each validator gets the key and its own array wrapping the same records. All validators
        // run, even after one has reported, so every message is collected.
        for (AbstractValidator validator : validators.getValidators()) {
            validator.setOperateKey(operationKey);
            validator.setDataEntities(Arrays.stream(records).map(ExtendedDataEntity::new).toArray(ExtendedDataEntity[]::new));
            validator.validate();
            messages.addAll(validator.getErrorMessages());
        }
        // The before-event runs only when no validator complained; a cancel adds its message,
        // which also blocks the transaction stages below.
        if (messages.isEmpty()) {
            BeforeOperationArgs before = new BeforeOperationArgs(operationKey, records);
            plugin.beforeExecuteOperationTransaction(before);
            if (before.isCancel()) {
                messages.add(before.getCancelMessage());
            }
        }
        // Order matters: changes a plugin makes in the begin event go into the update, and the
        // after event sees the records only after that update call.
        if (messages.isEmpty()) {
            plugin.beginOperationTransaction(new BeginOperationTransactionArgs(operationKey, records));
            SaveServiceHelper.update(records);
            plugin.afterExecuteOperationTransaction(new AfterOperationArgs(operationKey, records));
        }
        System.out.println(operationKey + " by " + plugin.getClass().getSimpleName() + ": "
                + (messages.isEmpty() ? "went through" : "stopped: " + String.join(" ", messages)));
        return messages;
    }

    /**
     * Arguments alternate name and value. An odd count throws ArrayIndexOutOfBoundsException, and
     * a name that is not a String throws ClassCastException.
     */
    public static DynamicObject record(String entity, Object... namesAndValues) {
        DynamicObject record = new DynamicObject(EntityMetadataCache.getDataEntityType(entity));
        for (int i = 0; i < namesAndValues.length; i += 2) {
            record.set((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return record;
    }

    /**
     * Returns the copy read back by id, so later changes to it stay out of the store until it is
     * saved again.
     */
    public static DynamicObject stored(DynamicObject record) {
        SaveServiceHelper.update(new DynamicObject[]{record});
        return reload(record);
    }

    /**
     * A fresh deep copy of the stored record with this id and entity, or null if none was stored.
     */
    public static DynamicObject reload(DynamicObject record) {
        return BusinessDataServiceHelper.loadSingleFromCache(record.get("id"), record.getDataEntityType());
    }

    /**
     * Referenced label names in row order. A record never given labelid yields an empty list,
     * because reading creates the collection, and a row with no referenced record yields null.
     */
    public static List<String> labels(DynamicObject filling) {
        return filling.getDynamicObjectCollection("labelid").stream().map(row -> row.getString("fbasedataid.name")).collect(Collectors.toList());
    }

    public static void main(String[] args) {
        // Labels 11 and 12 are stored first so that report item R01 can reference them in its
        // labelentity rows.
        DynamicObject export = stored(record("tctsa_label", "id", 11L, "name", "export"));
        DynamicObject smallBusiness = stored(record("tctsa_label", "id", 12L, "name", "small business"));
        DynamicObject item = record("tctsa_report_items", "id", 21L, "number", "R01");
        for (DynamicObject label : new DynamicObject[]{export, smallBusiness}) {
            item.getDynamicObjectCollection("labelentity").add(record("labelentity", "labelid", label));
        }
        stored(item);
        // Shares number R01 with the item and has datasource 0; it is not stored beforehand, so
        // run's update is its only save.
        DynamicObject filling = record("tctsa_fixed_filling_query", "id", 31L, "number", "R01", "datasource", "0", "billstatus", "A");
        run(new EnterpriseFilSaveOp(), "save", filling);
        System.out.println("  billstatus " + reload(filling).get("billstatus") + ", labels " + labels(reload(filling)));

        DynamicObject other = stored(record("tctsa_fixed_filling_query", "id", 32L, "billstatus", "A"));
        for (String key : new String[]{"audit", "unaudit"}) {
            // Each pass hands run a fresh copy from the store, so unaudit starts from the status
            // that audit left.
            run(new EnterpriseFillQueryListOp(), key, reload(other));
            System.out.println("  billstatus " + reload(other).get("billstatus"));
        }

        // The entry rows hold filling, never reloaded, and other, a stored copy; the bill itself
        // is saved only inside run.
        DynamicObject bill = record("tctsa_fixed_filling_aggr", "id", 41L, "billno", "PL-001");
        for (DynamicObject fixedFilling : new DynamicObject[]{filling, other}) {
            bill.getDynamicObjectCollection("entryentity").add(record("entryentity", "fixedfilling", fixedFilling));
        }
        run(new BatchEnterpriseFillFlowOp(), "submit", bill);
        for (DynamicObject fixedFilling : new DynamicObject[]{filling, other}) {
            System.out.println("  record " + fixedFilling.get("id") + ": billstatus " + reload(fixedFilling).get("billstatus")
                    + ", workflowno " + reload(fixedFilling).get("workflowno"));
        }

        DynamicObject system = stored(record("taxation_system", "id", 71L));
        DynamicObject vat = stored(record("tax_category", "id", 51L, "masterid", 51L, "taxationsysid", system));
        DynamicObject incomeTax = stored(record("tax_category", "id", 52L, "masterid", 52L, "taxationsysid", system));
        // Record 61 is enabled for all of 2026. Record 62 is disabled, starts on 2026-06-01 and
        // has no end, which is the overlap case the tests expect to be stopped.
        stored(record("tctsa_preferentdata", "id", 61L, "taxcategoryid", vat, "type", "1", "enable", "1",
                "activedate", Date.valueOf("2026-01-01"), "expdate", Date.valueOf("2026-12-31")));
        DynamicObject overlapping = stored(record("tctsa_preferentdata", "id", 62L, "taxcategoryid", vat, "type", "1",
                "enable", "0", "activedate", Date.valueOf("2026-06-01")));
        run(new PreStstisticEnableOp(), "enable", overlapping);
        run(new PreferentStstisticOp(), "save", overlapping);

        // Child 82 uses category 52 while its parent 81 uses 51 under the same system, the
        // mismatch StatisticalProjectOpTest expects to be reported.
        DynamicObject parent = stored(record("tctsa_statistical_project", "id", 81L, "taxationsysid", system, "taxcategoryid", vat));
        run(new StatisticalProjectOp(), "save", record("tctsa_statistical_project", "id", 82L, "taxationsysid", system,
                "taxcategoryid", incomeTax, "parent", parent));
    }
}
