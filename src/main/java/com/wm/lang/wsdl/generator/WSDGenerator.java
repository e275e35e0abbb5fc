package com.wm.lang.wsdl.generator;

import com.wm.data.IData;
import com.wm.lang.wsdl.Binding;
import com.wm.lang.wsdl.Folder;
import com.wm.lang.wsdl.Message;
import com.wm.lang.wsdl.Service;
import com.wm.lang.wsdl.WSD;
import com.wm.lang.wsdl.WSDException;
import com.wm.lang.wsdl.WSDLKeys;
import com.wm.util.Name;

/**
 * Writes a web service description as WSDL source: the types generated from its messages, the
 * messages, port types, bindings and services, inside the definitions element.
 */
public class WSDGenerator {

    /**
     * Generates the WSDL for the description. The result holds "url" (the file name), "source"
     * (the WSDL text) and the workspace's errors and warnings; with duplicatesInPipeline it also
     * holds "DUPLICATES_RESOLVED", the map of renamed duplicate types.
     */
    public IData generate(WSD wsd, boolean duplicatesInPipeline) throws WSDException {
        WSDContext context = new WSDContext();
        if (wsd.getName() != null)
            context.setName(wsd.getName());
        if (wsd.getTargetNamespace() != null)
            context.setTargetNS(Name.create(wsd.getTargetNamespace()));
        // the wsdl: and tns: prefixes the builders write, declared on the definitions element
        context.addNamespaceDeclaration(WSDLKeys.WSDL_NSURI, Name.create("wsdl"));
        // tns is bound to the target namespace or, when there is none, to NULLNS_NAME.
        context.addNamespaceDeclaration(context.getTargetNS() != null ? context.getTargetNS() : SourceBuilders.NULLNS_NAME, Name.create("tns"));

        Message[] msgs = wsd.getMessages();
        Folder[] folders = wsd.getFolders();
        Binding[] bindings = wsd.getBindings();
        Service[] services = wsd.getServices();

        // Folders get names set only when the description has no name of its own, and this happens
        // before any builder runs.
        if (wsd.getName() == null && folders != null)
            for (int i = 0; i < folders.length; i++)
                PortTypeSrcBuilder.setName(folders[i], context);

        if (msgs != null && msgs.length > 0) {
            context._msgs = msgs;
            // Types are generated only when there are messages, and before any message is written.
            // The types step reads the messages from context._msgs.
            TypesSrcBuilder.generate(context);
            // the types step may have rewritten the messages
            msgs = context._msgs;
            // The messages written are the ones read back from the context, not the array taken
            // from the description.
            for (int i = 0; i < msgs.length; i++)
                MessageSrcBuilder.generate(msgs[i], context);
        }
        if (folders != null)
            for (int i = 0; i < folders.length; i++)
                PortTypeSrcBuilder.generate(folders[i], context);
        if (bindings != null)
            for (int i = 0; i < bindings.length; i++)
                BindingSrcBuilder.generate(bindings[i], context);
        if (services != null)
            for (int i = 0; i < services.length; i++)
                ServiceSrcBuilder.generate(services[i], context);

        // The definitions element is built after every other builder, so it sees everything they
        // added to the context.
        DefinitionSrcBuilder.generate(wsd, context);
        return context.packageWSD(duplicatesInPipeline);
    }
}
