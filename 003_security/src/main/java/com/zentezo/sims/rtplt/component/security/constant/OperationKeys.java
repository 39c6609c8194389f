package com.zentezo.sims.rtplt.component.security.constant;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 操作key
 */
public class OperationKeys {
	/**
	 * 查询类操作key：只绑定这些操作的地址，用户还须拥有该资源的其它操作才算授权
	 */
	public static final Set<String> queryOperationKeys = Collections.unmodifiableSet(new HashSet<String>(
			Collections.singletonList("QUERY")));
}
