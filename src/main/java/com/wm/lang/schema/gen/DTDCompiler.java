package com.wm.lang.schema.gen;

import com.wm.lang.ns.NSException;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSPackage;
import com.wm.lang.ns.NSSchema;
import com.wm.lang.ns.Namespace;
import com.wm.lang.schema.ComplexModel;
import com.wm.lang.schema.Model;
import com.wm.lang.schema.Schema;
import com.wm.lang.schema.SchemaRegistry;
import com.wm.lang.schema.gen.resources.GenMessageBundle;
import com.wm.lang.schema.util.Iterator;
import com.wm.lang.xml.AttributeDef;
import com.wm.lang.xml.ContentParticle;
import com.wm.lang.xml.ContentParticleName;
import com.wm.lang.xml.ContentParticleSet;
import com.wm.lang.xml.DTD;
import com.wm.lang.xml.Document;
import com.wm.lang.xml.ElementDef;
import com.wm.lang.xml.WMDocumentException;
import com.wm.lang.xml.XmlUtil;
import com.wm.util.LocalizedMessage;
import com.wm.util.Name;
import com.wm.util.QName;
import com.wm.util.Values;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

/**
 * DTD Compiler. This is used to convert a DTD into WmSchema.
 *
 */
public class DTDCompiler {

    /**
     * cached set of expressions required for processing DTD content.
     */
    static Expression[] _expressions;

    /**
     * Compile a DTD with the specified URL representation into WmSchema. This compilation
     * will not register the WmSchema. The schemas are returned
     * @param ns
     * @param url
     * @return the compiled transient schemas
     * @exception WMDocumentException if the DTD could not be found or parsed
     * @exception Exception if the compilation was not successful
     * @exception IOException if an IO error occured during compilation.
     */
    public final static NSSchema[] compileIntoTransientSchemas(Namespace ns, String url) throws WMDocumentException, IOException, Exception
    {
        // A null DTD means the URL parsed but held no DTD; this is reported as not found rather
        // than returned as an empty array.
        DTD dtd = constructDTDUsingURL(url);

        if (dtd == null) {

            throw new WMDocumentException(
                GenMessageBundle.class,
                GenMessageBundle.MESSAGE_DTD_NOTFOUND ,
                "");
        }


        // TNS is null for this format

        Values result = compile(ns, null, null, null, dtd, true, true);

        // The Values keys "isSuccessful" and "schemaArray" are read by name, so they must match
        // what packageResults writes.
        boolean successful = result.getBoolean( "isSuccessful");

        if (successful) {
            return (NSSchema[]) result.get( "schemaArray");
        }


        // On failure the whole result, including every error and warning, is folded into the
        // exception message by format.
        throw new Exception(format(result));

    }

    /**
     * private convenience method. This is just used by the method above
     * for showing compilation errors.
     * @param values
     * @return string representation of this Values object.
     */
    private final static String format(Values values)
    {
        StringBuffer sb = new StringBuffer();


        // A missing message adds nothing, so the output starts directly with the status line.
        String message = values.getString( "message");

        if (message != null) {
            sb.append(values.getString( "message"));
            sb.append('\n');
        }


        boolean result;

        // "isValid" takes precedence over "isSuccessful" when both keys are present.
        if (values.containsKey( "isValid")) {
            result = values.getBoolean( "isValid");
        }
        else {
            result = values.getBoolean( "isSuccessful");
        }

        if (result) {
            sb.append( "SUCCESSFUL ------- \n");
        }
        else {
            sb.append( "FAILED --------- \n");
        }

        // Each error is printed as an indexed header followed by one tab-indented "key: value"
        // line per entry; key order follows the Values enumeration.
        Values errors[] = values.getValuesArray( "errors");

        if (errors != null) {
            for (int i = 0; i < errors.length; i++) {
                sb.append( "ERROR[" + i + "]\n");
                Values error = errors[i];
                Enumeration keys = error.keys();

                while (keys.hasMoreElements()) {
                    String key = (String) keys.nextElement();
                    sb.append( "\t" + key + ": " + error.get(key) + '\n');
                }

                sb.append( '\n');
            }
        }


        Values warnings[] = values.getValuesArray( "warnings");

        if (warnings != null) {
            for (int i = 0; i < warnings.length; i++) {
                sb.append( "WARNINGS [" + i + "]\n");
                Values warning = warnings[i];
                Enumeration keys = warning.keys();

                while (keys.hasMoreElements()) {
                    String key = (String) keys.nextElement();
                    sb.append( "\t" + key + ": " + warning.get(key) + '\n');
                }

                sb.append( '\n');
            }
        }

        return sb.toString();

    }

