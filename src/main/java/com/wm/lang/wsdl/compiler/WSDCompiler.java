/*
 * Compiles WSDL source into a WSD object in two passes that share one CompilerWorkspace. compile
 * collects every "source" string, following "import-wsd" entries recursively, and parses each one
 * into a WSDInfoSet. The first pass symbolizes each definitions element while its source is pushed
 * as current. The second pass translates messages, folders, bindings and services in that order,
 * rewrites operation signatures from soap:body "parts" attributes, and then builds the WSD from
 * the first source's definitions element. Each pass reports success only when the workspace holds
 * no errors, but packageResults returns the outcome in every case.
 */
package com.wm.lang.wsdl.compiler;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSNode;
import com.wm.lang.ns.NSSchema;
import com.wm.lang.ns.Namespace;
import com.wm.lang.schema.NodeValidator;
import com.wm.lang.wsdl.Binding;
import com.wm.lang.wsdl.ExtendedAttribute;
import com.wm.lang.wsdl.ExtendedElement;
import com.wm.lang.wsdl.Folder;
import com.wm.lang.wsdl.Operation;
import com.wm.lang.wsdl.OperationBindingInfo;
import com.wm.lang.wsdl.Signature;
import com.wm.lang.wsdl.WSD;
import com.wm.lang.wsdl.WSDSourcePackager;
import com.wm.lang.xml.ElementNode;
import com.wm.lang.xml.WMDocumentException;
import com.wm.util.QName;

import java.io.IOException;
import java.util.Locale;
import java.util.Vector;

/**
 * @exclude  
 */
public class WSDCompiler {
 
    /**
     * Read once at class load. Boolean's String constructor gives true only for "true" in any
     * letter case, so any other value of watt.server.WSDL.debug leaves console tracing off.
     */
    private static boolean debug = (new Boolean(System.getProperty("watt.server.WSDL.debug",  "false"))).booleanValue();
    /**
     * Schema used by validateIncomingWSD() to validate incoming WSD sources.
     */
    final static NSName SCHEMA_FOR_WSDL = NSName.create("pub.wsd.w3c:structures");

    /**
     * Written under the "message" key of a failed validation result by validateIncomingWSD.
     */
    private static String INVALID_WSD = "WSDL definition is INVALID";
    
    /**
     * This flag is static, so calling setWSI on any instance changes it for every later compile
     * call in the JVM; compile copies it into each new workspace.
     */
    private static boolean _wsi = false;
    
    public WSDCompiler() {
        super();
    }

    /**
     * A single shared Expressions instance; the first pass and WSDExp.symbolize send element
     * symbolizing through it.
     */
    public static final Expressions WORK_HORSE = Expressions.create();

    /**
     * Packages the WSDL source found at the given URL and compiles it.
     *       
     * @param ns
     * @param url
     * @param locale
     * @return the packaged compile results
     * @throws WMDocumentException
     * @throws IOException
     * @throws Exception
     */
    public static final IData compile(Namespace ns, String url, Locale locale) throws WMDocumentException, IOException, Exception {
        // The packaged IData is read by recursiveGetSource, which looks for "source" and
        // "import-wsd" keys; the IData overload does the actual compiling.
        IData src = WSDSourcePackager.build(url);
        IData result = compile(ns, src, locale);
        return result;
        
    }
    public boolean isWSI() {
        return _wsi;
    }
    /**
     * Turns WS-I related functionality on when given "true".
     * @param wsi
     */
    public void setWSI(String wsi) {
        // Only the exact, case-sensitive string "true" turns WS-I on, and a null argument throws
        // NullPointerException.
        _wsi = wsi.equals("true");
    }
    
    public static final IData compile(Namespace ns, IData wsdSource, Locale locale) throws WMDocumentException, IOException {
        // Each call gets a fresh workspace that carries the namespace, locale, original source and
        // WS-I flag, and collects symbols, components and errors across both passes.
        CompilerWorkspace workspace = new CompilerWorkspace();
        workspace.ns = ns;
        workspace.locale = locale;
        workspace._source = wsdSource;
        workspace._wsi = _wsi;

        WSDInfoSet[] wiss = generateWISs(wsdSource);
        
        // This result only drives debug output. The second pass runs even when the first recorded
        // errors, and the results are packaged either way.
        boolean successful = runFirstPass(wiss, workspace);
        if (debug && successful) {
            System.out.println("WSDCompiler first pass successful");
        }
        
        
        successful = runSecondPass(wiss, workspace);
        if (debug && successful) {
            System.out.println("WSDCompiler second pass successful");
        }
        
        
        return workspace.packageResults();
        
    }
    
