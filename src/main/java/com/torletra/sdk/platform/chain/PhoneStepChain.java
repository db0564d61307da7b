package com.torletra.sdk.platform.chain;

import com.torletra.sdk.common.chain.Chain;
import com.torletra.sdk.platform.entity.PhoneBindInfo;

/**
 * Base for steps that pass PhoneBindInfo along the chain.
 */
public abstract class PhoneStepChain extends Chain<PhoneBindInfo> {
}
