package com.torletra.sdk.platform.chain;

import com.torletra.sdk.common.chain.Chain;
import com.torletra.sdk.platform.entity.PhoneVerifyInfo;

/**
 * 专用于{@link PhoneVerifyInfo}的Chain.
 */
public abstract class EntityChain extends Chain<PhoneVerifyInfo> {
}