    /**
     * Each definitions element is symbolized with its WSDInfoSet pushed as current, so pushCurrent
     * and popCurrent must stay paired around each call. The return is true only when the workspace
     * holds no errors, including errors from earlier calls.
     */
    public static boolean runFirstPass(WSDInfoSet[] wiss, CompilerWorkspace ws) throws WMDocumentException {
        
        for (int i = 0; i < wiss.length; i++) {
            ws.pushCurrent(wiss[i]);
            WORK_HORSE.symbolize(wiss[i].getDefination(), ws, null);
            ws.popCurrent();
            
        }
        return ws.getErrors() == null;
    }
    
    static boolean runSecondPass(WSDInfoSet[] wiss, CompilerWorkspace ws) throws WMDocumentException {
        
        ElementNode temp = null;
        QName tempQName = null;
        
        // Any of these symbol arrays may be null, and that kind of component is then skipped.
        SymbolComponent[] msa = ws.getMessageSymbols();
        SymbolComponent[] fsa = ws.getFolderSymbols();
        SymbolComponent[] bsa = ws.getBindingSymbols();
        SymbolComponent[] ssa = ws.getServiceSymbols();
        
        // Translation follows a fixed order: messages, folders, bindings, the parts rewrite,
        // services, and finally WSDExp.translate, which gathers the workspace's services,
        // bindings, messages and folders into the WSD.
        if (msa != null) {
            if (debug) {
                System.out.println("WSDCompiler.runSecondPass calling MessageExp.translate");
            }
            for (int i = 0; i < msa.length; i++) {
                temp = msa[i].getElementNode();
                tempQName = msa[i].getQName();
                MessageExp.translate(temp, ws, null, tempQName);
            }
        }
        if (fsa != null) {
            if (debug) {
                System.out.println("WSDCompiler.runSecondPass calling FolderExp.translate");
            }
            for (int i = 0; i < fsa.length; i++) {
                temp = fsa[i].getElementNode();
                tempQName = fsa[i].getQName();
                FolderExp.translate(temp, ws, null, tempQName);
            }
        }
        if (bsa != null) {
            if (debug) {
                System.out.println("WSDCompiler.runSecondPass calling BindingExp.translate");
            }
            for (int i = 0; i < bsa.length; i++) {
                temp = bsa[i].getElementNode();
                tempQName = bsa[i].getQName();
                BindingExp.translate(temp, ws, null, tempQName);
            }
        }
        // Apply the "parts" attribute of soap:body input bindings to the matching operations
        Binding[] bindings = ws.getBindings();
        Folder[] folders = ws.getFolders();
        // Operations are matched to binding operation infos by name alone, across all bindings.
        // When several bindings carry a parts attribute for the same operation name, the last
        // binding in the array sets the final order and signature list.
        for (int i = 0; i < folders.length; i++) {
        	Operation[] operations = folders[i].getOperations();
        	if (operations != null) {
	        	for (int ii = 0; ii < operations.length; ii++) {
	        		Signature inputSig = operations[ii].getInput();
	        		String opername = operations[ii].getName();
		        	for (int iii = 0; iii < bindings.length; iii++) {
		        		OperationBindingInfo operationBindingInfo = bindings[iii].getOperationInfo(opername);
		        		if (operationBindingInfo != null && operationBindingInfo.getInput() != null) {
	        				// The SOAP 1.1 body is looked up first; the SOAP 1.2 body is used only
	        				// when the 1.1 one is absent.
	        				ExtendedElement soapbody = operationBindingInfo.getInput().getExtendedElement(QName.create("http://schemas.xmlsoap.org/wsdl/soap/", "body"));
	        				if (soapbody == null) {
	        					soapbody = operationBindingInfo.getInput().getExtendedElement(QName.create("http://schemas.xmlsoap.org/wsdl/soap12/", "body"));
	        				}
	        				if (soapbody != null) {
			        			ExtendedAttribute partsattr = soapbody.getExtAttr(QName.create(null, "parts"));
			        			if (partsattr != null) {
			        				String partsvalue = partsattr.getValue();
			        				// A separator is a run of spaces and commas, so "a, b" gives "a", "b".
			        				String[] parts = partsvalue.split("[ ,]+");
			        				// The new input signature keeps the message, signature type
			        				// and name of the operation's own input, but takes its
			        				// extended elements from the binding input. The list holds
			        				// only the input and the output.
			        				Signature newinputsig = Signature.create(inputSig.getMessage(), operationBindingInfo.getInput().getExtendedElements()
			        							, inputSig.getSigType(), inputSig.getName());
			        				Signature[] siglist = {newinputsig, operations[ii].getOutput()};
			        				// A leading separator gives an empty first entry, so a parts
			        				// value of " a" splits into {"", "a"}.
			        				operations[ii].setParaOrder(parts);
			        				operations[ii].setSignList(siglist);
			        			}
	        				}
		        		}
		        	}
	        	}
        	}
        }
        
        if (ssa != null) {
            if (debug) {
                System.out.println("WSDCompiler.runSecondPass calling ServiceExp.translate");
            }
            for (int i = 0; i < ssa.length; i++) {
                temp = ssa[i].getElementNode();
                tempQName = ssa[i].getQName();
                ServiceExp.translate(temp, ws, null, tempQName);
            }
        }
        
        if (debug) {
            System.out.println("WSDCompiler.runSecondPass calling WSDExp.translate");
        }
        // The definitions element of the first source, with that source current for its namespace.
        ws.pushCurrent(wiss[0]);
        WSDExp.translate(wiss[0].getDefination(), ws, null);
        ws.popCurrent();
        
        return ws.getErrors() == null;
    }
    
    
    // Collects the WSD sources, including imported ones
    final static WSDInfoSet[] generateWISs(IData wsdSource) throws WMDocumentException, IOException {
        // Collection is depth-first: each "import-wsd" IData is expanded at the point where its
        // key appears, so sources keep the order in which the cursors yield them.
        Vector vec = new Vector();
        recursiveGetSource(wsdSource, vec);
        WSDInfoSet[] wiss = new WSDInfoSet[vec.size()];
        vec.copyInto(wiss);
        
        return wiss;
    }
    
