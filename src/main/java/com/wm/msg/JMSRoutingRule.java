package com.wm.msg;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.lang.ns.NSName;

import java.util.Locale;

public class JMSRoutingRule {
	static private final String KEY_RULE_NAME = "ruleName";
	static private final String KEY_SERVICE_NAME = "serviceName";
	static private final String KEY_FILTER = "filter";

	private String name = null;
	private NSName serviceName = null;

	// Each Routing Rule has filter related to it

	private Filter filter = null;

	/**
	 * Creates an empty <code>RoutingRule</code> object.
	 */
	public JMSRoutingRule() {
	}

	public JMSRoutingRule(IData data) {
		setFromData(data);
	}

	public JMSRoutingRule(String routingRuleName, NSName serviceName, Filter filter) {
		name = routingRuleName;
        this.serviceName = serviceName;
		this.filter = filter;
	}

	public String getName() {
		return this.name;
	}
	
	public void setName(String routingRuleName) {
		this.name = routingRuleName;
	}

	public Filter getFilter() {
		return this.filter;
	}
	
	public void setFilter(Filter f) {
		this.filter = f;
	}
	
    public NSName getServiceName() {
        return serviceName;
    }
    
    public void setServiceName(NSName serviceName) {
        this.serviceName = serviceName;
    }
	
	/**
	 * Returns true if the rule has no Filter or the Filter selects
	 * the given message.
	 * 
	 * @param mesg
	 *            The Message whose Data is evaluated against this Rule's Filter
	 */
	public boolean isSatisfied(IMessage mesg, Locale loc) {
		// A rule without a filter accepts every message.
		if (this.filter == null) {
			return true;
		}
		return this.filter.selects(mesg, loc);
	}

	public void setFromData(IData data) {
		IDataCursor dc = data.getCursor();

		if (dc.first(KEY_RULE_NAME)) {
			this.name = (String) dc.getValue();
		}

		if (dc.first(KEY_SERVICE_NAME)) {
			this.serviceName = NSName.create((String) dc.getValue());
		}
		
		String filterString = null;
		if (dc.first(KEY_FILTER)) {
			filterString = (String) dc.getValue();
		}
		// A Filter is always created, even when the key is absent. A Filter with null source
		// selects everything.
		this.filter = new Filter(filterString);

		dc.destroy(); // Don't leave cursors hanging around
	}

	public IData getAsData() {
		IData data = IDataFactory.create();
		IDataCursor dc = data.getCursor();

		dc.insertAfter(KEY_RULE_NAME, this.name);
		dc.insertAfter(KEY_SERVICE_NAME, (this.serviceName!=null)?this.serviceName.getFullName(): null);
		dc.insertAfter(KEY_FILTER, (this.filter != null) ? this.filter.getSource() : null);

		dc.destroy(); // Don't leave cursors hanging around

		return data;
	}

	public JMSRoutingRule deepClone() {
		// serviceName is shared with the clone, not copied. Only the filter is new.
		return new JMSRoutingRule(this.getName(), this.getServiceName(),
				new Filter((this.filter != null) ? this.filter.getSource() : null));
	}
}
