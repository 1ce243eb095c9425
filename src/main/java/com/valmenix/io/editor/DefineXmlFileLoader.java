/*
 * Reads a Define XML document into a DefineFile. It takes top-level parameters, named item lists
 * and top-level property definition blocks, then actor templates with their appearance definitions
 * and two lists of property blocks. Top-level blocks are read first, with no DefineFile passed.
 * Template blocks are read with the DefineFile, so their PropertyDefBlockImport elements can copy
 * definitions from the top-level blocks already added. Whether a DefineFile is passed also decides
 * which block tag name is searched for.
 */
package com.valmenix.io.editor;

import com.valmenix.editor.level.define.ActorTemplate;
import com.valmenix.editor.level.define.AppearanceDefine;
import com.valmenix.editor.level.define.DefineFile;
import com.valmenix.editor.level.define.Parameter;
import com.valmenix.editor.level.define.PropertyDefine;
import com.valmenix.editor.level.define.PropertyDefineBlock;
import com.valmenix.util.XmlUtil;

import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DefineXmlFileLoader {
    /**
     * Filename of the document being loaded, set at the start of each load.
     */
    String mDefineFilename;

    /**
     * Fills a new DefineFile and records its host filename, then runs evalEntityRefs on the
     * finished file.
     */
    public DefineFile loadFromXmlDocument(Document doc, String defineFilename) {
        mDefineFilename = defineFilename;

        DefineFile defineFile = new DefineFile();
        loadDefineFile(doc, defineFile);
        defineFile.setHostFilename(defineFilename);

        evalEntityRefs(defineFile);
        return defineFile;
    }

    void loadDefineFile(Document doc, DefineFile defineFile) {
        Element defElement = XmlUtil.getChildElementByName(doc, "Define");

        String versoin = defElement.getAttribute("version");
        // A version other than 1.0 is only reported through assertLog; loading continues anyway.
        logger.assertLog(versoin.equals("1.0"), "version is not 1.0.");

        defineFile.addParameters(readParameterListFromElement(defElement));

        for(Element itemListElement : XmlUtil.getChildElementsByName(defElement, "ItemList")) {
            String name = itemListElement.getAttribute("name");
            List<Parameter> parameterList = readParameterListFromElement(itemListElement);
            defineFile.addItemList(name, parameterList);
        }

        // Passing null makes the reader look for PropetyDefBlcok children and ignore any
        // PropertyDefBlockImport. These blocks must be added before the templates below, because
        // template imports look them up by name.
        defineFile.addPropertyDefBlcks(readPropetyDefBlcokListFromElement(defElement, null));

        for(Element actorTemplateElement : XmlUtil.getChildElementsByName(defElement, "ActorTemplate")) {
            String name = actorTemplateElement.getAttribute("name");
            String type = actorTemplateElement.getAttribute("type");
            // Each template's appearance list and both property block lists are fully parsed
            // before the ActorTemplate is built.
            int z_order = XmlUtil.parseAttributeAsInt(actorTemplateElement, "z-order");

            Element instanceAppeanceDefinesElement = XmlUtil.getChildElementByName(actorTemplateElement, "InstanceAppearanceDefines");
            List<AppearanceDefine> instanceAppearanceDefineList = readAppearanceDefineListFromElement(instanceAppeanceDefinesElement);

            Element instancePropertyDefinesElement = XmlUtil.getChildElementByName(actorTemplateElement, "InstancePropertyDefines");
            List<PropertyDefineBlock> instancePropertyDefineBlockList = readPropetyDefBlcokListFromElement(instancePropertyDefinesElement, defineFile);

            Element templatePropertyDefinesElement = XmlUtil.getChildElementByName(actorTemplateElement, "TemplatePropertyDefines");
            List<PropertyDefineBlock> templatePropertyDefineBlockList = readPropetyDefBlcokListFromElement(templatePropertyDefinesElement, defineFile);

            ActorTemplate actorTemplate = new ActorTemplate(name, type, z_order);

            defineFile.addActorTemplate(actorTemplate);

            actorTemplate.addAppearanceDefines(instanceAppearanceDefineList);
            actorTemplate.addInstancePropertyDefines(instancePropertyDefineBlockList);
            actorTemplate.addTemplatePropertyDefines(templatePropertyDefineBlockList);
        }
    }

    void evalEntityRefs(DefineFile defineFile) {
    }

    /**
     * Collects name and value pairs from the element's Parameter children in document order; an
     * element without any yields an empty list.
     */
    List<Parameter> readParameterListFromElement(Element itemListElement) {
        List<Parameter> parameterList = new Vector<Parameter>();

        for(Element parameterElement : XmlUtil.getChildElementsByName(itemListElement, "Parameter")) {
            String name = parameterElement.getAttribute("name");
            String value = parameterElement.getAttribute("value");
            parameterList.add(new Parameter(name, value));
        }
        return parameterList;
    }

    /**
     * Walks the child nodes in document order and skips non-element nodes, so PropertyDef entries
     * and imported definitions keep their relative order in the result.
     */
    List<PropertyDefine> readPropertyDefineListFromElement(Element defElement, DefineFile defineFile) {
        List<PropertyDefine> propertyDefineList = new Vector<PropertyDefine>();

        for(Node node = defElement.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (!(node instanceof Element)) {
                continue;
            }

            Element element = (Element)node;
            String tagName = element.getTagName();

            if (tagName.equals("PropertyDef")) {
                String name = element.getAttribute("name");
                String value_type = element.getAttribute("value-type");
                String default_value = element.getAttribute("default-value");
                String control_type = element.getAttribute("control_type");
                String attr_editable = element.getAttribute("editable");

                List<Parameter> parameterList = readParameterListFromElement(element);

                // An empty control_type becomes null. An empty editable defaults to true;
                // otherwise Boolean.parseBoolean applies, so any text but "true", ignoring case,
                // gives false.
                PropertyDefine propertyDefine = new PropertyDefine(name, value_type, default_value, (control_type.length() == 0) ? null : control_type, (attr_editable.length() == 0) ? true : Boolean.parseBoolean(attr_editable));

                propertyDefine.addParamters(parameterList);

                propertyDefineList.add(propertyDefine);
            } else if (defineFile != null && tagName.equals("PropertyDefBlockImport")) {
                String define_name = element.getAttribute("block-name");
                PropertyDefineBlock propertyDefineBlock = defineFile.getPropertyDefBlock(define_name);
                if (propertyDefineBlock != null) {
                    propertyDefineList.addAll(propertyDefineBlock.clonePropertyDefines());

                    for(Element propertyDefaultValueModify : XmlUtil.getChildElementsByName(element, "PropertyDefaultValueModify")) {
                        String def_name = propertyDefaultValueModify.getAttribute("name");
                        String default_value = propertyDefaultValueModify.getAttribute("value");

                        // Each override sets the default of the first definition with that name
                        // among everything collected so far, including earlier PropertyDef entries
                        // and earlier imports. A name with no match is ignored.
                        for(PropertyDefine propertyDefine : propertyDefineList) {
                            if(propertyDefine.getName().equals(def_name)) {
                                propertyDefine.setDefaultValue(default_value);
                                break;
                            }
                        }
                    }
                }
            }
        }
        return propertyDefineList;
    }

    List<PropertyDefineBlock> readPropetyDefBlcokListFromElement(Element propertyDefinesElement, DefineFile defineFile) {
        List<PropertyDefineBlock> propertyDefineBlockList = new Vector<PropertyDefineBlock>();

        // With a DefineFile the block tag is PropertyGroup, and without one it is PropetyDefBlcok.
        // The XML must use these exact spellings.
        for(Element propertyDefineBlockElement : XmlUtil.getChildElementsByName(propertyDefinesElement, (defineFile != null) ? "PropertyGroup":"PropetyDefBlcok")) {
            String name = propertyDefineBlockElement.getAttribute("name");

            List<PropertyDefine> propertyDefineList = readPropertyDefineListFromElement(propertyDefineBlockElement, defineFile);

            PropertyDefineBlock propertyDefineBlock = new PropertyDefineBlock(name);
            propertyDefineBlock.addPropertyDefines(propertyDefineList);
            propertyDefineBlockList.add(propertyDefineBlock);
        }
        return propertyDefineBlockList;
    }

    /**
     * Builds one AppearanceDefine per AppearanceDef child from its name and type attributes, with
     * its Parameter children attached.
     */
    List<AppearanceDefine> readAppearanceDefineListFromElement(Element appearanceDefinesElement) {
        List<AppearanceDefine> appearanceDefineList = new Vector<AppearanceDefine>();

        for(Element appearanceDefineElement : XmlUtil.getChildElementsByName(appearanceDefinesElement, "AppearanceDef")) {
            String name = appearanceDefineElement.getAttribute("name");
            String type = appearanceDefineElement.getAttribute("type");
            List<Parameter> parameterList = readParameterListFromElement(appearanceDefineElement);

            AppearanceDefine appearanceDefine = new AppearanceDefine(name, type);
            appearanceDefine.addParamters(parameterList);

            appearanceDefineList.add(appearanceDefine);
        }
        return appearanceDefineList;
    }

    static Logger logger = Logger.getLogger(DefineXmlFileLoader.class);
}
