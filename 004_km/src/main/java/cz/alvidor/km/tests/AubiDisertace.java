/*
 * Benchmark driver that loads test ontologies in the Apollo, OWL and Mozilla bookmark formats and
 * transforms between Apollo and OWL in two ways: uninformed (a plain load and save) and informed
 * (system concepts, a transformer, then a non-system subset). It compares the two results with
 * Diff and times the classifyKB mapping. Every measurement passes through benchmark, which prints
 * it and appends a row to the per-run log. The fields start, end, parametersFS, parameters and
 * allOutputs are shared scratch state that each test overwrites. start must call the steps in its
 * order, because the diff steps read files that the transformation steps wrote.
 */
package cz.alvidor.km.tests;

import cz.alvidor.km.io.Apollo;
import cz.alvidor.km.io.BookmarksMozilla;
import cz.alvidor.km.io.OwlRdfsJena;
import cz.alvidor.km.model.KnowledgeBase;
import cz.alvidor.km.oper.Diff;
import cz.alvidor.km.oper.Subset;
import cz.alvidor.km.trans.Apollo2Owl;
import cz.alvidor.km.trans.Owl2Apollo;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;

public class AubiDisertace {
	/**
	 * When false, cyc-2004-06-04 is skipped in every OWL-based step: the load, both
	 * transformations, the diff and the mapping.
	 */
	boolean doCyc = true;
	/**
	 * Log that benchmark appends to; start sets it per run, so run 1 gives benchmark1.txt.
	 */
	protected String benchmarkFile;
	long start, end;
	AllOutputs allOutputs;
	/**
	 * parametersFS holds load options (source, system-concepts, nameparsing) and parameters holds
	 * save options (filename, namespace, prefix); each test replaces them with fresh objects.
	 */
	Properties parameters, parametersFS;

	public static void main(String[] args) {
		new AubiDisertace().start(1);
	}

	/**
	 * Prints one summary line, then appends the same data as a tab-separated row, reopening the
	 * file in append mode on each call so earlier rows of the run stay. A null kb is logged as 0/0
	 * items.
	 */
	protected void benchmark(String category, String measurement, 
		KnowledgeBase kb, String fname, long time) throws IOException {

		int concepts = 0, relations = 0;
		if (kb != null) {
			concepts = kb.getRawConcepts().size();
			relations = kb.getRawRelations().size();
		}
		System.out.println("BENCHMARK: "+category+",\t"+measurement+":\t"+time+" ms, "+concepts+"/"+relations+" items, stored to "+fname);
		PrintWriter fw = new PrintWriter(new FileWriter(benchmarkFile, true));
		fw.println(category+"\t"+measurement+"\t"+time+"\t"+concepts+"/"+relations+"\t"+fname);
		fw.close();
	}

