/*
 * Callbacks a help screen implements to receive report outcomes, the open-source license text and
 * the policy text.
 */
package com.mellatec.tittlex.help.data;

import com.mellatec.tittlex.model.DefaultResult;

public interface HelpInterface {
    public void successReport(DefaultResult result);
    public void failedReport();
    public void openSourceLicense(StringBuffer stringBuffer);
    public void policies(String policies);
}
