package kd.taxc.tctsa.common.constant;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class TctsaConstant {
    /** The workflow operation keys of a batch fixed-filling bill. */
    public static final List<String> WORKFLOW_KEYS = Collections.unmodifiableList(Arrays.asList("submit", "unsubmit", "audit", "unaudit"));
}