    /**
     * Compile a DTD with the specified string representation into WmSchema. This compilation
     * will register the WmSchema.
     * @param ns
     * @param pkg optional
     * @param name optional if this compilation is triggered through Business-to-Business they need
     * to pass an NSName with tns in.
     * @param targetNS optional target namespace.
     * @param dtdString DTD as a String
     * @return Values representing the result of the compilation process.
     * @exception IOException if an error occured while converting DTD string
     * to a Document
     */
    public final static Values compile(Namespace ns, NSPackage pkg, NSName name, String targetNS, String dtdString) throws IOException, WMDocumentException
    {
        // This overload and the others without a Locale use the JVM default locale for messages.
        return compile(ns, pkg, name, targetNS, dtdString, Locale.getDefault());
    }

    /**
     * Compile a DTD with the specified string representation into WmSchema. This compilation
     * will register the WmSchema.
     * @param ns
     * @param pkg optional
     * @param name optional if this compilation is triggered through Business-to-Business they need
     * to pass an NSName with tns in.
     * @param targetNS optional target namespace.
     * @param dtdString DTD as a String
     * @param locale for the compilation warnings and erorrs
     * @return Values representing the result of the compilation process.
     * @exception IOException if an error occured while converting DTD string
     * to a Document
     */
    public final static Values compile(Namespace ns, NSPackage pkg, NSName name, String targetNS, String dtdString, Locale locale) throws IOException, WMDocumentException
    {
        // Both flags false means the schemas are registered with the namespace and not returned in
        // the result.
        return compile( ns, pkg, name, targetNS, dtdString, false, false, locale);
    }


    /**
     * Compile a DTD with the specified string representation into WmSchema.
     * @param ns
     * @param pkg optional
     * @param name optional if this compilation is triggered through Business-to-Business they need
     * to pass an NSName with tns in.
     * @param targetNS optional target namespace.
     * @param dtdString DTD as a String
     * @param createTransientSchemas flag indicating whether the compiled schemas needs to be registered
     * @param returnSchemas flag indicating whether the compiled schemas need to be returned through the values.
     * @return Values representing the result of the compilation process.
     * @exception IOException if an error occured while converting DTD string
     * to a Document
     */
    public final static Values compile(
    Namespace ns,
    NSPackage pkg,
    NSName name,
    String targetNS,
    String dtdString,
    boolean createTransientSchemas,
    boolean returnSchemas) throws IOException, WMDocumentException
    {
        return compile( ns, pkg, name, targetNS, dtdString, createTransientSchemas, returnSchemas, Locale.getDefault());
    }

    /**
     * Compile a DTD with the specified string representation into WmSchema.
     * @param ns
     * @param pkg optional
     * @param name optional if this compilation is triggered through Business-to-Business they need
     * to pass an NSName with tns in.
     * @param targetNS optional target namespace.
     * @param dtdString DTD as a String
     * @param createTransientSchemas flag indicating whether the compiled schemas needs to be registered
     * @param returnSchemas flag indicating whether the compiled schemas need to be returned through the values.
     * @param locale for the compilation warnings and erorrs
     * @return Values representing the result of the compilation process.
     * @exception IOException if an error occured while converting DTD string
     * to a Document
     */
    public final static Values compile(
    Namespace ns,
    NSPackage pkg,
    NSName name,
    String targetNS,
    String dtdString,
    boolean createTransientSchemas,
    boolean returnSchemas, Locale locale) throws IOException, WMDocumentException
    {
        // The string is parsed as a full document so its DTD can be extracted; parse failures
        // surface as IOException or WMDocumentException.
        DTD dtd = constructDTD(dtdString);
        return compile(ns, pkg, name, targetNS, dtd, createTransientSchemas, returnSchemas, locale);
    }

