/*
 * Base request parameter holding only the device serial pdaNumber, which WeekUploadParam and
 * WeeklyParam inherit. @Expose lets a Gson instance configured to honour that annotation include
 * the field.
 */
package com.alrebex.roomacceptance.result;

import com.google.gson.annotations.Expose;

/**
 *     pda序列号
 *     名    称：pdaNumber   参数类型：String     说明：PDA机器序列号
 */
public class WSParam {
	/** PDA机器序列号 **/
	@Expose
	private String pdaNumber;

	public String getPdaNumber() {
		return pdaNumber;
	}

	public void setPdaNumber(String pdaNumber) {
		this.pdaNumber = pdaNumber;
	}

}