	/**
	 * Any exception stops the remaining steps and is only printed, so the log then holds just the
	 * rows written before the failure.
	 */
	protected void start(int run) {
        try {

			System.out.println("Automaticky generovane vystupy pro Novakovu disertaci");
			SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-MM-dd hh:mm:ss");
			System.out.println(sdf.format(Calendar.getInstance().getTime()));
			benchmarkFile = "benchmark"+run+".txt";
			// Moves a log left by an earlier execution to the name with a trailing ~ so appending
			// starts empty; when no log exists, renameTo just returns false.
			new File(benchmarkFile).renameTo(new File(benchmarkFile+"~"));
			System.out.println("******** RUN   "+run+"    *****************"); 
			System.out.println();
			
			System.out.println("Load Apollo");
			doTestApollo();
			
			System.out.println("Load OWL");
			doTestOwl();

			System.out.println("Load BookmarksMozilla");
			doTestBookmarks();

			System.out.println("OWL->Apollo uninformed");
			doTestOwl2Apollo();

			System.out.println("OWL->Apollo informed");
			doTestOwl2ApolloInf();

			System.out.println("Evaluating differencies between un/informed transf. OWL->Apollo");
			doTestOwl2ApolloDiff();

			System.out.println("Apollo->OWL uninformed");
			doTestApollo2Owl();

			System.out.println("Apollo->OWL informed");
			doTestApollo2OwlInf();

			System.out.println("Evaluating differencies between un/informed transf. Apollo->OWL");
			doTestApollo2OwlDiff();

			System.out.println("Mapping engine");
			doTestMapping();

			System.out.println("============================================= All successfully done");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The warm-up loads the file ten times, with system concepts off for even i and on for odd i,
	 * and only prints the times, keeping this startup cost out of the logged rows.
	 */
	protected void doTestApollo() throws Exception {
		// Warming up
		System.out.println("Warming up Apollo");
		for (int i = 0; i < 10; i++) {
			start = System.currentTimeMillis();
			parametersFS = new Properties();
			parametersFS.put("source", "file:testdata/historical_architecture.xml");
			parametersFS.put("system-concepts", (i % 2 == 1 ? "true" : "false"));
			new Apollo().loadKB(parametersFS);
			end = System.currentTimeMillis();
			System.out.println("Temperature: "+(end-start));
		}
		doTestApollo("historical_architecture",true);
		doTestApollo("cipher-crm",true);
		doTestApollo("historical_architecture",false);
		doTestApollo("cipher-crm",false);
	}

	/**
	 * Only the load is timed; end is taken before the AllOutputs export. The base name ends in Inf
	 * with system concepts and Uninf without, e.g. disoutApollocipher-crmUninf.
	 */
	protected void doTestApollo(String which, boolean systemConcepts) throws Exception {
		start = System.currentTimeMillis();
		parametersFS = new Properties();
		parametersFS.put("source", "file:testdata/"+which+".xml");
		parametersFS.put("system-concepts", (systemConcepts ? "true" : "false"));
		KnowledgeBase kb = new Apollo().loadKB(parametersFS);
		end = System.currentTimeMillis();
		benchmark("Apollo", "load "+which+" ontology "+(systemConcepts ? "with" : "without")+" system ontology", kb, "disoutApollo"+which+(systemConcepts ? "Inf" : "Uninf"), end-start);

		allOutputs = new AllOutputs("disoutApollo"+which+(systemConcepts ? "Inf" : "Uninf"));
		allOutputs.export(kb);
	}

	/**
	 * The source is a plain relative path rather than a file: URL, no system-concepts flag is set,
	 * and the local Properties shadows the parametersFS field.
	 */
	protected void doTestBookmarks() throws Exception {
		start = System.currentTimeMillis();
		Properties parametersFS = new Properties();
		parametersFS.put("source", "testdata/pabookmarks.html");
		KnowledgeBase kb = new BookmarksMozilla().loadKB(parametersFS);
		end = System.currentTimeMillis();
		benchmark("Bookmarks", "load test bookmarks", kb, "disoutBookmarks", end-start);

		allOutputs = new AllOutputs("disoutBookmarks");
		allOutputs.export(kb);
	}

	protected void doTestApollo2Owl() throws Exception {
		doTestApollo2Owl("historical_architecture");
		doTestApollo2Owl("cipher-crm");
	}
	protected void doTestApollo2OwlInf() throws Exception {
		doTestApollo2OwlInf("historical_architecture");
		doTestApollo2OwlInf("cipher-crm");
	}

	/**
	 * The timing spans both the load and the OWL save, unlike the load-only tests; the apollo
	 * namespace is passed only in this uninformed save.
	 */
	protected void doTestApollo2Owl(String which) throws Exception {
		start = System.currentTimeMillis();
		parametersFS = new Properties();
		parametersFS.put("source", "file:testdata/"+which+".xml");
		parametersFS.put("system-concepts", "false");
		KnowledgeBase kb = new Apollo().loadKB(parametersFS);
		parameters = new Properties();
		parameters.put("filename", "disoutApollo2Owl"+which+"Uninf.owl");
		parameters.put("namespace", "http://www.alvidor.cz/apollo#");
		new OwlRdfsJena().saveKB(kb, parameters);
		end = System.currentTimeMillis();
		benchmark("Apollo2Owl", "uninformed transformation of "+which, kb, "disoutApollo2Owl"+which+"Uninf", end-start);
	}

	/**
	 * System concepts are loaded so that Apollo2Owl can work with them; afterwards Subset keeps
	 * only the non-system part, so the logged counts are those of the reduced base. The output
	 * name ...Inf.xml is the one doTestApollo2OwlDiff reads back.
	 */
	protected void doTestApollo2OwlInf(String which) throws Exception {
		start = System.currentTimeMillis();
		parametersFS = new Properties();
		parametersFS.put("source", "file:testdata/"+which+".xml");
		parametersFS.put("system-concepts", "true");
		KnowledgeBase kb = new Apollo().loadKB(parametersFS);
		Apollo2Owl trans = new Apollo2Owl();
		trans.transform(kb);
		kb = Subset.createNonSystemSubset(kb);
		parameters = new Properties();
		parameters.put("filename", "disoutApollo2Owl"+which+"Inf.xml");
		new OwlRdfsJena().saveKB(kb, parameters);
		end = System.currentTimeMillis();
		benchmark("Apollo2Owl", "informed transformation of "+which, kb, "disoutApollo2Owl"+which+"Inf", end-start);
	}

	protected void doTestOwl2Apollo() throws Exception {
		doTestOwl2Apollo("TrivialOntology");
		doTestOwl2Apollo("wine1");
		doTestOwl2Apollo("wine");
		doTestOwl2Apollo("SUMO");
		if (doCyc) { doTestOwl2Apollo("cyc-2004-06-04"); }
	}

	/**
	 * Loads with nameparsing set to # and without system concepts, then saves as Apollo XML with
	 * the gof_ prefix; the ...Uninf.xml file is read again by doTestOwl2ApolloDiff.
	 */
	protected void doTestOwl2Apollo(String which) throws Exception {
		start = System.currentTimeMillis();
		parametersFS = new Properties();
		parametersFS.put("source", "file:testdata/"+which+".owl");
		parametersFS.put("system-concepts", "false");
		parametersFS.put("nameparsing", "#");
		KnowledgeBase kb = new OwlRdfsJena().loadKB(parametersFS);
		System.out.println("DEBUG: OWL2ApolloUninf loaded, starting save -- "+new Date());
		Apollo apollo = new Apollo();
		parameters = new Properties();
		parameters.put("filename", "disoutOwl2Apollo"+which+"Uninf.xml");
		parameters.put("prefix", "gof_");
		apollo.saveKB(kb, parameters);
		end = System.currentTimeMillis();
		benchmark("Owl2Apollo", "uninformed transformation of "+which, kb, "disoutOwl2Apollo"+which+"Uninf", end-start);
	}

	protected void doTestOwl2ApolloInf() throws Exception {
		doTestOwl2ApolloInf("TrivialOntology");
		doTestOwl2ApolloInf("wine1");
		doTestOwl2ApolloInf("wine");
		doTestOwl2ApolloInf("SUMO");
		if (doCyc) { doTestOwl2ApolloInf("cyc-2004-06-04"); }
	}

	/**
	 * Differs from the uninformed variant only in loading system concepts, running Owl2Apollo and
	 * saving the non-system subset as ...Inf.xml.
	 */
	protected void doTestOwl2ApolloInf(String which) throws Exception {
		start = System.currentTimeMillis();
		parametersFS = new Properties();
		parametersFS.put("source", "file:testdata/"+which+".owl");
		parametersFS.put("system-concepts", "true");
		parametersFS.put("nameparsing", "#");
		KnowledgeBase kb = new OwlRdfsJena().loadKB(parametersFS);
		System.out.println("DEBUG: OWL2ApolloInf loaded, starting save -- "+new Date());
		Owl2Apollo trans = new Owl2Apollo();
		trans.transform(kb);
		kb = Subset.createNonSystemSubset(kb);
		Apollo apollo = new Apollo();
		parameters = new Properties();
		parameters.put("filename", "disoutOwl2Apollo"+which+"Inf.xml");
		parameters.put("prefix", "gof_");
		apollo.saveKB(kb, parameters);
		end = System.currentTimeMillis();
		benchmark("Owl2Apollo", "informed transformation of "+which, kb, "disoutOwl2Apollo"+which+"Inf", end-start);
	}

	/**
	 * After warming up on the small trivial ontology, every ontology is loaded first with system
	 * concepts and then, in a second pass, without them.
	 */
	protected void doTestOwl() throws Exception {
		// Warming up
		System.out.println("Warming up OWL");
		for (int i = 0; i < 10; i++) {
			start = System.currentTimeMillis();
			parametersFS = new Properties();
			parametersFS.put("source", "file:testdata/TrivialOntology.owl");
			parametersFS.put("system-concepts", (i % 2 == 1 ? "true" : "false"));
			new OwlRdfsJena().loadKB(parametersFS);
			end = System.currentTimeMillis();
			System.out.println("Temperature: "+(end-start));
		}
		doTestOwl("TrivialOntology", true);
		doTestOwl("wine1", true);
		doTestOwl("wine", true);
		doTestOwl("SUMO", true);
		if (doCyc) { doTestOwl("cyc-2004-06-04", true); }
		doTestOwl("TrivialOntology", false);
		doTestOwl("wine1", false);
		doTestOwl("wine", false);
		doTestOwl("SUMO", false);
		if (doCyc) { doTestOwl("cyc-2004-06-04", false); }
	}

	/**
	 * Load-only timing; no file is written here, though the logged name follows the
	 * disoutOwl...Inf/Uninf pattern.
	 */
	protected void doTestOwl(String which, boolean systemConcepts) throws Exception {
		start = System.currentTimeMillis();
		parametersFS = new Properties();
		parametersFS.put("source", "file:testdata/"+which+".owl");
		parametersFS.put("system-concepts", (systemConcepts ? "true" : "false"));
		KnowledgeBase kb = new OwlRdfsJena().loadKB(parametersFS);
		end = System.currentTimeMillis();
		benchmark("Owl", "load "+which+" "+(systemConcepts ? "with" : "without")+" system ontology", kb, "disoutOwl"+which+(systemConcepts ? "Inf" : "Uninf"), end-start);
	}

	protected void doTestSql() {
		// Not implemented
	}

	protected void doTestOwl2ApolloDiff() throws Exception {
		doTestOwl2ApolloDiff("TrivialOntology");
		doTestOwl2ApolloDiff("wine1");
		doTestOwl2ApolloDiff("wine");
		doTestOwl2ApolloDiff("SUMO");
		if (doCyc) { doTestOwl2ApolloDiff("cyc-2004-06-04"); }
	}

	/**
	 * Reloads both Apollo files saved by the Owl2Apollo steps without system concepts and times
	 * only processDiff, with the uninformed base as the first argument. It depends on those steps
	 * having run for the same ontology.
	 */
	protected void doTestOwl2ApolloDiff(String which) throws Exception {
		parametersFS = new Properties();
		parametersFS.put("source", "file:disoutOwl2Apollo"+which+"Inf.xml");
		parametersFS.put("system-concepts", "false");
		KnowledgeBase kbInf = new Apollo().loadKB(parametersFS);
		parametersFS = new Properties();
		parametersFS.put("source", "file:disoutOwl2Apollo"+which+"Uninf.xml");
		parametersFS.put("system-concepts", "false");
		KnowledgeBase kbUninf = new Apollo().loadKB(parametersFS);

		start = System.currentTimeMillis();
		KnowledgeBase kb = Diff.processDiff(kbUninf, kbInf);
		end = System.currentTimeMillis();
		benchmark("Owl2ApolloDiff", "differences between un/informed Owl2Apollo "+which, kb, "disoutOwl2Apollo"+which+"Diff", end-start);
		allOutputs = new AllOutputs("disoutOwl2Apollo"+which+"Diff");
		allOutputs.export(kb);
	}

	protected void doTestApollo2OwlDiff() throws Exception {
		doTestApollo2OwlDiff("historical_architecture");
	}

	/**
	 * Reads the Inf.xml and Uninf.owl files written by the Apollo2Owl steps, with OwlRdfsJena
	 * loading both.
	 */
	protected void doTestApollo2OwlDiff(String which) throws Exception {
		parametersFS = new Properties();
		parametersFS.put("source", "file:disoutApollo2Owl"+which+"Inf.xml");
		parametersFS.put("system-concepts", "false");
		KnowledgeBase kbInf = new OwlRdfsJena().loadKB(parametersFS);
		parametersFS = new Properties();
		parametersFS.put("source", "file:disoutApollo2Owl"+which+"Uninf.owl");
		parametersFS.put("system-concepts", "false");
		KnowledgeBase kbUninf = new OwlRdfsJena().loadKB(parametersFS);

		start = System.currentTimeMillis();
		KnowledgeBase kb = Diff.processDiff(kbUninf, kbInf);
		end = System.currentTimeMillis();
		benchmark("Apollo2OwlDiff", "differences between un/informed Apollo2Owl "+which, kb, "disoutApollo2Owl"+which+"Diff", end-start);
		allOutputs = new AllOutputs("disoutApollo2Owl"+which+"Diff");
		allOutputs.export(kb);
	}

	/**
	 * The second argument is the number of timed repetitions to average: 1000 for the small
	 * ontologies, 100 for wine and the Apollo files, 1 for SUMO and cyc.
	 */
	protected void doTestMapping() throws Exception {
		doTestMappingO2A("TrivialOntology", 1000);
		doTestMappingO2A("wine1", 1000);
		doTestMappingO2A("wine", 100);
		doTestMappingO2A("SUMO", 1);
		if (doCyc) { doTestMappingO2A("cyc-2004-06-04", 1); }

		doTestMappingA2O("historical_architecture", 100);
		doTestMappingA2O("cipher-crm", 100);
	}

	/**
	 * Each round reloads a fresh base and times only classifyKB. The logged time is the integer
	 * mean, e.g. 250 ms over 100 rounds logs 2. The counts logged come from the last loaded base,
	 * and count must be at least 1, or the division fails.
	 */
	protected void doTestMappingA2O(String which, int count) throws Exception {
		KnowledgeBase kb = null;
		int sum = 0;
		for (int i = 0; i < count; i++) {
			parametersFS = new Properties();
			parametersFS.put("source", "file:testdata/"+which+".xml");
			parametersFS.put("system-concepts", "false");
			kb = new Apollo().loadKB(parametersFS);
			OwlRdfsJena owl = new OwlRdfsJena();
			parameters = new Properties();
			parameters.put("filename", "disoutApollo2Owl"+which+"Uninf.owl");
			parameters.put("namespace", "http://www.alvidor.cz/apollo#");
			
			start = System.currentTimeMillis();
			owl.classifyKB(kb);
			end = System.currentTimeMillis();
			sum += end-start;
		}
		benchmark("Apollo2OwlMapping", "mapping engine with OWL rules "+which, kb, "--not-saved--", sum / count);
	}

	/**
	 * Same scheme as doTestMappingA2O, loading OWL with nameparsing # and timing Apollo's
	 * classifyKB.
	 */
	protected void doTestMappingO2A(String which, int count) throws Exception {
		KnowledgeBase kb = null;
		int sum = 0;
		for (int i = 0; i < count; i++) {
			parametersFS = new Properties();
			parametersFS.put("source", "file:testdata/"+which+".owl");
			parametersFS.put("system-concepts", "false");
			parametersFS.put("nameparsing", "#");
			kb = new OwlRdfsJena().loadKB(parametersFS);
			Apollo apollo = new Apollo();
			parameters = new Properties();
			parameters.put("filename", "disoutOwl2Apollo"+which+"Uninf.xml");
			parameters.put("prefix", "gof_");
			
			start = System.currentTimeMillis();
			apollo.classifyKB(kb);
			end = System.currentTimeMillis();
			sum += end-start;
		}
		benchmark("Owl2ApolloMapping", "mapping engine with Apollo rules "+which, kb, "--not-saved--", sum / count);
	}

}
