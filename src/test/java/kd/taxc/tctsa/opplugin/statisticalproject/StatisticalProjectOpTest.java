/*
 * Checks the validation that the statistical project plugin runs on save. A parent project must
 * have the same taxation system and tax category as its child, and the tax category must belong to
 * the project's taxation system. The records are built in memory and none is stored.
 */
package kd.taxc.tctsa.opplugin.statisticalproject;

import static kd.taxc.tctsa.example.OperationExample.record;
import static kd.taxc.tctsa.example.OperationExample.run;
import static org.junit.Assert.assertEquals;

import java.util.Collections;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;

public class StatisticalProjectOpTest {
    /**
     * VAT and income tax share system 71, so in the parent test only the category differs.
     */
    private final DynamicObject system = record("taxation_system", "id", 71L);
    private final DynamicObject vat = record("tax_category", "id", 51L, "taxationsysid", system);
    private final DynamicObject incomeTax = record("tax_category", "id", 52L, "taxationsysid", system);

    private static DynamicObject project(DynamicObject system, DynamicObject category, DynamicObject parent) {
        // Every project gets id 82; parent may be null for a top-level project.
        return record("tctsa_statistical_project", "id", 82L, "taxationsysid", system, "taxcategoryid", category, "parent", parent);
    }

    @Test
    public void aParentOfAnotherTaxCategoryIsAnError() {
        // Expected text: the superior project's taxation system or tax category does not match.
        assertEquals(Collections.singletonList("上级统计项目对应的税收制度或适用税种不匹配。"),
                run(new StatisticalProjectOp(), "save", project(system, incomeTax, project(system, vat, null))));
    }

    @Test
    public void aTaxCategoryOfAnotherTaxationSystemIsAnError() {
        // System 72 differs from system 71, which owns VAT. The expected text says that the
        // category's taxation system does not match the project's.
        DynamicObject otherSystem = record("taxation_system", "id", 72L);
        assertEquals(Collections.singletonList("适用税种对应的税收制度与适用税收制度不匹配。"),
                run(new StatisticalProjectOp(), "save", project(otherSystem, vat, null)));
    }

    @Test
    public void aRecordWithoutParentAndMatchingSystemsPasses() {
        assertEquals(Collections.emptyList(), run(new StatisticalProjectOp(), "save", project(system, vat, null)));
    }
}