    /**
     * Compile a DTD with the specified URL representation above into Schema.
     * This method will register the Schemas after compilation.
     *
     * @param ns
     * @param pkg optional
     * @param name optional if this compilation is triggered through Business-to-Business they need
     * to pass an NSName with tns in.
     * @param targetNS optional target namespace.
     * @param url URL of the DTD
     * @return Values representing the result of the compilation process.
     * @exception IOException if an error occured while reading the DTD
     */
    public final static Values compileUsingURL(
    Namespace ns,
    NSPackage pkg,
    NSName name,
    String targetNS,
    String url) throws IOException, WMDocumentException
    {
        return compileUsingURL(ns, pkg, name, targetNS, url, Locale.getDefault());
    }


    /**
     * Compile a DTD with the specified URL representation above into Schema.
     * This method will register the Schemas after compilation.
     *
     * @param ns
     * @param pkg optional
     * @param name optional if this compilation is triggered through Business-to-Business they need
     * to pass an NSName with tns in.
     * @param targetNS optional target namespace.
     * @param url URL of the DTD
     * @param locale for the compilation warnings and erorrs
     * @return Values representing the result of the compilation process.
     * @exception IOException if an error occured while reading the DTD
     */
    public final static Values compileUsingURL(
    Namespace ns,
    NSPackage pkg,
    NSName name,
    String targetNS,
    String url, Locale locale) throws IOException, WMDocumentException
    {
        DTD dtd = constructDTDUsingURL(url);
        // Same flags as the string form, so schemas from a URL are registered too.
        return compile( ns, pkg, name, targetNS, dtd, false, false, locale);
    }

    /**
     * Compile a DTD object into schemas .
     * @param ns
     * @param pkg optional
     * @param name optional if this compilation is triggered through Business-to-Business they need
     * to pass an NSName with tns in.
     * @param targetNS optional target namespace.
     * @param dtd
     * @param createTransientSchemas flag indicating whether the compiled schemas needs to be registered
     * @param returnSchemas flag indicating whether the compiled schemas need to be returned through the values.
     * @return Values representing the result of the compilation process.
     */
    private final static Values compile(
    Namespace ns,
    NSPackage pkg,
    NSName name,
    String targetNS,
    DTD dtd,
    boolean createTransientSchemas,
    boolean returnSchemas) throws IOException, WMDocumentException
    {
        return compile(ns, pkg, name, targetNS, dtd, createTransientSchemas, returnSchemas, Locale.getDefault());
    }


    /**
     * Compile a DTD object into schemas .

     * @param ns
     * @param pkg optional
     * @param name optional if this compilation is triggered through Business-to-Business they need
     * to pass an NSName with tns in.
     * @param targetNS optional target namespace.
     * @param dtd
     * @param createTransientSchemas flag indicating whether the compiled schemas needs to be registered
     * @param returnSchemas flag indicating whether the compiled schemas need to be returned through the values.
     * @param locale for the compilation warnings and erorrs
     * @return Values representing the result of the compilation process.
     */
    private final static Values compile(
    Namespace ns,
    NSPackage pkg,
    NSName name,
    String targetNS,
    DTD dtd,
    boolean createTransientSchemas,
    boolean returnSchemas, Locale locale) throws IOException, WMDocumentException
    {
        /* Workspace to store all the temporary variables. */
        CompilerWorkspace workspace = new CompilerWorkspace();


        // A new workspace is built per call, so concurrent compilations share no per-element state
        // except the cached expressions.
        workspace.ns = ns;
        workspace.pkg = pkg;
        workspace.b2bQName = name;
        workspace.targetNS = targetNS;
        workspace.createTransientSchemas = createTransientSchemas;
        workspace.returnSchemas = returnSchemas;
        workspace.locale = locale;

        if (dtd == null) {
            throw new WMDocumentException(GenMessageBundle.class, GenMessageBundle.MESSAGE_DTD_NOTFOUND, "");
        }

        // collect namespace declarations from the attributes
        // such as <!ATTLIST person  xmlns CDATA  #FIXED "/wm/misc/person">
        collectNSDecls(dtd, workspace);

        // Generate appropriate schemas from the DTD passed-in.
        generateSchema(dtd, workspace);

        // create the array of transient schemas if required.
        workspace.createSchemaArray();

        // go through the set of all transient schemas and clean up any empty models
        // may be from the compilation process.
        workspace.cleanupURISchemaPairs();

        // Registration happens only for non-transient compilations; transient schemas are left
        // unregistered for the caller.
        if ( createTransientSchemas == false) {
            formalize(ns, workspace.uriSchemaPairs.elements());
        }

        // The result is built from whatever errors and warnings accumulated; compile itself does
        // not throw on DTD content problems.
        return workspace.packageResults();
    }

