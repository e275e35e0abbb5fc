/*
 * Extends a breakpoint with the pipeline IData in effect when it was reached, carried under the
 * "$pipeline" key when converted to or from IData. Building from IData goes through setIData,
 * which reads the superclass fields and then the pipeline; getIData adds the pipeline back only
 * when one is set. The static helpers convert between a list and an IData holding one entry per
 * breakpoint.
 */
package com.wm.app.b2b.server.debugger;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.util.Values;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class BreakPointIData
    extends BreakPoint {

	private static final long serialVersionUID = 1L;
	private IData _pipeline;

	public BreakPointIData( IData breakpoint ) {
        setIData(breakpoint);
    }
	
	public BreakPointIData(BreakPoint bp, IData pipeline) {
        super(bp.getHostName(), bp.getPort(), bp.getServiceName(), bp.getPath(), bp.isMap());
        _pipeline = pipeline;
    }
	
	public void setPipeline(IData pipeline) {
		_pipeline = pipeline;
	}
	
	public IData getPipeline() {
		return _pipeline;
	}
	
	// Overrides Superclass	
	public void setIData(IData breakpoint) {
		super.setIData(breakpoint);
		IDataCursor idc = breakpoint.getCursor();
		// The pipeline is replaced only when the key is present, so an IData without "$pipeline"
		// keeps the current value.
		if (idc.first("$pipeline")) {
			setPipeline((IData)idc.getValue());
		}
		idc.destroy();
	}
	
	// Overrides Superclass	
    public IData getIData() {
        IData data = super.getIData();
        // With no pipeline set, the result carries no "$pipeline" key at all.
        if (_pipeline != null) {
        	IDataCursor idc = data.getCursor();
        	idc.insertAfter("$pipeline", _pipeline);
        	idc.destroy();
        }
        return data;
    }	
    
    public static List<BreakPointIData> getBreakPointsIData(IData breakpointSetup) {
    	// Each entry of the IData holds one breakpoint as an IData.
    	List<BreakPointIData> breakpoints = new ArrayList<BreakPointIData>();
        IDataCursor idc = breakpointSetup.getCursor();
		while (idc.next()) {
			// Keys are ignored; every value must be an IData, or the cast throws
			// ClassCastException.
			IData value = (IData)idc.getValue();
			breakpoints.add(new BreakPointIData(value));
		}
		idc.destroy();
    	return breakpoints;
    }
    
    
    public static IData getIData(List breakpoints) {
    	
        Values v = new Values();
        ListIterator<BreakPointIData> listIter = breakpoints.listIterator();
        // Numbering starts at 1, so two breakpoints become "breakPoint1" and "breakPoint2"; every
        // list element must be a BreakPointIData.
        int index = 1;
        for (BreakPointIData bp = null; listIter.hasNext();) {
        	bp = listIter.next();
        	v.put("breakPoint" + index++, bp.getIData());
        }
        return v;	
    }       
    
}
