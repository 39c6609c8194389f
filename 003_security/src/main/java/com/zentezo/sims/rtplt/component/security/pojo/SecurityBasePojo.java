/*
 * An empty subclass of BasicObject that adds no fields or methods of its own.
 */
package com.zentezo.sims.rtplt.component.security.pojo;

import com.zentezo.sims.rtplt.component.basic.BasicObject;

public class SecurityBasePojo
  extends BasicObject
{
}
