/*
 * Produces the wsdl:types section of the WSDL being built in a WSDContext. generate opens the
 * types tag and asks CreateXSD for schema text for the context's messages. It stores the returned
 * duplicate-resolution map and message array back into the context, collects warnings, then
 * appends the schema text, the import schemas from generateSchemaImports, and the closing tag.
 * generateSchemaImports has to run after the messages are replaced, because it reads wsdctx._msgs.
 * Any exception along the way is rethrown as a WSDException that carries only its localized
 * message.
 */
package com.wm.lang.wsdl.generator;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;
import com.wm.lang.wsdl.Message;
import com.wm.lang.wsdl.WSDException;
import com.wm.util.Name;
import com.wm.util.Strings;
import com.wm.xsd.coder.IXSDCoder;
import com.wm.xsd.coder.XSDCoderException;
import com.wm.xsd.coder.XSDCoderFactory;
import com.wm.xsd.component.Namespaces;
import com.wm.xsd.component.XSComponentFactory;
import com.wm.xsd.component.XSImport;
import com.wm.xsd.component.XSSchema;
import com.wm.xsd.util.CreateXSD;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class TypesSrcBuilder extends SourceBuilders {

	final static boolean debug = false;

	final static String SCHEMA_OPEN = "<xsd:schema xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">";

	final static String TYPE_OPEN = "<wsdl:types>";

	final static String TYPE_CLOSE = "</wsdl:types>";

	final static String SCHEMA_CLOSE = "</xsd:schema>";

	final static String INCLUDE_DEFAULT = "<xsd:include schemaLocation=\"{0}.xsd\"/>";

	static void generate(WSDContext wsdctx) throws WSDException {

		int padding = 1;
		StringBuffer sb = wsdctx._wsdSrc;
		String currentLine = Strings.cat(composePadding(padding), TYPE_OPEN);
		sb.append(currentLine);
		try {
			padding++;
			IData iData = CreateXSD.generateXSD(wsdctx._msgs, wsdctx
					.getTypeNameUri(), 8);

			IDataCursor idc = iData.getCursor();
			// These results replace the context's fields; packageWSD later reads
			// _duplicatesResolved when duplicates are to be put in the pipeline.
			wsdctx._duplicatesResolved = (HashMap) IDataUtil.get(idc,
					"DUPLICATES_RESOLVED");
			wsdctx._msgs = (Message[]) IDataUtil.get(idc, "msgs");

			String xsd = IDataUtil.getString(idc, "xsd");
			// Each warning entry contributes its "warningMessage" string to the context.
			IData[] warnings = (IData[]) IDataUtil.get(idc, "warnings");
			if (warnings != null) {
				for (int i = 0; i < warnings.length; i++) {
					IDataCursor wdc = warnings[i].getCursor();
					wsdctx.addWarning(IDataUtil.getString(wdc,
							"warningMessage"));
				}
			}

			sb.append(xsd);

			// handle schema imports.
			String import_schema = generateSchemaImports(wsdctx, 8);
			sb.append(import_schema);

		}
		catch (Exception e) {
			throw new WSDException(e.getLocalizedMessage());
		}

		// Returns to the level of the opening tag, so the closing tag lines up with it.
		--padding;
		sb.append(composePadding(padding));
		sb.append(TYPE_CLOSE);

		wsdctx.setWSDSrc(sb);
	} // generate

	/**
	 * Builds one schema per message type namespace that holds only xsd:import entries, one for
	 * each [namespace, schemaLocation] pair of the message. It then encodes all of them,
	 * pretty-printed, from the given padding. With no messages it returns an empty string.
	 * Messages without URL pairs or without a type namespace add nothing.
	 */
	static String generateSchemaImports(WSDContext wsdctx, final int initialpadding)
			throws IOException, XSDCoderException {

		String schema_imports = new String();
		Message[] msgs = wsdctx._msgs;

		if (msgs == null)
			return schema_imports;

		HashMap import_schemas = new HashMap(4);
		Namespaces namespaces = XSComponentFactory.createNamespaces();

		for (int i = 0; i < msgs.length; i++) {

			Vector xsd_url_array = msgs[i].getXSDUrlPairs();
			if (xsd_url_array == null)
				continue;

			for (int index = 0; index < xsd_url_array.size(); index++) {
				String[] xsd_url = (String[]) xsd_url_array.get(index);
				// one import schema per message type namespace, the key it is stored under
				Object schema_object = import_schemas.get(msgs[i].getTypeNameURI());
				XSSchema schema = null;

				if (schema_object == null) {
					// if it did not exist, create a new one and add it to the
					// set.
					String nameURI = msgs[i].getTypeNameURI();
					if (nameURI == null)
						continue;

					Name schema_name = Name.create(nameURI);

					if (schema_name == null)
						continue;

					schema = XSComponentFactory.createSchema(schema_name
							.toString());
					import_schemas.put(schema_name.toString(), schema);
					namespaces.put(schema_name, null);
				}
				else {
					schema = (XSSchema) schema_object;
				}

				if (schema == null)
					continue;

				XSImport imprt = XSComponentFactory.createImport(Name
						.create(xsd_url[0]));
				imprt.setSchemaLocation(xsd_url[1]);
				boolean duplicate_import = false;
				XSImport[] imports = schema.imports();
				for (int x = 0; x < imports.length; x++) {
					// An import is skipped only when both its namespace and its location match an
					// import already in this schema.
					if (imports[x].getNamespace().equals(imprt.getNamespace())
							&& imports[x].getSchemaLocation().equals(
									imprt.getSchemaLocation())) {
						duplicate_import = true;
					}
				}
				if (!duplicate_import) {
					schema.addImport(imprt);
					namespaces.put(imprt.getNamespace(), null);
				}
			} // for <index>
		} // for <i>

		// The order of the schemas follows HashMap iteration, not the order of the messages.
		XSSchema[] schemata = new XSSchema[import_schemas.size()];
		Iterator enumvar = import_schemas.values().iterator();
		for (int index = 0; enumvar.hasNext(); index++) {
			schemata[index] = (XSSchema) enumvar.next();
		}

		// get the xsdCoder and setup the schemas.
		IXSDCoder coder = XSDCoderFactory.create(XSDCoderFactory.VERSION_1_0);
		coder.setInitialPadding(initialpadding);
		coder.setMakeItPretty(true);

		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		coder.encode(stream, schemata, namespaces);
		// The encoder's bytes are decoded as UTF-8.
		schema_imports = stream.toString("UTF8");

		return schema_imports;
	}

} // class
