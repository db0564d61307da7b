package com.torletra.sdk.platform.chain;

import com.torletra.sdk.common.chain.Chain;
import com.torletra.sdk.platform.entity.PhoneBindInfo;

/**
 * Base for chains over PhoneBindInfo; adds nothing to Chain.
 */
public abstract class PhoneFlowChain extends Chain<PhoneBindInfo> {
}
