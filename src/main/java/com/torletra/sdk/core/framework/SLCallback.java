package com.torletra.sdk.core.framework;

import com.torletra.sdk.core.framework.entity.SLActionResult;

/**
 * SLCallback
 */
public interface SLCallback {

	/**
	 * 平台结果回调
	 *
	 * @param result SLActionResult
	 */
	void onResult(SLActionResult result);
}
