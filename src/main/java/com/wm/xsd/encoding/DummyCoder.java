/*
 * Writes nothing: both methods return the context's tag list without adding any tags, for
 * components that have no markup of their own.
 */
package com.wm.xsd.encoding;

import com.wm.xsd.coder.BaseComponentCoder;
import com.wm.xsd.coder.IComponentCoder;
import com.wm.xsd.coder.IContext;
import com.wm.xsd.coder.ITags;

public class DummyCoder extends BaseComponentCoder implements IComponentCoder {

	public ITags createStartTags(Object component, IContext context) {

		ITags tags = this.getTags(context);

		return tags;
	}

	public ITags createEndTags(Object component, IContext context) {

		ITags tags = this.getTags(context);

		return tags;
	}

}
