/*
 * Checks the overlap rule on preferential statistic records, each of which stores an active date
 * and an optional expiry date for tax category 51. Every test starts from one enabled record, 61,
 * that is valid through 2026. The enable plugin is expected to cancel against stored records and
 * within one batch, the save plugin to report a validation error, and TimeCheckUtil to tell
 * whether two periods overlap.
 */
package kd.taxc.tctsa.opplugin.preferentstatistic;

import static kd.taxc.tctsa.example.OperationExample.record;
import static kd.taxc.tctsa.example.OperationExample.run;
import static kd.taxc.tctsa.example.OperationExample.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Date;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.MemoryStore;

public class PreferentStatisticOpTest {
    /**
     * The expected message, saying that the record's validity period overlaps an existing enabled
     * record.
     */
    private static final String OVERLAP = "该条数据有效期与现有可用状态数据存在重合时间。";
    private DynamicObject vat;

    @Before
    public void storeAnEnabledRecord() {
        MemoryStore.clear();
        vat = stored(record("tax_category", "id", 51L, "masterid", 51L));
        stored(data(61L, "1", "2026-01-01", "2026-12-31"));
    }

    /**
     * Stores and returns the record; a null expdate leaves the period open-ended.
     */
    private DynamicObject data(long id, String enable, String activedate, String expdate) {
        return stored(record("tctsa_preferentdata", "id", id, "taxcategoryid", vat, "type", "1", "enable", enable,
                "activedate", Date.valueOf(activedate), "expdate", expdate == null ? null : Date.valueOf(expdate)));
    }

    @Test
    public void enableIsCancelledWhenThePeriodOverlapsAnEnabledRecord() {
        // Record 62 starts on 2026-06-01 inside 61's year and is stopped; record 63 starts on
        // 2027-01-01 after it and goes through.
        assertEquals(Collections.singletonList(OVERLAP), run(new PreStstisticEnableOp(), "enable", data(62L, "0", "2026-06-01", null)));
        assertEquals(Collections.emptyList(), run(new PreStstisticEnableOp(), "enable", data(63L, "0", "2027-01-01", null)));
    }

    @Test
    public void enableIsCancelledWhenTwoRecordsOfTheBatchOverlap() {
        // Neither 64 nor 65 overlaps 61, but 64 runs to 2027-06-30 and 65 starts on 2027-06-01, so
        // the batch overlaps itself.
        assertEquals(Collections.singletonList(OVERLAP),
                run(new PreStstisticEnableOp(), "enable", data(64L, "0", "2027-01-01", "2027-06-30"), data(65L, "0", "2027-06-01", null)));
    }

    @Test
    public void saveGivesTheOverlappingRecordAnError() {
        // Only 62 overlaps, so one message is expected for two records; the same record under
        // submit is expected to pass.
        assertEquals(Collections.singletonList(OVERLAP),
                run(new PreferentStstisticOp(), "save", data(62L, "0", "2026-06-01", null), data(63L, "0", "2027-01-01", null)));
        assertEquals(Collections.emptyList(), run(new PreferentStstisticOp(), "submit", data(62L, "0", "2026-06-01", null)));
    }

    @Test
    public void timeCheckTellsOverlaps() {
        // Judging by these cases, true means the two periods lie apart and a null end never closes
        // a period.
        Date jan = Date.valueOf("2026-01-01"), jun = Date.valueOf("2026-06-01"), dec = Date.valueOf("2026-12-31");
        assertFalse(TimeCheckUtil.timeCheck(jan, jun, jan, dec));
        assertFalse(TimeCheckUtil.timeCheck(dec, null, jun, null));
        assertFalse(TimeCheckUtil.timeCheck(jan, null, jun, dec));
        assertTrue(TimeCheckUtil.timeCheck(jan, jan, jun, dec));
    }
}
