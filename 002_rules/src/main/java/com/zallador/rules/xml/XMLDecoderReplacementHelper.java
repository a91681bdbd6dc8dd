/*
 * Reads values from DOM trees built of object elements carrying a class attribute, void elements
 * carrying a property attribute, and typed child elements such as string and boolean that hold
 * text. Every lookup goes through getChildrenWithElementName, which scans only direct children by
 * node name. findPropertyNode picks a void child by its property attribute, and getValueForNode
 * then reads the text of a typed child of that node.
 */
package com.zallador.rules.xml;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLDecoderReplacementHelper {

    private static final String CLASS = "class";
    private static final String PROPERTY_ATTRIBUTE = "property";
    private static final String BOOLEAN = "boolean";

    public static final String STRING = "string";
    public static final String OBJECT = "object";
    public static final String VOID = "void";

    public static void setPropertyFromNodeValue(Consumer<String> consumer, Node node, String propertyName) {

        Node propertyNode = findPropertyNode(node, propertyName);

        // When no matching property exists the consumer is not called, so the target keeps its
        // prior value; when the property lacks a string child, the consumer receives null.
        if (propertyNode != null) {
            consumer.accept(getStringValueForNode(propertyNode));
        }
    }

    public static void setPropertyFromNodeValueBoolean(Consumer<Boolean> consumer, Node node, String propertyName) {

        Node propertyNode = findPropertyNode(node, propertyName);

        if (propertyNode != null) {
            // Boolean.valueOf(null) is false, so a property without a boolean child yields false.
            consumer.accept(getBooleanValueForNode(propertyNode));
        }
    }
    
    public static List<String> readPropertiesFromNode(Node node, String propertyName) {

        Node propertyNode = findPropertyNode(node, propertyName);

        if (propertyNode == null) {
            return Collections.emptyList();
        }
        
        // Each void child of the property node contributes the text of its string child, or null
        // if it has none.
        return getChildrenWithElementName(propertyNode, VOID)
            .map(child -> getValueForNode(child, STRING))
            .collect(Collectors.toList());
    }

    public static String getStringValueForNode(Node node) {
        return getValueForNode(node, STRING);
    }

    public static Boolean getBooleanValueForNode(Node node) {
        return Boolean.valueOf(getValueForNode(node, BOOLEAN));
    }

    private static String getValueForNode(Node node, String type) {
        // findAny gives no guarantee about which child is chosen when several share the type name.
        Optional<Node> resultNode = getChildrenWithElementName(node, type)
            .findAny();
        if (resultNode.isPresent()) {
            return resultNode.get().getTextContent();
        }
        return null;
    }

    public static Node findPropertyNode(Node node, String propertyName) {
        Predicate<Node> hasPropertyWithName = child -> {
            Node property = child.getAttributes().getNamedItem(PROPERTY_ATTRIBUTE);
            return propertyName.equals(property.getTextContent());
        };

        return getChildrenWithElementName(node, VOID)
            .filter(hasPropertyWithName)
            .findAny()
            .orElse(null);
    }

    public static Stream<Node> getChildren(Node node) {
        NodeList nodeList = node.getChildNodes();

        // Children are fetched by index from the NodeList, so text and comment nodes are included
        // here.
        return IntStream.range(0, nodeList.getLength())
            .mapToObj(nodeList::item);
    }
    
    public static Stream<Node> getChildrenWithElementName(Node node, String elementName) {
        return getChildren(node)
            .filter(child -> elementName.equals(child.getNodeName()));
    }

    public static Node findPropertiesNode(Node parentNode, String className) {

        // The and() short-circuits, so correctClassName only runs on nodes that have attributes
        // and never calls getNamedItem on a null attribute map.
        Predicate<Node> hasAttributes = node -> node.hasAttributes();

        Predicate<Node> correctClassName = node -> {
            Node classAttribute = node.getAttributes().getNamedItem(CLASS);
            String classAttributeValue = classAttribute.getTextContent();
            return className.equals(classAttributeValue);
        };

        // Returns null when no object child has the requested class.
        return getChildrenWithElementName(parentNode, OBJECT)
            .filter(hasAttributes.and(correctClassName))
            .findAny()
            .orElse(null);
    }
}
