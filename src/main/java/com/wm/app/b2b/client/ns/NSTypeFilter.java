/*
 * Decides whether a namespace node matches the node kind selected by an integer mode. isIncluded
 * switches on the mode and combines the static type tests below. Packages are matched by class.
 * Folders, schemas, records, services and web service descriptors are matched by comparing the
 * node's NSType object, and flat file schemas by the type's description text. Service kinds (Java,
 * flow, spec) come from getType, which accepts both full NSService nodes and NSNodeStub
 * placeholders; publishable records likewise accept NSRecordStub. The mode is the only state and
 * can be replaced at any time through setFilterMode.
 */
package com.wm.app.b2b.client.ns;

import com.wm.lang.ns.NSInterface;
import com.wm.lang.ns.NSNode;
import com.wm.lang.ns.NSPackage;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.ns.NSSchema;
import com.wm.lang.ns.NSService;
import com.wm.lang.ns.NSServiceType;
import com.wm.lang.ns.NSType;
import com.wm.lang.ns.NSWSDescriptor;
import com.wm.lang.ns.NamespaceFilter;

/**
 * Filters namespace nodes by type. The filter mode defines which nodes are
 * included.
 * 
 */
public class NSTypeFilter implements NamespaceFilter {
    public static final int MODE_ALLOW_ALL = -1;
    public static final int MODE_SAVE_NODE = 0;
    public static final int MODE_ALLOW_FOLDERS = 2;
    public static final int MODE_SAVE_FOLDER = 3;
    public static final int MODE_ALLOW_PACKAGES = 9;
    public static final int MODE_ALLOW_SERVICES = 4;
    public static final int MODE_ALLOW_PACKAGES_DOCUMENT_TYPES = 5;
    public static final int MODE_ALLOW_JAVASERVICES = 6;
    public static final int MODE_ALLOW_FLOWSERVICES = 7;
    public static final int MODE_ALLOW_SPECSERVICES = 8;
    public static final int MODE_ALLOW_SCHEMAS = 10;
    public static final int MODE_ALLOW_FLOWSERVICES_AND_DOCUMENTTYPES = 11;
    public static final int MODE_OPEN_SVC_REC = 12;
    public static final int MODE_ALLOW_PUBLISHABLEDOCUMENTTYPES = 13;
    public static final int MODE_ALLOW_FLATFILE_DOCUMENTTYPES = 14;
    public static final int MODE_ALLOW_PUBLISHABLEDOCUMENTTYPES_DISABLED = 15;
    public static final int MODE_ALLOW_WEB_SERVICE_DISCRIPTORS = 16;
    /**
     * Compared with the text from NSType.getType() in isFlatFileSchema, not with a type object.
     */
    private static final String FLAT_FILE_SCHEMA_TYPE_DESCRIPTION = "Flat File Schema";
    /**
     * The filter mode. See {@link #setFilterMode(int)} for the possible
     * values.
     */
    private int filterMode = MODE_ALLOW_ALL;

    /**
     * @param mode the filter mode
     */
    public NSTypeFilter(int mode) {
        setFilterMode(mode);
    }

    /**
     * Gets the filter mode.
     * 
     * @return filtering mode
     */
    public int getFilterMode() {
        return filterMode;
    }

    /**
     * NamespaceFilter generator
     * 
     * @param mode the filter mode
     * @return a new {@link NSTypeFilter} for the mode
     */
    public static NamespaceFilter create(int mode) {
        return new NSTypeFilter(mode);
    }

    /**
     * Packages are recognised by class, whereas the other tests compare the node's type object.
     */
    static boolean isNSPackage(Object node) {
        return (node instanceof NSPackage);
    }

    static boolean isFolder(Object o) {
        if (!(o instanceof NSNode))
            return false;
        NSNode node = (NSNode) o;
        NSType type = node.getNodeTypeObj();
        // A folder is any node whose type equals the NSInterface type.
        return type.equals(NSInterface.TYPE);
    }

    /**
     * Unlike the neighbouring checks there is no instanceof guard, so o must be an NSNode; the
     * type is matched by its description text.
     */
    static boolean isFlatFileSchema(Object o) {
        NSNode node = (NSNode) o;
        NSType type = node.getNodeTypeObj();
        return type.getType().equals(FLAT_FILE_SCHEMA_TYPE_DESCRIPTION);
    }

    static boolean isNSService(Object o) {
        if (!(o instanceof NSNode))
            return false;
        NSNode node = (NSNode) o;
        NSType type = node.getNodeTypeObj();
        return type.equals(NSService.TYPE);
    }

    /**
     * Full services and NSNodeStub placeholders both carry a service type, and any other node
     * yields null, so callers first confirm the node is service-typed through isNSService.
     */
    static NSServiceType getType(NSNode node) {
        if (node instanceof NSService) {
            NSService service = (NSService) node;
            return service.getServiceType();
        } else if (node instanceof NSNodeStub) {
            NSNodeStub service = (NSNodeStub) node;
            return service.getServiceType();
        }
        return null;
    }

