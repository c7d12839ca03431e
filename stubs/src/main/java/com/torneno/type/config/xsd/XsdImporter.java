// Stand-in for the host platform: imports one complexType of an XSD as a new datatype. Field
// types are looked up by QName; attributes other than name and type become the field's XML
// attributes, and the appinfo text lists its JPA annotations.
package com.torneno.type.config.xsd;

import static com.torneno.type.util.TypedValues.tvString;

import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.ExtendedTypeService;
import com.torneno.type.cdt.DatatypeXsdElement;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.XMLConstants;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XsdImporter {
  private static final String XSD = XMLConstants.W3C_XML_SCHEMA_NS_URI;
  private static final Pattern JPA_ANNOTATION = Pattern.compile("@(\\w+)(\\([^)]*\\))?");

  private final ExtendedTypeService extendedTypeService;

  public XsdImporter(ExtendedTypeService extendedTypeService, ServiceContext serviceContext) {
    this.extendedTypeService = extendedTypeService;
  }

  public Long importTypes(InputStream inputStream, String name, boolean hidden) {
    Element schema;
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(true);
      DocumentBuilder builder = factory.newDocumentBuilder();
      builder.setErrorHandler(new DefaultHandler());
      schema = builder.parse(inputStream).getDocumentElement();
    } catch (ParserConfigurationException | SAXException | IOException e) {
      throw new IllegalArgumentException("not a readable XSD: " + e.getMessage(), e);
    }
    NodeList complexTypes = schema.getElementsByTagNameNS(XSD, "complexType");
    for (int i = 0; i < complexTypes.getLength(); i++) {
      Element complexType = (Element) complexTypes.item(i);
      if (name.equals(complexType.getAttribute("name"))) {
        List<DatatypeXsdElement> fields = new ArrayList<>();
        NodeList elements = complexType.getElementsByTagNameNS(XSD, "element");
        for (int j = 0; j < elements.getLength(); j++) {
          fields.add(toField((Element) elements.item(j)));
        }
        return extendedTypeService.addType(new Datatype(
            schema.getAttribute("targetNamespace"), name, null, hidden ? Datatype.HIDDEN : 0, false, fields));
      }
    }
    throw new IllegalArgumentException("no complexType named " + name);
  }

  private DatatypeXsdElement toField(Element element) {
    String type = element.getAttribute("type");
    int colon = type.indexOf(':');
    QName typeName = new QName(element.lookupNamespaceURI(colon < 0 ? null : type.substring(0, colon)), type.substring(colon + 1));
    Datatype fieldType = extendedTypeService.getTypeByQualifiedName(typeName);
    if (fieldType == null) {
      throw new IllegalArgumentException("unknown type " + typeName + " of field " + element.getAttribute("name"));
    }
    LinkedHashMap<TypedValue, TypedValue> xmlAttributes = new LinkedHashMap<>();
    NamedNodeMap attributes = element.getAttributes();
    for (int i = 0; i < attributes.getLength(); i++) {
      Attr attribute = (Attr) attributes.item(i);
      if (!attribute.getName().equals("name") && !attribute.getName().equals("type")) {
        xmlAttributes.put(tvString(attribute.getName()), tvString(attribute.getValue()));
      }
    }
    LinkedHashMap<TypedValue, TypedValue> jpaAnnotations = new LinkedHashMap<>();
    NodeList appinfos = element.getElementsByTagNameNS(XSD, "appinfo");
    for (int i = 0; i < appinfos.getLength(); i++) {
      Matcher annotation = JPA_ANNOTATION.matcher(appinfos.item(i).getTextContent());
      while (annotation.find()) {
        jpaAnnotations.put(tvString(annotation.group(1)), tvString(annotation.group()));
      }
    }
    return new DatatypeXsdElement(element.getAttribute("name"), fieldType.getId(),
        xmlAttributes.isEmpty() ? null : xmlAttributes, jpaAnnotations.isEmpty() ? null : jpaAnnotations);
  }
}
