/*
 * Wraps a list of SwingLog records in a result object that also carries whatever DefaultResult
 * holds.
 */
package com.mellatec.tittlex.model.swing.result;

import com.mellatec.tittlex.model.DefaultResult;
import com.mellatec.tittlex.model.swing.data.SwingLog;

import java.util.ArrayList;
import java.util.List;

public class SwingAllResult extends DefaultResult
{
    /**
     * Starts as an empty list, so the getter returns null only after setSwing_logs(null).
     */
    private List<SwingLog> swing_logs = new ArrayList<>();

    public List<SwingLog> getSwing_logs()
    {
        return swing_logs;
    }

    public void setSwing_logs(List<SwingLog> swing_logs)
    {
        this.swing_logs = swing_logs;
    }
}
