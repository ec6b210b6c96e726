package com.mellatec.tittlex.intro.data;

import com.mellatec.tittlex.model.DefaultResult;

/**
 * /intro/version/FW and /FW15 reply: {result, message, data}.
 */
public class FirmwareVersionResult extends DefaultResult {
    private VersionData data;

    public VersionData getData() {
        return data;
    }
}
