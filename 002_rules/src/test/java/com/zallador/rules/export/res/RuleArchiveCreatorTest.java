/*
 * Builds a fresh copy of the example project into an archive and inspects the result: the jar
 * bytes from RuleArchiveCreator are unpacked into a map of entry names to contents, and the tests
 * assert on a compiled class, the generated JessML text and the project properties. One test first
 * edits a decision tree in the copy to check the missing-value test under an otherwise branch. Two
 * further tests read the example in place through a relative path and check that condition sorting
 * ends on a cyclic order.
 */
package com.zallador.rules.export.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zallador.rules.common.IRuleProjectContentHandler;
import com.zallador.rules.decisiontable.ConditionSorter;
import com.zallador.rules.version.RulesVersion;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Builds the example rule project (examples/rule-project) into a rule archive, as the Ant task
 * does: upgrade, validation, build of all assets, jar.
 */
public class RuleArchiveCreatorTest {

	/**
	 * Resolved against the working directory, so the example is found only when the tests run from
	 * a directory one level below the one holding examples.
	 */
	static final String EXAMPLE = "../examples/rule-project";

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/**
	 * Each test gets its own copy in a TemporaryFolder, so edits such as the tree change below
	 * never reach the shared example and are removed after the test.
	 */
	static File copyExample(TemporaryFolder temp) throws Exception {
		// the project name is the folder name, which the metaphors name in their data model paths
		File project = new File(temp.getRoot(), "rule-project");
		FileUtils.copyDirectory(new File(EXAMPLE), project);
		return project;
	}

