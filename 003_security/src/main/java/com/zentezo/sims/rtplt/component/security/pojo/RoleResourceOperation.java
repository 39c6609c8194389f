/*
 * Serializable bean declaring no members of its own beyond the version id.
 */
package com.zentezo.sims.rtplt.component.security.pojo;

import java.io.Serializable;

public class RoleResourceOperation extends SecurityBasePojo implements Serializable {

	private static final long serialVersionUID = 3057468061777488505L;
}
