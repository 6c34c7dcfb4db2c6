package org.galbevel;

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
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ServiceDescriptionLab {

	/**
	 * This function parses the N3 description and returns it serialized again as N3
	 * 
	 * @param desc
	 * @return
	 */
	public static String getDescAsN3(String desc)
	{
		// load the description into memory
		Model model = ModelFactory.createDefaultModel();
		// Base URI is null, so relative IRIs in the description are not resolved against any
		// document location; malformed N3 makes read throw.
		model.read(new StringReader(desc), null,"N3");
		
		// Output is held in memory, so the whole serialization must fit in one string.
		ByteArrayOutputStream outstr = new ByteArrayOutputStream();
		// Jena writes UTF-8 bytes, so they are decoded as UTF-8 whatever the platform charset.
		model.write(outstr, "N3");
		return new String(outstr.toByteArray(), StandardCharsets.UTF_8);
		
	}
	

	/**
	 * This function parses the N3 description and returns it serialized as RDF/XML
	 * 
	 * @param desc
	 * @return
	 */
	public static String getDescAsXML(String desc)
	{
		// load the description into memory
		Model model = ModelFactory.createDefaultModel();
		model.read(new StringReader(desc), null,"N3");
		
		ByteArrayOutputStream outstr = new ByteArrayOutputStream();
		// A null language makes Jena write its default syntax, RDF/XML.
		model.write(outstr,null);
		return new String(outstr.toByteArray(), StandardCharsets.UTF_8);
		
	}
	
	
	//------------------------------------------------------------------------------------------
	/**
	 * this function extracts the prefixes that were used in the description so they can be applied to the additional queries
	 * 
	 * @return
	 */
	public static String getNS(String desc)
	{
		// load the description into memory
		Model model = ModelFactory.createDefaultModel();
		model.read(new StringReader(desc), null,"N3");
		//build a string with all the prefixes declared in the description
		String prefixes = "";
		// Only prefixes declared in the parsed text appear here; an empty map yields an empty
		// string.
		Set<Map.Entry<String, String>> eSet = model.getNsPrefixMap().entrySet();
		Iterator<Map.Entry<String, String>> it = eSet.iterator();
		while (it.hasNext())
		{
			Map.Entry<String, String> e = it.next();
			prefixes = prefixes+"PREFIX " + e.getKey() + ": <" +e.getValue()+"> \n";
		}
		
		return prefixes;

	}
	
	/**
	 * This function builds an ASK query from the input model of the described service, or returns null if none is found
	 * 
	 * @param desc
	 * @return
	 */

	public static Query getInputAsASK(String desc)
	{
		// load the description into memory
		Model model = ModelFactory.createDefaultModel();
		model.read(new StringReader(desc), null,"N3");
		
		// SPARQL query for searching the input model of the described service
		String queryS="PREFIX sparql: <http://www.w3.org/TR/rdf-sparql-query/#> "
				+ "PREFIX sawsdl: <http://www.w3.org/ns/sawsdl#>"
				+ " PREFIX wsl: <http://www.wsmo.org/wsmo-lite#> "
				+ "PREFIX posm: <http://www.wsmo.org/ns/posm/0.1#> "
				+ "PREFIX rdfs: <http://www.w3.org/2000/01/rdf-schema/> "
				+ "PREFIX rdf: <http://www.w3.org/1999/02/22-rdf-syntax-ns#>"
				+ " SELECT ?l WHERE { ?service a posm:Service ; "
				+ "\t\t posm:hasInputMessage [sawsdl:modelReference _:input] . "
				+ "\t\t_:input rdf:value ?k . "
				+ "\t\tBIND(str(?k) AS ?l ) }";

		
		// put the query in memory
		Query query = QueryFactory.create(queryS) ;
		
		// execute the query on the model of the description
		QueryExecution queryE = QueryExecutionFactory.create(query, model);
		
		// get results
		ResultSet res = queryE.execSelect();
		//try and get the results
		if (res.hasNext())
			{
				//build a string with all the prefixes declared in the description
				String prefixes = "";
				// The prefixes are collected only after a match is found, since they are needed
				// just to parse the stored query text.
				Set<Map.Entry<String, String>> eSet = model.getNsPrefixMap().entrySet();
				Iterator<Map.Entry<String, String>> it = eSet.iterator();
				while (it.hasNext())
				{
					Map.Entry<String, String> e = it.next();
					prefixes = prefixes+"PREFIX " + e.getKey() + ": <" +e.getValue()+"> \n";
				}
				//get the query, else return null
				return QueryFactory.create(prefixes+"ask"+res.next().get("?l").toString());
			}
		else
		{
			return null;
		}
	}


	
	/**
	 * This function provides the partial SPARQL where clause for getting the input that is needed from a service
	 * 
	 * @param desc
	 * @return
	 */
	public static String getInput(String desc)
	{
		// Takes the text after the first "WHERE" in the serialized ASK query, so a null from
		// getInputAsASK (no input model) throws here, and a second "WHERE" inside the pattern cuts
		// the clause short.
		return getInputAsASK(desc).serialize().split("WHERE")[1];
	}
	
	/**
	 * This function builds an ASK query from the output model of the described service, or returns null if none is found
	 * 
	 * @param desc
	 * @return
	 */
	public static Query getOutputAsASK(String desc)
	{
		// load the description into memory
		Model model = ModelFactory.createDefaultModel();
		model.read(new StringReader(desc), null,"N3");
		
		// SPARQL query for searching the output model of the described service
		String queryS="PREFIX sparql: <http://www.w3.org/TR/rdf-sparql-query/#> "
				+ "PREFIX sawsdl: <http://www.w3.org/ns/sawsdl#> "
				+ " PREFIX wsl: <http://www.wsmo.org/wsmo-lite#> "
				+ " PREFIX posm: <http://www.wsmo.org/ns/posm/0.1#> "
				+ " PREFIX rdfs: <http://www.w3.org/2000/01/rdf-schema/> "
				+ " PREFIX rdf: <http://www.w3.org/1999/02/22-rdf-syntax-ns#>"
				+ " SELECT ?l WHERE { ?servive a posm:Service ; "
				+ "\t\t posm:hasOutputMessage [sawsdl:modelReference _:output] . "
				+ "\t\t_:output rdf:value ?k . "
				+ "\t\tBIND(str(?k) AS ?l ) }";

		
		// put the query in memory
		Query query = QueryFactory.create(queryS) ;
		
		// execute the query on the model of the description
		QueryExecution queryE = QueryExecutionFactory.create(query, model);
		
		// get results
		ResultSet res = queryE.execSelect();
		//try and get the results
		if (res.hasNext())
			{
				//build a string with all the prefixes declared in the description
				String prefixes = "";
				Set<Map.Entry<String, String>> eSet = model.getNsPrefixMap().entrySet();
				Iterator<Map.Entry<String, String>> it = eSet.iterator();
				while (it.hasNext())
				{
					Map.Entry<String, String> e = it.next();
					prefixes = prefixes+"PREFIX " + e.getKey() + ": <" +e.getValue()+"> \n";
				}
				//get the query, else return null
				return QueryFactory.create(prefixes+"ask"+res.next().get("?l").toString());
			}
		else
		{
			return null;
		}
	}

	/**
	 * This function returns the address of the lifting schema mapping of the described service, or an empty string if none is found
	 * 
	 * @param desc
	 * @return
	 */
	public static String getLiftingAdress(String desc)
	{
		// load the description into memory
		Model model = ModelFactory.createDefaultModel();
		model.read(new StringReader(desc), null,"N3");
		
		// SPARQL query for searching the lifting schema mapping of the described service
		String queryS="PREFIX sparql: <http://www.w3.org/TR/rdf-sparql-query/#> "
				+ "PREFIX sawsdl: <http://www.w3.org/ns/sawsdl#> "
				+ " PREFIX wsl: <http://www.wsmo.org/wsmo-lite#> "
				+ " PREFIX posm: <http://www.wsmo.org/ns/posm/0.1#> "
				+ " PREFIX rdfs: <http://www.w3.org/2000/01/rdf-schema/> "
				+ " PREFIX rdf: <http://www.w3.org/1999/02/22-rdf-syntax-ns#>"
				+ " SELECT ?l WHERE { ?servive a posm:Service ; "
				+ "\t\t sawsdl:liftingSchemaMapping ?k . "
				+ "\t\tBIND(str(?k) AS ?l ) }";

		
		// put the query in memory
		Query query = QueryFactory.create(queryS) ;
		
		// execute the query on the model of the description
		QueryExecution queryE = QueryExecutionFactory.create(query, model);
		
		// get results
		ResultSet res = queryE.execSelect();
		//try and get the results
		String reply="";
		if (res.hasNext())
		{
			// str() in the query turns the mapping reference into a plain string literal, so
			// toString gives its text; only the first match is returned when several exist.
			reply=res.next().get("?l").toString();
		}
		return reply;
		
	}
	
	
	/**
	 * This function returns the address of the lowering schema mapping of the described service, or an empty string if none is found
	 * 
	 * @param desc
	 * @return
	 */
	public static String getLoweringAdress(String desc)
	{
		// load the description into memory
		Model model = ModelFactory.createDefaultModel();
		model.read(new StringReader(desc), null,"N3");
		
		// SPARQL query for searching the lowering schema mapping of the described service
		String queryS="PREFIX sparql: <http://www.w3.org/TR/rdf-sparql-query/#> "
				+ "PREFIX sawsdl: <http://www.w3.org/ns/sawsdl#> "
				+ " PREFIX wsl: <http://www.wsmo.org/wsmo-lite#> "
				+ " PREFIX posm: <http://www.wsmo.org/ns/posm/0.1#> "
				+ " PREFIX rdfs: <http://www.w3.org/2000/01/rdf-schema/> "
				+ " PREFIX rdf: <http://www.w3.org/1999/02/22-rdf-syntax-ns#>"
				+ " SELECT ?l WHERE { ?servive a posm:Service ; "
				+ "\t\t sawsdl:loweringSchemaMapping ?k . "
				+ "\t\tBIND(str(?k) AS ?l ) }";

		
		// put the query in memory
		Query query = QueryFactory.create(queryS) ;
		
		// execute the query on the model of the description
		QueryExecution queryE = QueryExecutionFactory.create(query, model);
		
		// get results
		ResultSet res = queryE.execSelect();
		//try and get the results
		String reply="";
		if (res.hasNext())
		{
			// As with the lifting mapping, only the first match is returned, and an empty string
			// signals that none was found.
			reply=res.next().get("?l").toString();
		}
		return reply;
		
	}
	
	
	/**
	 * This function provides the partial SPARQL where clause for getting the response that is needed from a service
	 * 
	 * @param desc
	 * @return
	 */
	public static String getOutput(String desc)
	{
		// Same split as getInput: text after the first "WHERE" of the serialized output query;
		// throws when getOutputAsASK returns null.
		return getOutputAsASK(desc).serialize().split("WHERE")[1];
		
	}

}
