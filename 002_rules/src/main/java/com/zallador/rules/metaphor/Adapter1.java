/*
 * JAXB adapter that converts UUID fields to and from their XML string form through
 * UuidTransformer.
 */
package com.zallador.rules.metaphor;

import java.util.UUID;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class Adapter1 extends XmlAdapter<String, UUID> {

    public UUID unmarshal(String value) {
        return UuidTransformer.parse(value);
    }

    public String marshal(UUID value) {
        return UuidTransformer.print(value);
    }

}
