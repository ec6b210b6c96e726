package com.mellatec.tittlex.intro.data;

import com.mellatec.tittlex.model.DefaultResult;

import java.util.Map;

/**
 * Calibration reply: {result, message, data:{"SG":{DR:{BS,DS,HS}, W3 ... PT}}}.
 */
public class SwingCalibraion extends DefaultResult {
    private Map<String, SG> data;

    public Map<String, SG> getData() {
        return data;
    }
}
