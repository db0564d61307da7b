package com.torletra.sdk.platform.chain;

import com.torletra.sdk.common.chain.Chain;
import com.torletra.sdk.platform.entity.PhoneBindInfo;

/**
 * 专用于{@link PhoneBindInfo}的Chain.
 */
public abstract class EntityChain extends Chain<PhoneBindInfo> {
}
