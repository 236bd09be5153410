/*
 * Checks the fixed-filling operation plugins by running them through OperationExample.run against
 * the in-memory store. Before each test, storeRecords builds report item R01 with two labels and
 * stores filling 31, which has the same number, datasource 0 and status A. The tests then check
 * the status and labels after a save. They also check the audit and unaudit statuses, the status
 * and workflowno that the batch bill's workflow keys give each entry record, and that keys outside
 * these change nothing.
 */
package kd.taxc.tctsa.opplugin;

import static kd.taxc.tctsa.example.OperationExample.labels;
import static kd.taxc.tctsa.example.OperationExample.record;
import static kd.taxc.tctsa.example.OperationExample.reload;
import static kd.taxc.tctsa.example.OperationExample.run;
import static kd.taxc.tctsa.example.OperationExample.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.servicehelper.MemoryStore;
import kd.taxc.tctsa.opplugin.fixedfill.BatchEnterpriseFillFlowOp;

public class FixedFillingOpTest {
    /**
     * The stored copy made in storeRecords; tests hand this object to run and read results back
     * through reload.
     */
    private DynamicObject filling;

    @Before
    public void storeRecords() {
        // MemoryStore keeps its records in a static map, so without clearing it records from
        // earlier tests would still be found.
        MemoryStore.clear();
        DynamicObject item = record("tctsa_report_items", "id", 21L, "number", "R01");
        String[] names = {"export", "small business"};
        for (int i = 0; i < names.length; i++) {
            // Labels get ids 11 and 12 in name order, which is the order labels() is expected to
            // return.
            DynamicObject label = stored(record("tctsa_label", "id", 11L + i, "name", names[i]));
            item.getDynamicObjectCollection("labelentity").add(record("labelentity", "labelid", label));
        }
        stored(item);
        filling = stored(record("tctsa_fixed_filling_query", "id", 31L, "number", "R01", "datasource", "0", "billstatus", "A"));
    }

    @Test
    public void saveGivesTheReportItemsLabelsAndStatusC() {
        run(new EnterpriseFilSaveOp(), "save", filling);
        assertEquals("C", reload(filling).get("billstatus"));
        assertEquals(Arrays.asList("export", "small business"), labels(reload(filling)));
    }

    @Test
    public void saveOfSeveralRecordsGivesEachLabelsAndStatusC() {
        // Never stored beforehand; the test relies on the update inside run for reload to find it,
        // and checks only this second record.
        DynamicObject second = record("tctsa_fixed_filling_query", "id", 32L, "number", "R01", "datasource", "0", "billstatus", "A");
        run(new EnterpriseFilSaveOp(), "save", filling, second);
        assertEquals("C", reload(second).get("billstatus"));
        assertEquals(Arrays.asList("export", "small business"), labels(reload(second)));
    }

    @Test
    public void saveOfAnotherDatasourceLeavesTheRecord() {
        // Only the in-memory object changes; the stored copy keeps datasource 0 until run saves
        // it. An empty label list is what labels gives when no labelid collection was ever
        // written.
        filling.set("datasource", "1");
        run(new EnterpriseFilSaveOp(), "save", filling);
        assertEquals("A", reload(filling).get("billstatus"));
        assertEquals(Collections.emptyList(), labels(reload(filling)));
    }

    @Test
    public void auditThenUnauditSetsCThenA() {
        run(new EnterpriseFillQueryListOp(), "audit", filling);
        assertEquals("C", reload(filling).get("billstatus"));
        run(new EnterpriseFillQueryListOp(), "unaudit", filling);
        assertEquals("A", reload(filling).get("billstatus"));
    }

    @Test
    public void workflowKeysSetStatusAndWorkflownoOfEveryEntryRecord() {
        DynamicObject other = stored(record("tctsa_fixed_filling_query", "id", 32L, "billstatus", "A"));
        DynamicObject bill = record("tctsa_fixed_filling_aggr", "id", 41L, "billno", "PL-001");
        for (DynamicObject fixedFilling : new DynamicObject[]{filling, other}) {
            bill.getDynamicObjectCollection("entryentity").add(record("entryentity", "fixedfilling", fixedFilling));
        }
        // Traced order: submit gives B, audit C, unsubmit A, submit B again, unaudit A; every step
        // also expects workflowno to be the bill's number PL-001.
        String[][] keysAndStatuses = {{"submit", "B"}, {"audit", "C"}, {"unsubmit", "A"}, {"submit", "B"}, {"unaudit", "A"}};
        for (String[] keyAndStatus : keysAndStatuses) {
            run(new BatchEnterpriseFillFlowOp(), keyAndStatus[0], bill);
            for (DynamicObject fixedFilling : new DynamicObject[]{filling, other}) {
                // The operation key is the assertion message, so a failure names the step that
                // went wrong.
                assertEquals(keyAndStatus[0], keyAndStatus[1], reload(fixedFilling).get("billstatus"));
                assertEquals("PL-001", reload(fixedFilling).get("workflowno"));
            }
        }
    }

    @Test
    public void keysNotHandledChangeNothing() {
        // Submit is given to the single-record plugin and save to the batch plugin; neither is
        // expected to touch status or workflowno.
        run(new EnterpriseFillQueryListOp(), "submit", filling);
        DynamicObject bill = record("tctsa_fixed_filling_aggr", "id", 41L, "billno", "PL-001");
        bill.getDynamicObjectCollection("entryentity").add(record("entryentity", "fixedfilling", filling));
        run(new BatchEnterpriseFillFlowOp(), "save", bill);
        assertEquals("A", reload(filling).get("billstatus"));
        assertNull(reload(filling).get("workflowno"));
    }

    @Test(expected = RuntimeException.class)
    public void aFailedStatusSyncFailsTheOperation() {
        // With a null records array the status sync cannot run, and the test expects that failure
        // to escape the handler as a RuntimeException.
        new EnterpriseFillQueryListOp().afterExecuteOperationTransaction(new AfterOperationArgs("audit", null));
    }
}
