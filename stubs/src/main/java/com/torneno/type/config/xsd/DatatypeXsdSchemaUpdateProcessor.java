// Stand-in for the host platform: writes a schema bean, with its changes, as an XSD of one
// complexType in the form that the importer reads.
package com.torneno.type.config.xsd;

import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.ExtendedTypeService;
import com.torneno.type.cdt.DatatypeXsdElement;
import com.torneno.type.cdt.DatatypeXsdSchema;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import javax.xml.XMLConstants;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DatatypeXsdSchemaUpdateProcessor {
  private static final String XSD = XMLConstants.W3C_XML_SCHEMA_NS_URI;

  private final ExtendedTypeService extendedTypeService;

  public DatatypeXsdSchemaUpdateProcessor(ExtendedTypeService extendedTypeService) {
    this.extendedTypeService = extendedTypeService;
  }

  public InputStream mergeDatatypeXsdSchemaChanges(DatatypeXsdSchema schema, Datatype datatype) {
    try {
      Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
      Element root = (Element) document.appendChild(document.createElementNS(XSD, "xsd:schema"));
      root.setAttribute("targetNamespace", datatype.getNamespace());
      Map<String, String> prefixes = new HashMap<>();
      prefix(root, prefixes, XSD);
      Element complexType = (Element) root.appendChild(document.createElementNS(XSD, "xsd:complexType"));
      complexType.setAttribute("name", schema.getName());
      Element sequence = (Element) complexType.appendChild(document.createElementNS(XSD, "xsd:sequence"));
      for (DatatypeXsdElement field : schema.getElements()) {
        Element element = (Element) sequence.appendChild(document.createElementNS(XSD, "xsd:element"));
        element.setAttribute("name", field.getName());
        QName type = extendedTypeService.getType(field.getAppianTypeId()).getQualifiedName();
        element.setAttribute("type", prefix(root, prefixes, type.getNamespaceURI()) + ":" + type.getLocalPart());
        Map<?, ?> xmlAttributes = (Map<?, ?>) field.getXmlAttributes().getValue();
        if (xmlAttributes != null) {
          xmlAttributes.forEach((attribute, value) ->
              element.setAttribute((String) ((TypedValue) attribute).getValue(), (String) ((TypedValue) value).getValue()));
        }
        if (field.getJpaAnnotations() != null) {
          Element annotation = (Element) element.appendChild(document.createElementNS(XSD, "xsd:annotation"));
          annotation.appendChild(document.createElementNS(XSD, "xsd:appinfo")).setTextContent(
              ((Map<?, ?>) field.getJpaAnnotations().getValue()).values().stream()
                  .map(value -> (String) ((TypedValue) value).getValue())
                  .collect(Collectors.joining(" ")));
        }
      }
      ByteArrayOutputStream xsd = new ByteArrayOutputStream();
      TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(xsd));
      return new ByteArrayInputStream(xsd.toByteArray());
    } catch (ParserConfigurationException | TransformerException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * The prefix of a namespace, declared on the root the first time it is asked for.
   */
  private static String prefix(Element root, Map<String, String> prefixes, String namespace) {
    return prefixes.computeIfAbsent(namespace, ns -> {
      String prefix = XSD.equals(ns) ? "xsd" : "ns" + prefixes.size();
      root.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, "xmlns:" + prefix, ns);
      return prefix;
    });
  }
}
