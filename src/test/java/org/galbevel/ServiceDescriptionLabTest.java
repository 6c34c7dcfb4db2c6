/*
 * Tests the POSM helpers on a full description and on a bare one with no messages or mappings.
 * Serializations are checked by re-parsing them and comparing graphs. Generated ASK queries are
 * checked by running them on one-triple data that should or should not match. The static read and
 * ask helpers are reused by the bing2rdf test.
 */
package org.galbevel;

import static org.junit.Assert.*;

import com.hp.hpl.jena.query.Query;
import com.hp.hpl.jena.query.QueryExecutionFactory;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;

import java.io.StringReader;
import org.junit.Test;

public class ServiceDescriptionLabTest {

	/**
	 * There are four prefix lines, which is why getNS must yield exactly four PREFIX lines. ask
	 * also prepends them, so test data can use ex: names.
	 */
	static final String PREFIXES = "@prefix posm: <http://www.wsmo.org/ns/posm/0.1#> .\n"
			+ "@prefix sawsdl: <http://www.w3.org/ns/sawsdl#> .\n"
			+ "@prefix rdf: <http://www.w3.org/1999/02/22-rdf-syntax-ns#> .\n"
			+ "@prefix ex: <http://example.org/#> .\n";
	/**
	 * The accented name checks that both serializations keep non-ASCII text. Each rdf:value holds
	 * the braced graph pattern that becomes an ASK body.
	 */
	static final String DESC = PREFIXES + "ex:s a posm:Service ;\n"
			+ " ex:name \"Caf\u00e9 Z\u00fcrich\" ;\n"
			+ " posm:hasInputMessage [ sawsdl:modelReference [ rdf:value \"{ ?c a ex:City }\" ] ] ;\n"
			+ " posm:hasOutputMessage [ sawsdl:modelReference [ rdf:value \"{ ?c ex:temp ?t }\" ] ] ;\n"
			+ " sawsdl:liftingSchemaMapping <http://example.org/lift.xslt> ;\n"
			+ " sawsdl:loweringSchemaMapping <http://example.org/lower.xslt> .\n";
	/**
	 * Lacks input, output and both mappings, so it drives the null, empty-string and exception
	 * paths.
	 */
	static final String BARE = PREFIXES + "ex:s a posm:Service .\n";

	public static Model read(String text, String lang) {
		Model model = ModelFactory.createDefaultModel();
		// lang picks the Jena reader by name, here N3 or RDF/XML.
		model.read(new StringReader(text), null, lang);
		return model;
	}

	public static boolean ask(Query query, String data) {
		return QueryExecutionFactory.create(query, read(PREFIXES + data, "N3")).execAsk();
	}

	@Test
	public void descriptionReadsBackFromN3() {
		// Isomorphism compares graphs up to blank-node renaming, so the anonymous [] nodes need
		// not keep their labels after re-reading.
		assertTrue(read(ServiceDescriptionLab.getDescAsN3(DESC), "N3").isIsomorphicWith(read(DESC, "N3")));
	}

	@Test
	public void descriptionReadsBackFromXML() {
		assertTrue(read(ServiceDescriptionLab.getDescAsXML(DESC), "RDF/XML").isIsomorphicWith(read(DESC, "N3")));
	}

	@Test
	public void prefixesBecomeAPrologue() {
		String ns = ServiceDescriptionLab.getNS(DESC);
		assertTrue(ns.contains("PREFIX posm: <http://www.wsmo.org/ns/posm/0.1#> \n"));
		assertTrue(ns.contains("PREFIX ex: <http://example.org/#> \n"));
		// Four lines, each ending in a newline, split into four parts, because split drops
		// trailing empty strings.
		assertEquals(4, ns.split("\n").length);
		// A description with no @prefix lines yields an empty prologue rather than null.
		assertEquals("", ServiceDescriptionLab.getNS("<http://example.org/s> a <http://example.org/T> ."));
	}

	@Test
	public void inputBecomesAnAskQuery() {
		Query query = ServiceDescriptionLab.getInputAsASK(DESC);
		assertTrue(ask(query, "ex:x a ex:City ."));
		assertFalse(ask(query, "ex:x a ex:Town ."));
		assertTrue(ServiceDescriptionLab.getInput(DESC).contains("ex:City"));
		// For the same bare description the ASK variant returns null, while the raw getter below
		// throws NullPointerException.
		assertNull(ServiceDescriptionLab.getInputAsASK(BARE));
		try {
			ServiceDescriptionLab.getInput(BARE);
			fail();
		} catch (NullPointerException expected) {
		}
	}

	@Test
	public void outputBecomesAnAskQuery() {
		Query query = ServiceDescriptionLab.getOutputAsASK(DESC);
		assertTrue(ask(query, "ex:x ex:temp 20 ."));
		assertFalse(ask(query, "ex:x a ex:City ."));
		assertTrue(ServiceDescriptionLab.getOutput(DESC).contains("ex:temp"));
		assertNull(ServiceDescriptionLab.getOutputAsASK(BARE));
		try {
			ServiceDescriptionLab.getOutput(BARE);
			fail();
		} catch (NullPointerException expected) {
		}
	}

	@Test
	public void mappingAddresses() {
		assertEquals("http://example.org/lift.xslt", ServiceDescriptionLab.getLiftingAdress(DESC));
		assertEquals("http://example.org/lower.xslt", ServiceDescriptionLab.getLoweringAdress(DESC));
		// A missing mapping yields an empty string, not null.
		assertEquals("", ServiceDescriptionLab.getLiftingAdress(BARE));
		assertEquals("", ServiceDescriptionLab.getLoweringAdress(BARE));
	}
}
