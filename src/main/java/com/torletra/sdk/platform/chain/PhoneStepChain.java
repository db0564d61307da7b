package com.torletra.sdk.platform.chain;

import com.torletra.sdk.common.chain.Chain;
import com.torletra.sdk.platform.entity.PhoneBindInfo;

/**
 * 专用于{@link PhoneBindInfo}的Chain.
 * Base for steps that pass PhoneBindInfo along the chain; adds nothing to Chain.
 */
public abstract class PhoneStepChain extends Chain<PhoneBindInfo> {
}
