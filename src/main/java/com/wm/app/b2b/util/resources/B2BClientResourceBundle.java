/*
 * Supplies display text for client feature names and for server-version compatibility messages
 * through the standard ListResourceBundle lookup. ListResourceBundle calls getContents on the
 * first key lookup and copies the key/value pairs into its own map, so this static table serves
 * every locale that inherits it, including the English subclass, which adds no entries. Most keys
 * are feature identifiers whose values are human-readable labels; a few, such as LockWarning,
 * OlderServer and NewerServer, hold whole sentences.
 */
package com.wm.app.b2b.util.resources;

import java.util.ListResourceBundle;

/**
 * Client Resources.
 *
 */
public class B2BClientResourceBundle extends ListResourceBundle {
    /**
     * Return this bundle's contents.
     *
     * @return this bundle's contents
     */

    public Object[][] getContents() {
        // Hands back the shared static array itself rather than a copy; ListResourceBundle reads
        // it while building its lookup map.
        return contents;
    }

    /**
     * Each row is a key followed by its display string, and ListResourceBundle rejects a null key
     * or value with a NullPointerException. Some keys repeat, and the later row wins because rows
     * are put into the map in order: ReferenceContentTypesinSchemas resolves to "Reference Content
     * Types in Schemas" and SetEventsinEventManager to "Set Events in Event Manager". Values are
     * returned exactly as written, leading spaces included.
     */
    static final Object[][] contents = {
        {"CreateTransformers","Create Transformers"},
        {"StepIntoFlowoperations","Step Into Flow operations"},
        {"TraceIntoFlowoperations","Trace Into Flow operations"},
        {"SetBreakpoints","Set Breakpoints"},
        {"DisableFlowoperations","Disable Flow operations"},
        {"ChangePasswords","Change Passwords"},
        {"CreateSchemas","Create Schemas"},
        {"SetEventsinEventManager","SetEventsinEventManager"},
        {"ManagePackages","Manage Packages"},
        {"SaveandRestorePipelinevalues","Save and Restore Pipeline values"},
        {"SetService-specificAuditLevels"," Set Service-specific Audit Levels"},
        {"ViewtheCallStack","View the Call Stack"},
        {"ReferenceContentTypesinSchemas","ReferenceContentTypesinSchemas"},
        {"SaveLayoutofFlowDiagrams","Save Layout of Flow Diagrams"},
        {"Locking","Lock and unlock Service Browser elements"},
        {"webservices","Create Web Service Connectors"},
        {"wsdl","Generate WSDL for services"},
        {"ReferenceContentTypesinSchemas","Reference Content Types in Schemas"},
        {"UseFlowDiagramView"," Use Flow Diagram View"},
        {"ManageServiceandRecordDependencies", "Manage Service and Record Dependencies"},
        {"ReceiveNotificationofServerShutdown", " Receive Notification of Server Shutdown"},
        {"DisableTransformersandMapConditions", "Disable Transformers and Map Conditions"},
        {"SetBreakpointsonTransformers", "Set Breakpoints on Transformers"},
        {"ViewPipelineorRecordasHTML", "View Pipeline or Record as HTML"},
        {"ModifyPipelineDuringTraceorStep", "Modify Pipeline During Trace or Step"},
        {"SetEventsinEventManager", "Set Events in Event Manager"},
        {"MultipleServers", "Open session to multiple Servers"},
        {"SchemaDetails", "View details of Schema components"},
        {"LockWarning", "WARNING: To edit elements on this Server, you must first disable the Locking feature using the Server Administrator."},
        {"OlderServer", "You are connected to an earlier Server version and will NOT be able to perform the following actions:"},
        {"NewerServer", "You are connected to a newer Server version and will NOT be able to perform the following actions:"},
        {"ViewPropertyConstraints", "View or edit variable properties"},
        {"BackwardsCompatiblityNotSupported", "Backwards compatibility is not supported between the Developer version and the Server version you are using. Please disconnect."},
        {"ServiceRetry", "Configure retries for services"},
        {"AdapterServiceSignature", "Use signature enhancements for adapter elements"},
    };
}