    private final static void recursiveGetSource(IData wsd, Vector holder) throws 
                        IOException, WMDocumentException {
        IDataCursor cursor = wsd.getCursor();
        String key;
        Object value;
        while (cursor.next()) {
            key = cursor.getKey();
            value = cursor.getValue();
            // Keys other than "source" and "import-wsd" are ignored. A "source" value is parsed at
            // once as document text by the WSDInfoSet constructor, which throws
            // WMDocumentException or IOException on failure.
            if (key.equals("source")) {
                holder.addElement(new WSDInfoSet((String)value));
            } else {
                if (key.equals("import-wsd")) {
                    recursiveGetSource((IData)value, holder);
                }
            }
        } 
    }
    
    /**
     * Returns null when the schema node is missing or is not a schema, or when every definition
     * validates. Otherwise it stops at the first invalid source and returns that validator result,
     * with the source text and INVALID_WSD added.
     */
    final static IData validateIncomingWSD(WSDInfoSet[] wiss, Namespace ns) throws WMDocumentException {
        NSNode node;
        NodeValidator validator;
        IData result;
        IDataCursor idc;

        node = ns.getNode(SCHEMA_FOR_WSDL);
        if (node == null) {
            return null;
        } else if (node.getNodeTypeObj().equals(NSSchema.TYPE)){
            boolean valid = true;
            for (int i = 0; i < wiss.length; i++) {
                validator = new NodeValidator(wiss[i].getDefination());
                validator.setMaximumErrors(-1);
                validator.setNamespace(ns);
                result = validator.validate();
                idc = result.getCursor();
                if (!getBoolean(idc, "isValid")) {
                    IDataUtil.put(idc, "source", wiss[i].getSource());
                    IDataUtil.put(idc, "message", INVALID_WSD); 
                    return result;
                }
            }
            return null;
        } else {
            return null;
        }
    }
    
    /**
     * Accepts a Boolean or a String. A string counts as true only when it equals "true" ignoring
     * case, and a missing key or any other type gives false.
     */
    static boolean getBoolean(IDataCursor idc, String key) {
        Object o;
        boolean result;
        o = IDataUtil.get(idc, key);
        if (o instanceof Boolean) {
            result = ((Boolean)o).booleanValue();
        } else if (o instanceof String){
            result = (new Boolean(o.toString())).booleanValue();
        } else {
            result = false;
        }
        return result;
    }
    
    /**
     * Command-line check: compiles the WSDL at args[0] with no namespace and prints each binding's
     * protocol code. Any exception, including a missing argument, is swallowed and printed only
     * when debug is on.
     */
    public static void main(String[] args) {
        try {
            
            new WSDCompiler();
            String url = args[0];
            IData result = WSDCompiler.compile(null, url, Locale.getDefault());
            IDataCursor idc = result.getCursor();
            WSD wsd = (WSD)IDataUtil.get(idc, "wsdObj");
            
            Binding[] bindings = wsd.getBindings();
            wsd.getServices();
            wsd.getFolders();
            wsd.getMessages();

            System.out.println("Done");
            Binding b;
            int protocol;
            for (int i = 0; i < bindings.length; i++) {
                b = bindings[i];
                protocol = b.getProtocol();
                System.out.println(protocol);
            }
        } catch (Exception e) {
            if (debug) {
                e.printStackTrace();

            }
        }
    }
}