    /*
     * (non-Javadoc) @see
     * com.wm.lang.ns.NamespaceFilter#isIncluded(java.lang.Object)
     */
    public boolean isIncluded(Object o) {
        // Every mode except MODE_ALLOW_ALL and MODE_ALLOW_PACKAGES also admits packages and
        // folders, so the containers that hold matching nodes pass too. For example, under
        // MODE_ALLOW_JAVASERVICES a flow service is neither a package nor a folder, and
        // isJavaService reads its service type and returns false, so the node is excluded.
        switch (getFilterMode()) {
        case MODE_ALLOW_ALL:
            return true;
        case MODE_ALLOW_PACKAGES:
            return isNSPackage(o);

        case MODE_ALLOW_JAVASERVICES:
            return isNSPackage(o) || isFolder(o) || isJavaService(o);

        case MODE_ALLOW_FLOWSERVICES:
            return isNSPackage(o) || isFolder(o) || isFlowService(o);
        case MODE_OPEN_SVC_REC: {
            return isNSPackage(o) || isFolder(o) || isNSService(o)
                    || isNSRecord(o);
        }
        case MODE_ALLOW_FLOWSERVICES_AND_DOCUMENTTYPES:
            return isNSPackage(o) || isFolder(o) || isFlowService(o)
                    || isNSRecord(o);
        case MODE_ALLOW_SPECSERVICES:
            return isNSPackage(o) || isFolder(o) || isSpecService(o);

        case MODE_ALLOW_SCHEMAS:
            return isNSPackage(o) || isFolder(o) || isNSSchema(o);

        case MODE_ALLOW_PACKAGES_DOCUMENT_TYPES:
            return isNSPackage(o) || isFolder(o) || isNSRecord(o);

        case MODE_ALLOW_FLATFILE_DOCUMENTTYPES:
            return isNSPackage(o) || isFolder(o) || isFlatFileSchema(o);

        case MODE_ALLOW_PUBLISHABLEDOCUMENTTYPES:
            return isNSPackage(o) || isFolder(o) || isPublishableNSRecord(o);

        case MODE_ALLOW_FOLDERS:
            return isNSPackage(o) || isFolder(o);

        case MODE_ALLOW_WEB_SERVICE_DISCRIPTORS:
            return isNSPackage(o) || isFolder(o) || isWebServiceDescriptor(o);

        case MODE_ALLOW_SERVICES:
            // Any service-typed node passes here except spec services.
            return isNSPackage(o) || isFolder(o)
                    || (isNSService(o) && !isSpecService(o));
        // MODE_SAVE_NODE, MODE_SAVE_FOLDER, MODE_ALLOW_PUBLISHABLEDOCUMENTTYPES_DISABLED and any
        // unlisted value land here and include every node.
        default:
            return true;
        }
    }

    boolean isWebServiceDescriptor(Object o) {
        if (!(o instanceof NSNode))
            return false;
        NSNode node = (NSNode) o;
        NSType type = node.getNodeTypeObj();
        return type.equals(NSWSDescriptor.TYPE);
    }

    /**
     * The record type is checked first. A stub answers through isPublishableRecord, and any other
     * record-typed node is cast to NSRecord.
     */
    boolean isPublishableNSRecord(Object p_unknown) {
        if (!isNSRecord(p_unknown))
            return false;
        if (p_unknown instanceof NSRecordStub)
            return ((NSRecordStub) p_unknown).isPublishableRecord();
        return ((NSRecord) p_unknown).isPublishable();
    }

    /**
     * The three service-kind tests share one pattern: they reject nodes that are not
     * service-typed, then ask the NSServiceType obtained from getType.
     */
    boolean isJavaService(Object p_unknown) {
        if (!isNSService(p_unknown))
            return false;
        NSServiceType svcType = getType((NSNode) p_unknown);
        return svcType.isJavaService();
    }

    boolean isFlowService(Object p_unknown) {
        if (!isNSService(p_unknown))
            return false;
        NSServiceType svcType = getType((NSNode) p_unknown);
        return svcType.isFlowService();
    }

    boolean isSpecService(Object p_unknown) {
        if (!isNSService(p_unknown))
            return false;
        NSServiceType svcType = getType((NSNode) p_unknown);
        return svcType.isSpecService();
    }

    static boolean isNSSchema(Object p_unknown) {
        if (!(p_unknown instanceof NSNode))
            return false;
        NSNode node = (NSNode) p_unknown;
        NSType type = node.getNodeTypeObj();
        return type.equals(NSSchema.TYPE);
    }

    static boolean isNSRecord(Object p_unknown) {
        if (!(p_unknown instanceof NSNode))
            return false;
        NSNode node = (NSNode) p_unknown;
        NSType type = node.getNodeTypeObj();
        return type.equals(NSRecord.TYPE);
    }

    /**
     * Set's the filter mode. May be one of :
     * <ul>
     * <li>{@link #MODE_SAVE_NODE}</li>
     * <li>{@link #MODE_SAVE_FOLDER} </li>
     * <li>{@link #MODE_ALLOW_ALL} </li>
     * <li>{@link #MODE_ALLOW_FOLDERS}</li>
     * <li>{@link #MODE_ALLOW_PACKAGES} </li>
     * <li>{@link #MODE_ALLOW_SERVICES} </li>
     * <li>{@link #MODE_ALLOW_JAVASERVICES} </li>
     * <li>{@link #MODE_ALLOW_FLOWSERVICES} </li>
     * <li>{@link #MODE_ALLOW_SPECSERVICES} </li>
     * <li>{@link #MODE_ALLOW_SCHEMAS}</li>
     * <li>{@link #MODE_ALLOW_PACKAGES_DOCUMENT_TYPES}</li>
     * <li>{@link #MODE_ALLOW_PUBLISHABLEDOCUMENTTYPES_DISABLED}</li>
     * <li>{@link #MODE_ALLOW_FLOWSERVICES_AND_DOCUMENTTYPES}</li>
     * <li>{@link #MODE_ALLOW_FLATFILE_DOCUMENTTYPES}</li>
     * <li>{@link #MODE_ALLOW_WEB_SERVICE_DISCRIPTORS}</li>
     * </ul>
     * 
     * @param filterMode the filter mode
     */
    public void setFilterMode(int filterMode) {
        // No range check is made, so any int is stored, and values outside the listed modes make
        // isIncluded accept every node.
        this.filterMode = filterMode;
    }
}