    final static DTD constructDTDUsingURL(String url) throws IOException, WMDocumentException
    {
        Document document = XmlUtil.urlToDocument(url);
        return document.getDTD();

    }

    final static DTD constructDTD(String dtdString) throws IOException, WMDocumentException
    {
        Document document = new Document(dtdString, null, null, true, true);
        return document.getDTD();
    }

    final static void collectNSDecls(DTD dtd, CompilerWorkspace workspace)
    {
        // A null enumeration means no element definitions; the pass is skipped here, and
        // generateSchema reports it as an error.
        Enumeration eDefs = dtd.getElementDefs();

        if (eDefs == null) {
            return;
        }

        while ( eDefs.hasMoreElements()) {
            ElementDef elementDef = (ElementDef) eDefs.nextElement();

            if (elementDef == null) {
                continue;
            }

            Enumeration aDefs = elementDef.getAttributeDefs();

            if (aDefs == null) {
                continue;
            }

            while (aDefs.hasMoreElements()) {
                AttributeDef attributeDef = (AttributeDef) aDefs.nextElement();
                if (attributeDef == null) {
                    continue;
                }

                // Every attribute is dispatched by its type, but only namespace declaration
                // attributes collect anything; the other expressions inherit the no-op.
                getExpression(getDefinitionType(attributeDef)).collectNSDecls(attributeDef, workspace);

            }

        }

    }


    final static void generateSchema(DTD dtd, CompilerWorkspace workspace)  throws IOException, WMDocumentException
    {
        Enumeration eDefs = dtd.getElementDefs();

        if (eDefs == null) {
            // An empty DTD is recorded as an error and no schemas are produced.
            workspace.addError(  null, Errors.CODE_EMPTY_DTD, new LocalizedMessage(GenMessageBundle.class, GenMessageBundle.MESSAGE_EMPTY_DTD, ""));
            return;
        }

        while ( eDefs.hasMoreElements()) {
            ElementDef elementDef = (ElementDef) eDefs.nextElement();

            if (elementDef == null) {
                continue;
            }


            // handle attributes ..
            Enumeration aDefs = elementDef.getAttributeDefs();

            // Attributes are translated before the element so their WmAttributes are already in
            // workspace.attributes when ElementDefExp builds the complex type.
            if (aDefs != null) {
                while (aDefs.hasMoreElements()) {
                    AttributeDef attributeDef = (AttributeDef) aDefs.nextElement();
                    if (attributeDef == null) {
                        continue;
                    }

                    Expression expression = getExpression(getDefinitionType(attributeDef));

                    expression.translate(attributeDef, workspace);

                }
            }

            // handle element def ...

            // first see if the content model is complex
            ContentParticle  contentParticle = elementDef.getContentParticle();

            // The content model is built before the element is translated because ElementDefExp
            // reads workspace.model.
            processContentParticle(contentParticle, workspace);

            Expression expression = getExpression(getDefinitionType(elementDef));

            expression.translate(elementDef, workspace);

        }


        // check to see if there are any missing definitions.
        checkForMissingDefinitions(workspace);
    }

    final static void processContentParticle(ContentParticle particle, CompilerWorkspace workspace)
    {
        // A null particle leaves workspace.model null; ElementDefExp then sets a model from the
        // content type.
        if (particle == null) {
            workspace.model = null;
            return;
        }

        Vector models = null;

        int particleType = particle.getType();

        // needs to be recursed.
        if (particleType != ContentParticle.TYPE_NAME) {

            models = new Vector();

            ContentParticleSet particleSet = (ContentParticleSet) particle;

            Enumeration children = particleSet.getChildren().elements();

            if (children != null) {
                while (children.hasMoreElements()) {


                    // Each recursive call overwrites workspace.model, so the child's model must be
                    // captured immediately after.
                    processContentParticle( (ContentParticle) children.nextElement(), workspace);

                    // need to store the particle in a list
                    models.addElement(workspace.model);
                }
            }


        }


        Expression expression = getExpression(getDefinitionType(particle));

        // The set's own translate replaces workspace.model with the parent model, so the children
        // are attached after it.
        expression.translate(particle, workspace);


        // now go through the models and append it to the content


        // if there were children.

        if (particleType != ContentParticle.TYPE_NAME) {

            // Assumes the set expression left a ComplexModel in workspace.model; any other result
            // fails the cast.
            ComplexModel cModel = (ComplexModel) workspace.model;

            int size = models.size();

            for ( int i = 0; i < size; i++) {
                cModel.addModel( (Model) models.elementAt(i));
            }

            models.removeAllElements();
            models = null;
        }
    }


