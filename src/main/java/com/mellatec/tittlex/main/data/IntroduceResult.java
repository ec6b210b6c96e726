/*
 * Adds the introduce_info list of IntroduceData to the fields inherited from DefaultResult; Gson
 * fills it from the introduce reply.
 */
package com.mellatec.tittlex.main.data;

import com.mellatec.tittlex.model.DefaultResult;

import java.util.List;

public class IntroduceResult extends DefaultResult {

	private List<IntroduceData> introduce_info;

	public List<IntroduceData> getIntroduce_info() {
		return introduce_info;
	}

	public void setIntroduce_info(List<IntroduceData> introduce_info) {
		this.introduce_info = introduce_info;
	}
}
