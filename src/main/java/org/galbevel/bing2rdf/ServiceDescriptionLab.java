/*
 * Parses service descriptions given as N3 text into Jena models and reads them back out, either
 * reformatted as N3 or RDF/XML, as SPARQL PREFIX lines, or as parts picked out by SPARQL queries.
 * Every public method builds a fresh model from its string argument, so calls share no state and
 * may come in any order. The precondition and postcondition methods take the text of a matching
 * rdf:value, put the description's own prefixes and "ask" in front, and parse the result as a
 * query. getInput and getOutput then keep only the serialized text after "WHERE". The lifting and
 * lowering methods gather the string form of each schema mapping into a set.
 */
package org.galbevel.bing2rdf;

import com.hp.hpl.jena.query.Query;
import com.hp.hpl.jena.query.QueryExecution;
import com.hp.hpl.jena.query.QueryExecutionFactory;
import com.hp.hpl.jena.query.QueryFactory;
import com.hp.hpl.jena.query.ResultSet;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ServiceDescriptionLab {
	
	/**
	 * Reading and then writing keeps the same triples but lays them out in Jena's own N3 form,
	 * with the prefixes the input declared.
	 */
	public static String getDescAsN3(String desc){
		Model model = ModelFactory.createDefaultModel();
	    model.read(new StringReader(desc), null, "N3");
	    ByteArrayOutputStream outstr = new ByteArrayOutputStream();
	    model.write( outstr, "N3");
	    // Jena writes UTF-8 bytes, so they are decoded as UTF-8.
	    return new String(outstr.toByteArray(), StandardCharsets.UTF_8);
	}
	
	public static String getDescAsXML(String desc){
		Model model = ModelFactory.createDefaultModel();
	    model.read(new StringReader(desc), null, "N3");
	    ByteArrayOutputStream outstr = new ByteArrayOutputStream();
	    // A null language makes Jena use its default writer, which is RDF/XML.
	    model.write( outstr, null);
	    return new String(outstr.toByteArray(), StandardCharsets.UTF_8);
	}
	
	
	public static String getNS(String desc){
		Model model = ModelFactory.createDefaultModel();
	    model.read(new StringReader(desc), null, "N3");
		String prefixes="";
	    Set<Map.Entry<String, String>> eSet = model.getNsPrefixMap().entrySet();
		for(Map.Entry<String, String> e : eSet ){
			prefixes=prefixes+"PREFIX "+e.getKey()+": <"+e.getValue()+"> \n";
		}
		return prefixes;
	}
	
	/**
	 * Returns null when no service carries an msm:Precondition with an rdf:value.
	 */
	public static Query getInputAsASK(String desc) {
		Model model = ModelFactory.createDefaultModel();
	    model.read(new StringReader(desc), null, "N3");
		String queryS="" +
				"PREFIX sparql: <http://www.w3.org/TR/rdf-sparql-query/#> " +
				"PREFIX sawsdl: <http://www.w3.org/ns/sawsdl#> " +
				"PREFIX wsl: <http://www.wsmo.org/wsmo-lite#> " +
				"PREFIX posm: <http://www.wsmo.org/ns/posm/0.1#> " +
				"PREFIX rdfs: <http://www.w3.org/2000/01/rdf-schema/> " +
				"PREFIX rdf: <http://www.w3.org/1999/02/22-rdf-syntax-ns#> " +
				"PREFIX msm: <http://cms-wg.sti2.org/minimal-service-model#> " +
				"SELECT ?l WHERE { " +
				"?service a msm:Service ; \t\t" +
				" sawsdl:modelReference [a msm:Precondition; rdf:value ?k] . " +
				"\t\tBIND(str(?k) AS ?l ) }";
		Query query = QueryFactory.create(queryS);
		// Execute the query and obtain results
		QueryExecution   queryE    = QueryExecutionFactory.create(query,model);
		ResultSet res = queryE.execSelect();
		// Only the first result row is used, so with several preconditions the engine's row order
		// decides which one wins.
		if(res.hasNext()){
			String prefixes="";
		    Set<Map.Entry<String, String>> eSet = model.getNsPrefixMap().entrySet();
			for(Map.Entry<String, String> e : eSet ){
				prefixes=prefixes+"PREFIX "+e.getKey()+": <"+e.getValue()+"> \n";
			}
			// The value text must form a query body once "ask" is prepended; a value "{ ?x a
			// msm:Service }" becomes "ask{ ?x a msm:Service }". The prepended prefixes let
			// prefixed names in that text resolve.
			return QueryFactory.create(prefixes+"ask"+res.next().get("?l").toString());
		}
		return null;
	}
	
	public static String getInput(String desc){
		// Depends on a precondition being present, because getInputAsASK returns null otherwise.
		// Index 1 is the text between the first and second "WHERE", which is the group pattern of
		// the ASK query.
		return getInputAsASK(desc).serialize().split("WHERE")[1];
	}

	
	/**
	 * Works like getInputAsASK but matches msm:Postcondition, and returns null when no such value
	 * exists.
	 */
	public static Query getOutputAsASK(String desc) {
		Model model = ModelFactory.createDefaultModel();
	    model.read(new StringReader(desc), null, "N3");
		String queryS=
				""+
				"PREFIX sparql: <http://www.w3.org/TR/rdf-sparql-query/#> "+
				"PREFIX sawsdl: <http://www.w3.org/ns/sawsdl#> "+
				" PREFIX wsl: <http://www.wsmo.org/wsmo-lite#> "+
				" PREFIX posm: <http://www.wsmo.org/ns/posm/0.1#> "+ 
				" PREFIX rdfs: <http://www.w3.org/2000/01/rdf-schema/> "+
				" PREFIX rdf: <http://www.w3.org/1999/02/22-rdf-syntax-ns#>" +
				" PREFIX msm: <http://cms-wg.sti2.org/minimal-service-model#> "+

				"SELECT ?l WHERE { "
				+ "?service a msm:Service ; "
				+ "\t\t sawsdl:modelReference [a msm:Postcondition; rdf:value ?k] . "
			
				+ "\t\tBIND(str(?k) AS ?l ) }";
		Query query = QueryFactory.create(queryS);
		// Execute the query and obtain results
		QueryExecution   queryE    = QueryExecutionFactory.create(query,model);
		ResultSet res = queryE.execSelect();
		if(res.hasNext()){
			String prefixes="";
		    Set<Map.Entry<String, String>> eSet = model.getNsPrefixMap().entrySet();
			for(Map.Entry<String, String> e : eSet ){
				prefixes=prefixes+"PREFIX "+e.getKey()+": <"+e.getValue()+"> \n";
			}
			return QueryFactory.create(prefixes+"ask"+res.next().get("?l").toString());
		}
		return null;
	}
	
	/**
	 * Collects the liftingSchemaMapping of every msm:Service. The HashSet drops duplicates and
	 * keeps no order, and the set is empty when nothing matches.
	 */
	public static Set<String> getLiftingAdress(String desc){
		Model model = ModelFactory.createDefaultModel();
	    model.read(new StringReader(desc), null, "N3");
		String queryS=
				""+
				"PREFIX sparql: <http://www.w3.org/TR/rdf-sparql-query/#> "+
				"PREFIX sawsdl: <http://www.w3.org/ns/sawsdl#> "+
				" PREFIX wsl: <http://www.wsmo.org/wsmo-lite#> "+
				" PREFIX posm: <http://www.wsmo.org/ns/posm/0.1#> "+ 
				" PREFIX rdfs: <http://www.w3.org/2000/01/rdf-schema/> "+
				" PREFIX rdf: <http://www.w3.org/1999/02/22-rdf-syntax-ns#>" +
				" PREFIX msm: <http://cms-wg.sti2.org/minimal-service-model#> "+

				"SELECT ?l WHERE { "
				+ "?servive a msm:Service ; "
				+ "\t\t sawsdl:liftingSchemaMapping ?k . "
				+ "\t\tBIND(str(?k) AS ?l ) }";
		Query query = QueryFactory.create(queryS);
		// Execute the query and obtain results
		QueryExecution   queryE    = QueryExecutionFactory.create(query,model);
		ResultSet res = queryE.execSelect();
		Set<String> reply=new HashSet<String>();
		while(res.hasNext()){
			// str() turns an IRI into its text and a literal into its lexical form, so both kinds
			// end up as plain strings.
			reply.add(res.next().get("?l").toString());
		}
		return reply;
	}
	
	/**
	 * Same as getLiftingAdress but reads sawsdl:loweringSchemaMapping.
	 */
	public static Set<String> getLoweringAdress(String desc){
		Model model = ModelFactory.createDefaultModel();
	    model.read(new StringReader(desc), null, "N3");
		String queryS=
				""+
				"PREFIX sparql: <http://www.w3.org/TR/rdf-sparql-query/#> "+
				"PREFIX sawsdl: <http://www.w3.org/ns/sawsdl#> "+
				" PREFIX wsl: <http://www.wsmo.org/wsmo-lite#> "+
				" PREFIX posm: <http://www.wsmo.org/ns/posm/0.1#> "+ 
				" PREFIX rdfs: <http://www.w3.org/2000/01/rdf-schema/> "+
				" PREFIX rdf: <http://www.w3.org/1999/02/22-rdf-syntax-ns#>" +
				" PREFIX msm: <http://cms-wg.sti2.org/minimal-service-model#> "+

				"SELECT ?l WHERE { "
				+ "?servive a msm:Service ; "
				+ "\t\t sawsdl:loweringSchemaMapping ?k . "
				+ "\t\tBIND(str(?k) AS ?l ) }";
		Query query = QueryFactory.create(queryS);
		// Execute the query and obtain results
		QueryExecution   queryE    = QueryExecutionFactory.create(query,model);
		ResultSet res = queryE.execSelect();
		Set<String> reply=new HashSet<String>();
		while(res.hasNext()){
			reply.add(res.next().get("?l").toString());
		}
		return reply;
	}
	
	public static String getOutput(String desc){
		
		// Mirrors getInput for the postcondition, and likewise needs getOutputAsASK to find one.
		return getOutputAsASK(desc).serialize().split("WHERE")[1];
	}
}
