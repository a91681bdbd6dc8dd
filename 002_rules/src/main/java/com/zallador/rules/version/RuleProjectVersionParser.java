/*
 * Reads a rules version from an XML properties document loaded with Properties.loadFromXML, given
 * a file path, a stream or a byte array. Each overload goes through readVersion, and any
 * IOException is rethrown wrapped in RuleXMLException.
 */
package com.zallador.rules.version;

import com.zallador.rules.metaphor.RuleXMLException;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class RuleProjectVersionParser {

  private static RulesVersion readVersion(InputStream stream) {
    try {
      Properties props = new Properties();

      props.loadFromXML(stream);
      // The stream is closed here even when the caller passed it to getVersion(InputStream); for
      // the path and byte array overloads, try-with-resources closes it a second time.
      stream.close();

      return new RulesVersion(props.getProperty(RulesVersion.VERSION_PROPERTY));
    } catch (IOException e) {
      throw new RuleXMLException(e);
    }
  }

  public static RulesVersion getVersion(String path) {
    try (FileInputStream fileInputStream = new FileInputStream(path);) {
      return readVersion(fileInputStream);
    } catch (IOException e) {
      throw new RuleXMLException(e);
    }
  }
  
  public static RulesVersion getVersion(InputStream stream) {
    return readVersion(stream);
  }


  public static RulesVersion getVersion(byte[] byteArray) {
    try (ByteArrayInputStream bais = new ByteArrayInputStream(byteArray);) {
      return readVersion(bais);
    } catch (IOException e) {
      throw new RuleXMLException(e);
    }
  }

}