    final static void checkForMissingDefinitions(CompilerWorkspace workspace)
    {
        if (workspace.elementsToBeDefined.size() == 0) {
            return;
        }

        Iterator iterator = workspace.elementsToBeDefined.iterator();

        while (iterator.hasNext()) {
            QName qName = (QName) iterator.next();

            String xmlns = qName.getNamespace();

            // A name with no namespace is always warned about; otherwise the namespace is searched
            // for an existing definition first.
            if (xmlns == null || !NSSchema.containsInTargetNamespace(workspace.ns, xmlns, qName.getNCName(), Schema.ELEMENT_DECL,  workspace.getSchemaDomain())) {
                workspace.addWarningWithNS(  qName, Warnings.CODE_MISSING_DEFINITION, new LocalizedMessage(GenMessageBundle.class, GenMessageBundle.MESSAGE_MISSING_DEFINITION, ""));
            }
        }

    }

    final static void formalize(Namespace ns, Enumeration schemas)
    {
        while (schemas.hasMoreElements()) {
            NSSchema aSchema = (NSSchema) schemas.nextElement();

            // Registration with the namespace may fail or throw; the local registry is updated
            // either way.
            boolean successful = false;

            try {
                successful = ns.registerSchema(aSchema);
            }
            catch (NSException nse) {
                // ignored; the schema is registered locally below
            }

            // register in the local schema registry regardless of the outcome above
            successful = SchemaRegistry.register(aSchema);

        }

    }



    /**
     * get the cached expressions
     */
    final static Expression[] getExpressions()
    {
        // Lazily built and unsynchronized, so concurrent first calls may each build a set; the
        // instances are stateless, so either set works.
        if ( _expressions == null) {
            _expressions = Expression.createExpressions();
        }
        return _expressions;

    }

    /**
     * get the expression for the given type, or null if the type is out of range.
     * @param expressionType
     */
    final static Expression getExpression(int expressionType)
    {
        Expression[] expressions = getExpressions();

        // Out-of-range types return null; callers invoke methods on the result directly.
        if ( expressionType >= 0 && expressionType < expressions.length) {
            return expressions[expressionType];
        }

        return null;
    }

    /**
     * get the definition type based on the type of objects
     * @param definition
     */
    final static int getDefinitionType(Object definition)
    {
        // Null maps to the unknown expression, whose translate does nothing.
        if (definition == null) {
            return Expression.UNKNOWN_EXPRESSION;
        }

        if (definition instanceof AttributeDef) {

            AttributeDef attrDef = (AttributeDef) definition;

            Name prefix = attrDef.getNSPrefix();

            Name localName = attrDef.getLocalName();

            // Matches both "xmlns:p" (prefix xmlns) and a bare "xmlns" attribute.
            if ((prefix != null && prefix.equals ( Expression.KEY_XMLNS) || (localName != null && localName.equals(Expression.KEY_XMLNS)))) {
                return Expression.NS_ATTRIBUTE_DEFINITION_EXPRESSION;
            }

            return Expression.ATTRIBUTE_DEFINITION_EXPRESSION;
        }

        else if (definition instanceof ContentParticle) {
            // Name particles are checked first because they are also ContentParticles.
            if (definition instanceof ContentParticleName) {
                return Expression.CONTENT_PARTICLE_NAME_EXPRESSION;
            }
            else {
                return Expression.CONTENT_PARTICLE_SET_EXPRESSION;
            }
        }

        else if (definition instanceof ElementDef) {
            return Expression.ELEMENT_DEFINITION_EXPRESSION;
        }


        return Expression.UNKNOWN_EXPRESSION;
    }



}