	/**
	 * Reads the entries in stream order; transferTo copies only the current entry's bytes, so each
	 * map value is one entry, and a repeated name keeps the last content.
	 */
	static Map<String, byte[]> entries(byte[] jar) throws Exception {
		Map<String, byte[]> entries = new HashMap<>();
		try (JarInputStream in = new JarInputStream(new ByteArrayInputStream(jar))) {
			JarEntry entry;
			while ((entry = in.getNextJarEntry()) != null) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				in.transferTo(out);
				entries.put(entry.getName(), out.toByteArray());
			}
		}
		return entries;
	}

	/**
	 * Fails with the list of all entry names when the entry is missing, which shows what the build
	 * did produce.
	 */
	static String text(Map<String, byte[]> entries, String name) {
		byte[] content = entries.get(name);
		assertTrue(name + " not in " + entries.keySet(), content != null);
		return new String(content, StandardCharsets.UTF_8);
	}

	@Test
	public void exampleProjectBuildsIntoArchive() throws Exception {
		File project = copyExample(temp);
		IRuleProjectContentHandler handler = new FileSystemContentHandlerFactory(project.getName(), project.getPath())
				.createContentHandler(RulesVersion.VERSION);
		RuleArchiveCreator creator = new RuleArchiveCreator(project.getName(), "1.0", handler,
				new RuleArchiveContentProvider(handler, "1.0"));

		Map<String, byte[]> entries = entries(creator.createJarFile(true, true, true, System.getProperty("java.class.path")));

		// the data model compiled to a class of the package derived from the project and folder
		byte[] dmClass = entries.get("pkgrule2dproject/pkgData20Models/DMOrder.class");
		assertTrue(entries.keySet().toString(), dmClass != null);
		// Joins the first four bytes big-endian into an int; every Java class file starts with the
		// magic number 0xCAFEBABE, so this shows the entry is real bytecode and not an empty or
		// text file.
		assertEquals(0xCAFEBABE, ((dmClass[0] & 0xff) << 24 | (dmClass[1] & 0xff) << 16 | (dmClass[2] & 0xff) << 8 | (dmClass[3] & 0xff)));

		// a JessML file per decision entity, holding the CLP of its rules
		String discount = text(entries, "DT/DetermineDiscount/DECISIONTABLE/DetermineDiscount.jessML");
		assertTrue(discount, discount.contains("<rulebase") && discount.contains("(defrule "));
		assertTrue(discount, discount.contains("\"GOLD\"") && discount.contains("checkLTEQ_LT"));
		String shipping = text(entries, "DT/DetermineShipping/DECISIONTABLE/DetermineShipping_sequential~.jessML");
		assertTrue(shipping, shipping.contains("\"DE\"") && shipping.contains("timesDouble4"));
		String tree = text(entries, "D3/DeterminePriority/DECISIONTREE/DeterminePriority_sequential~.jessML");
		assertTrue(tree, tree.contains("\"NORMAL\""));

		// the project properties list the rule set with its decision entities and parameter class
		String properties = text(entries, "rule-project.properties");
		assertTrue(properties, properties.contains("RS/OrderRuleSet"));
		assertTrue(properties, properties.contains("DeterminePriority") && properties.contains("pkgrule2dproject.pkgData20Models.DMOrder"));
		assertTrue(properties, properties.contains(RulesVersion.VERSION.toString()));
	}

	@Test
	public void missingValueCheckCoversTheConditionsUnderAnOtherwiseBranch() throws Exception {
		File project = copyExample(temp);
		// the tree's second branch, "Under 1000" with its customer type node, becomes "otherwise"
		File tree = new File(project, "Decision Trees/DeterminePriority.decisiontree");
		String xml = FileUtils.readFileToString(tree, StandardCharsets.UTF_8);
		// The search text includes the newline and six tabs of the file's layout; the check below
		// fails the test if that formatting changes, instead of letting the replace do nothing
		// silently.
		String under1000 = "<m:operatorType>LT</m:operatorType>\n\t\t\t\t\t\t<m:value type=\"literal\"><m:literal>1000</m:literal></m:value>";
		assertTrue(xml.contains(under1000));
		FileUtils.writeStringToFile(tree, xml.replace(under1000, "<m:operatorType>OTHERWISE</m:operatorType>"), StandardCharsets.UTF_8);
		IRuleProjectContentHandler handler = new FileSystemContentHandlerFactory(project.getName(), project.getPath())
				.createContentHandler(RulesVersion.VERSION);
		RuleArchiveCreator creator = new RuleArchiveCreator(project.getName(), "1.0", handler,
				new RuleArchiveContentProvider(handler, "1.0"));

		Map<String, byte[]> entries = entries(creator.createJarFile(true, true, true, System.getProperty("java.class.path")));

		String jessML = text(entries, "D3/DeterminePriority/DECISIONTREE/DeterminePriority_sequential~.jessML");
		// With the branch turned into otherwise, the generated rule must still check customerType
		// for a missing value.
		assertTrue(jessML, jessML.contains("(isMissingElement (create$ ?_DMOrder_Order \"/customerType;1;0\" ))"));
	}

	@Test
	public void ruleSetsAreFoundFromARelativeProjectPath() throws Exception {
		// Reads the example in place without copying, which is enough because nothing is written.
		IRuleProjectContentHandler handler = new FileSystemContentHandlerFactory("rule-project", EXAMPLE)
				.createContentHandler(RulesVersion.VERSION);
		assertEquals(1, handler.retrieveRuleSets().size());
	}

	/**
	 * The timeout turns a sort that never ends on the cycle into a failure instead of a hung
	 * build.
	 */
	@Test(timeout = 10000)
	public void conditionSortingEndsOnADependencyCycle() {
		// each element must come after the next one, the last after the first
		class Cyclic implements Comparable<Cyclic> {
			final int id;
			Cyclic(int id) {
				this.id = id;
			}
			public int compareTo(Cyclic other) {
				// Gives 0 > 1, 1 > 2 and 2 > 0: compare(0,1) returns 1 since 1 == (0+1)%3,
				// compare(1,0) returns -1 since 1 == (0+1)%3, and compare(2,0) returns 1 since 0
				// == (2+1)%3. The order is antisymmetric but not transitive, so no sorted order
				// exists.
				return other.id == (id + 1) % 3 ? 1 : (id == (other.id + 1) % 3 ? -1 : 0);
			}
		}
		List<Cyclic> elements = new ArrayList<>(Arrays.asList(new Cyclic(0), new Cyclic(1), new Cyclic(2)));
		ConditionSorter.sort(elements);
		// Only the size is checked: the sort must finish without losing or adding elements, and
		// the resulting order is not asserted.
		assertEquals(3, elements.size());
	}
}
