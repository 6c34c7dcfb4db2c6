/*
 * Runs the same checks on the MSM helpers. Here the conditions are modelReference nodes typed
 * Precondition or Postcondition that hang directly off the service, and mapping addresses come
 * back as sets. read and ask come from the POSM test, so ask prepends that test's prefixes, and
 * the data strings rely on its ex: declaration.
 */
package org.galbevel.bing2rdf;

import static org.galbevel.ServiceDescriptionLabTest.ask;
import static org.galbevel.ServiceDescriptionLabTest.read;
import static org.junit.Assert.*;

import com.hp.hpl.jena.query.Query;

import java.util.Arrays;
import java.util.HashSet;
import org.junit.Test;

public class ServiceDescriptionLabTest {

	static final String PREFIXES = "@prefix msm: <http://cms-wg.sti2.org/minimal-service-model#> .\n"
			+ "@prefix sawsdl: <http://www.w3.org/ns/sawsdl#> .\n"
			+ "@prefix rdf: <http://www.w3.org/1999/02/22-rdf-syntax-ns#> .\n"
			+ "@prefix ex: <http://example.org/#> .\n";
	/**
	 * The two modelReference nodes differ only by rdf:type, so input and output must be told apart
	 * by that type. The comma gives lifting two objects.
	 */
	static final String DESC = PREFIXES + "ex:s a msm:Service ;\n"
			+ " ex:name \"Caf\u00e9 Z\u00fcrich\" ;\n"
			+ " sawsdl:modelReference [ a msm:Precondition ; rdf:value \"{ ?q a ex:Query }\" ] ;\n"
			+ " sawsdl:modelReference [ a msm:Postcondition ; rdf:value \"{ ?r ex:url ?u }\" ] ;\n"
			+ " sawsdl:liftingSchemaMapping <http://example.org/lift1.xslt> , <http://example.org/lift2.xslt> ;\n"
			+ " sawsdl:loweringSchemaMapping <http://example.org/lower.xslt> .\n";
	/**
	 * No conditions and no mappings, so it drives the null, empty-set and exception paths.
	 */
	static final String BARE = PREFIXES + "ex:s a msm:Service .\n";

	@Test
	public void descriptionReadsBackFromN3() {
		assertTrue(read(ServiceDescriptionLab.getDescAsN3(DESC), "N3").isIsomorphicWith(read(DESC, "N3")));
	}

	@Test
	public void descriptionReadsBackFromXML() {
		assertTrue(read(ServiceDescriptionLab.getDescAsXML(DESC), "RDF/XML").isIsomorphicWith(read(DESC, "N3")));
	}

	@Test
	public void prefixesBecomeAPrologue() {
		String ns = ServiceDescriptionLab.getNS(DESC);
		assertTrue(ns.contains("PREFIX msm: <http://cms-wg.sti2.org/minimal-service-model#> \n"));
		assertTrue(ns.contains("PREFIX ex: <http://example.org/#> \n"));
		assertEquals(4, ns.split("\n").length);
		assertEquals("", ServiceDescriptionLab.getNS("<http://example.org/s> a <http://example.org/T> ."));
	}

	@Test
	public void preconditionBecomesAnAskQuery() {
		Query query = ServiceDescriptionLab.getInputAsASK(DESC);
		assertTrue(ask(query, "ex:x a ex:Query ."));
		// Data with the wrong class must not match, so the query keeps the precondition's class
		// constraint.
		assertFalse(ask(query, "ex:x a ex:Answer ."));
		assertTrue(ServiceDescriptionLab.getInput(DESC).contains("ex:Query"));
		assertNull(ServiceDescriptionLab.getInputAsASK(BARE));
		try {
			ServiceDescriptionLab.getInput(BARE);
			fail();
		} catch (NullPointerException expected) {
		}
	}

	@Test
	public void postconditionBecomesAnAskQuery() {
		Query query = ServiceDescriptionLab.getOutputAsASK(DESC);
		assertTrue(ask(query, "ex:x ex:url <http://example.org/page> ."));
		// Data that matches only the precondition must not satisfy the postcondition query, which
		// shows the two typed nodes are not mixed up.
		assertFalse(ask(query, "ex:x a ex:Query ."));
		assertTrue(ServiceDescriptionLab.getOutput(DESC).contains("ex:url"));
		assertNull(ServiceDescriptionLab.getOutputAsASK(BARE));
		try {
			ServiceDescriptionLab.getOutput(BARE);
			fail();
		} catch (NullPointerException expected) {
		}
	}

	@Test
	public void mappingAddressesAreSets() {
		// HashSet equality ignores order, so the two lift addresses may come back in any order.
		assertEquals(new HashSet<String>(Arrays.asList("http://example.org/lift1.xslt", "http://example.org/lift2.xslt")),
				ServiceDescriptionLab.getLiftingAdress(DESC));
		assertEquals(new HashSet<String>(Arrays.asList("http://example.org/lower.xslt")),
				ServiceDescriptionLab.getLoweringAdress(DESC));
		// Missing mappings give an empty set, not null or the empty string the POSM variant
		// returns.
		assertTrue(ServiceDescriptionLab.getLiftingAdress(BARE).isEmpty());
		assertTrue(ServiceDescriptionLab.getLoweringAdress(BARE).isEmpty());
	}
}
