/*
 * Loads, converts, classifies and compares ontology knowledge bases through the Apollo, OWL/Jena
 * and bookmark readers and writers, timing each step with System.currentTimeMillis and logging it
 * through benchmark. start names the per-run log file and then runs only the mapping tests; the
 * other doTest groups are available but start does not call them. Every test overwrites the shared
 * fields start, end, parametersFS, parameters and allOutputs, so the tests are meant to run one
 * after another. The Diff tests read files written by the informed and uninformed transformation
 * tests, so those must run first.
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
import java.util.Properties;

public class AubiDisertace {

    /** The file where to log the time measurement */
    protected String benchmarkFile;

    /** Data */
    long start, end;
    /**
     * Exporter of the most recent test; each exporting test replaces it with one named after that
     * test's output prefix.
     */
    AllOutputs allOutputs;
    /**
     * parametersFS holds loader settings (source, system-concepts, nameparsing) and parameters
     * holds saver settings (filename, namespace, prefix); doTestMappingA2O reuses both without
     * creating new ones, so they must already be non-null when it runs.
     */
    Properties parameters, parametersFS;

    /**
     * The main method which starts the testing.
     * @param args command-line arguments
     */
    public static void main(String[] args) {
        // Run number 1 makes the log file benchmark1.txt.
        new AubiDisertace().start(1);
    }

    /**
     * A method to provide outputting the benchmark values to files.
     * @param category category of measured data (e.g. Apollo2Owl)
     * @param measurement name of measurement (e.g. load KB)
     * @param kb the knowledge base to measure
     * @param fname the file name to store the knowledge base
     * @param time the measured time in ms
     * @throws IOException if IO error occurs during processing
     */
    protected void benchmark(String category, String measurement, KnowledgeBase kb, String fname, long time) throws IOException {
        // Counts stay 0 when kb is null, so such a measurement is logged as 0/0 items.
        int concepts = 0, relations = 0;

        if (kb != null) {
            concepts = kb.getRawConcepts().size();
            relations = kb.getRawRelations().size();
        }

        // The console line and the file line carry the same data, one formatted for reading and
        // one tab-separated.
        System.out.println("BENCHMARK: "+category+",\t"+measurement+":\t"+time+" ms, "+concepts+"/"+relations+" items, stored to "+fname);
        // Opened in append mode, so each measurement adds one line to the log; start renames the
        // old file so a run begins with an empty log.
        PrintWriter fw = new PrintWriter(new FileWriter(benchmarkFile, true));
        // For example, category Apollo, 42 ms and a KB with 10 concepts and 3 relations give the
        // line Apollo, measurement, 42, 10/3 and the file name, separated by tabs.
        fw.println(category+"\t"+measurement+"\t"+time+"\t"+concepts+"/"+relations+"\t"+fname);

        // Closing flushes the line to disk; the file is reopened on every call.
        fw.close();
    }

    /**
     * The top-level method which starts the run.
     * @param run the number of run, used in the name of the file in which
     * data are stored. The file is renamed before processing, so old data are
     * preserved.
     */
    protected void start(int run) {
        try {
            System.out.println("Automaticky generovane vystupy pro Tomasovu disertaci");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            System.out.println(sdf.format(Calendar.getInstance().getTime()));
            // Run 1 gives benchmark1.txt; the existing log is then moved aside to benchmark1.txt~
            // so appends start a fresh file while the previous run's data is kept.
            benchmarkFile = "benchmark"+run+".txt";
            (new File(benchmarkFile)).renameTo(new File(benchmarkFile+"~"));
            System.out.println("******** RUN   "+run+"    *****************");
            System.out.println();

            System.out.println("Mapping engine");
            // Only the mapping-engine benchmarks are run here.
            doTestMapping();

            System.out.println("============================================= All successfully done");
        } catch (Exception e) {
            // Any exception ends the remaining tests, and the success line above is then not
            // printed.
            e.printStackTrace();
        }
    }

    /**
     * Ten untimed warm-up loads come first, so start-up work inside the loader is done before the
     * timed loads; then each test file is loaded with and without system concepts.
     */
    protected void doTestApollo() throws Exception {
        // warm up
        System.out.println("Warming up Apollo");
        for (int i=0; i<10; i++) {
            start = System.currentTimeMillis();
            parametersFS = new Properties();
            parametersFS.put("source", "file:testdata/historical_architecture.xml");
            // Odd i selects true, so the ten loads split five with system concepts and five
            // without.
            parametersFS.put("system-concepts", (i%2==1) ? "true":"false");
            new Apollo().loadKB(parametersFS);
            end = System.currentTimeMillis();
            // no benchmark here
        }
        doTestApollo("historical_architecture", true);
        doTestApollo("cipher-crm", true);
        doTestApollo("historical_architecture", false);
        doTestApollo("cipher-crm", false);
    }

    protected void doTestApollo(String which, boolean fos) throws Exception {
        // The timed window covers only loadKB; the export after end is not counted.
        start = System.currentTimeMillis();
        parametersFS = new Properties();
        parametersFS.put("source", "file:testdata/"+which+".xml");
        parametersFS.put("system-concepts", (fos) ? "true":"false");
        KnowledgeBase kb =  new Apollo().loadKB(parametersFS);
        end = System.currentTimeMillis();
        // The output name joins prefix, file and mode, e.g. cipher-crm with fos true gives
        // disoutApollocipher-crmInf.
        benchmark("Apollo", "load "+which+" ontology "+((fos) ? "with" : "without")+" system ontology", kb, "disoutApollo"+which+((fos) ? "Inf" : "Uninf"), end - start);

        // save
        allOutputs = new AllOutputs("disoutApollo"+which+((fos) ? "Inf" : "Uninf"));
        allOutputs.export(kb);
    }

    /**
     * A local Properties shadows the field here, and the source is a plain path instead of a file:
     * URL as used for the Apollo files.
     */
    protected void doTestBookmarks() throws Exception {
        start = System.currentTimeMillis();
        Properties parametersFS = new Properties();
        parametersFS.put("source", "testdata/pabookmarks.html");
        KnowledgeBase kb = (new BookmarksMozilla()).loadKB(parametersFS);
        end = System.currentTimeMillis();
        benchmark("Bookmarks", "load test bookmarks", kb, "disoutBookmarks", end - start);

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
     * Uninformed direction: the KB is loaded without system concepts and written straight to OWL
     * under the given namespace; the timing covers both load and save.
     */
    protected void doTestApollo2Owl(String which) throws Exception {
        start = System.currentTimeMillis();
        parametersFS = new Properties();
        parametersFS.put("source", "file:testdata/"+which+".xml");
        parametersFS.put("system-concepts", "false");
        KnowledgeBase kb =  (new Apollo()).loadKB(parametersFS);
        parameters = new Properties();
        parameters.put("filename", "disoutApollo2Owl"+which+"Uninf.owl");
        parameters.put("namespace", "http://www.alvidor.cz/apollo#");
        (new OwlRdfsJena()).saveKB(kb, parameters);
        end = System.currentTimeMillis();
        benchmark("Apollo2Owl", "uninformed transformation of "+which, kb, "disoutApollo2Owl"+which+"Uninf", end - start);
    }

    /**
     * Informed direction: system concepts are loaded so the Apollo2Owl transformation can use
     * them, and they are removed again before saving.
     */
    protected void doTestApollo2OwlInf(String which) throws Exception {
        start = System.currentTimeMillis();
        parametersFS = new Properties();
        parametersFS.put("source", "file:testdata/"+which+".xml");
        parametersFS.put("system-concepts", "true");
        KnowledgeBase kb =  (new Apollo()).loadKB(parametersFS);

        Apollo2Owl trans = new Apollo2Owl();
        trans.transform(kb);
        // Reassigning kb makes both the saved file and the logged counts describe the non-system
        // subset.
        kb = Subset.createNonSystemSubset(kb);

        parameters = new Properties();
        parameters.put("filename", "disoutApollo2Owl"+which+"Inf.xml");
        (new OwlRdfsJena()).saveKB(kb, parameters);
        end = System.currentTimeMillis();
        benchmark("Apollo2Owl", "informed transformation of "+which, kb, "disoutApollo2Owl"+which+"Inf", end - start);
    }

    protected void doTestOwl2Apollo() throws Exception {
        doTestOwl2Apollo("TrivialOntology");
        doTestOwl2Apollo("wine1");
        doTestOwl2Apollo("wine");
        doTestOwl2Apollo("SUMO");
    }

    /**
     * Reverse of doTestApollo2Owl: OWL is read with # as the name-parsing separator and written as
     * Apollo XML with the gof_ prefix; load and save are both timed.
     */
    protected void doTestOwl2Apollo(String which) throws Exception {
        start = System.currentTimeMillis();
        parametersFS = new Properties();
        parametersFS.put("source", "file:testdata/"+which+".owl");
        parametersFS.put("system-concepts", "false");
        parametersFS.put("nameparsing", "#");
        KnowledgeBase kb = (new OwlRdfsJena()).loadKB(parametersFS);
        Apollo apollo = new Apollo();
        parameters = new Properties();
        parameters.put("filename", "disoutOwl2Apollo"+which+"Uninf.xml");
        parameters.put("prefix", "gof_");
        apollo.saveKB(kb, parameters);
        end = System.currentTimeMillis();
        benchmark("Owl2Apollo", "uninformed transformation of "+which, kb, "disoutOwl2Apollo"+which+"Uninf", end - start);
    }

    protected void doTestOwl2ApolloInf() throws Exception {
        doTestOwl2ApolloInf("TrivialOntology");
        doTestOwl2ApolloInf("wine1");
        doTestOwl2ApolloInf("wine");
        doTestOwl2ApolloInf("SUMO");
    }

    protected void doTestOwl2ApolloInf(String which) throws Exception {
        start = System.currentTimeMillis();
        parametersFS = new Properties();
        parametersFS.put("source", "file:testdata/"+which+".owl");
        parametersFS.put("system-concepts", "true");
        parametersFS.put("nameparsing", "#");
        // Loaded with system concepts so Owl2Apollo can use them; they are stripped by
        // createNonSystemSubset before the save.
        KnowledgeBase kb = (new OwlRdfsJena()).loadKB(parametersFS);

        Owl2Apollo trans = new Owl2Apollo();
        trans.transform(kb);
        kb = Subset.createNonSystemSubset(kb);

        Apollo apollo = new Apollo();
        parameters = new Properties();
        parameters.put("filename", "disoutOwl2Apollo"+which+"Inf.xml");
        parameters.put("prefix", "gof_");
        apollo.saveKB(kb, parameters);
        end = System.currentTimeMillis();
        benchmark("Owl2Apollo", "informed transformation of "+which, kb, "disoutOwl2Apollo"+which+"Inf", end - start);
    }

    protected void doTestOwl() throws Exception {
        doTestOwl("TrivialOntology", true);
        doTestOwl("wine1", true);
        doTestOwl("wine", true);
        doTestOwl("SUMO", true);
        doTestOwl("TrivialOntology", false);
        doTestOwl("wine1", false);
        doTestOwl("wine", false);
        doTestOwl("SUMO", false);
    }

    /**
     * Only loading is timed and nothing is written; the file name passed to benchmark serves only
     * as a label in the log.
     */
    protected void doTestOwl(String which, boolean fos) throws Exception {
        start = System.currentTimeMillis();
        parametersFS = new Properties();
        parametersFS.put("source", "file:testdata/"+which+".owl");
        parametersFS.put("system-concepts", (fos) ? "true":"false");
        KnowledgeBase kb = (new OwlRdfsJena()).loadKB(parametersFS);
        end = System.currentTimeMillis();
        benchmark("Owl", "load "+which+" "+((fos) ? "with" : "without")+" system ontology", kb, "disoutOwl"+which+((fos) ? "Uninf" : "Inf"), end - start);
    }

    protected void doTestSql() {
    }

    protected void doTestOwl2ApolloDiff() throws Exception {
        doTestOwl2ApolloDiff("TrivialOntology");
        doTestOwl2ApolloDiff("wine1");
        doTestOwl2ApolloDiff("wine");
        doTestOwl2ApolloDiff("SUMO");
    }

    /**
     * Reads the two XML files written by doTestOwl2ApolloInf and doTestOwl2Apollo, so both must
     * have run for this ontology; loading is outside the timed window and only processDiff is
     * measured.
     */
    protected void doTestOwl2ApolloDiff(String which) throws Exception {
        parametersFS = new Properties();
        parametersFS.put("source", "file:disoutOwl2Apollo"+which+"Inf.xml");
        parametersFS.put("system-concepts", "false");
        KnowledgeBase kbInf =  (new Apollo()).loadKB(parametersFS);

        parametersFS = new Properties();
        parametersFS.put("source", "file:disoutOwl2Apollo"+which+"Uninf.xml");
        parametersFS.put("system-concepts", "false");
        KnowledgeBase kbUninf =  (new Apollo()).loadKB(parametersFS);

        start = System.currentTimeMillis();
        // The uninformed KB is passed first and the informed one second.
        KnowledgeBase kb = Diff.processDiff(kbUninf, kbInf);
        end = System.currentTimeMillis();
        benchmark("Owl2ApolloDiff", "differences between un/informed Owl2Apollo "+which, kb, "disoutOwl2Apollo"+which+"Diff", end - start);

        // save
        allOutputs = new AllOutputs("disoutOwl2Apollo"+which+"Diff");
        allOutputs.export(kb);

    }

    protected void doTestApollo2OwlDiff() throws Exception {
        doTestApollo2OwlDiff("historical_architecture");
    }

    /**
     * Same scheme as the Owl2Apollo diff, reading the informed .xml and uninformed .owl outputs of
     * the Apollo2Owl tests, both through OwlRdfsJena.
     */
    protected void doTestApollo2OwlDiff(String which) throws Exception {
        parametersFS = new Properties();
        parametersFS.put("source", "file:disoutApollo2Owl"+which+"Inf.xml");
        parametersFS.put("system-concepts", "false");
        KnowledgeBase kbInf =  (new OwlRdfsJena()).loadKB(parametersFS);

        parametersFS = new Properties();
        parametersFS.put("source", "file:disoutApollo2Owl"+which+"Uninf.owl");
        parametersFS.put("system-concepts", "false");
        KnowledgeBase kbUninf =  (new OwlRdfsJena()).loadKB(parametersFS);

        start = System.currentTimeMillis();
        KnowledgeBase kb = Diff.processDiff(kbUninf, kbInf);
        end = System.currentTimeMillis();
        benchmark("Apollo2OwlDiff", "differences between un/informed Apollo2Owl "+which, kb, "disoutApollo2Owl"+which+"Diff", end - start);

        // save
        allOutputs = new AllOutputs("disoutApollo2Owl"+which+"Diff");
        allOutputs.export(kb);
    }

    /**
     * The second argument is the number of repetitions averaged into one log entry; the O2A calls
     * run first and leave parametersFS and parameters set for the A2O calls.
     */
    protected void doTestMapping() throws Exception {
        doTestMappingO2A("TrivialOntology", 1000);
        doTestMappingO2A("wine1", 1000);
        doTestMappingO2A("wine", 100);
        doTestMappingO2A("SUMO", 5);

        doTestMappingA2O("historical_architecture", 1);
        doTestMappingA2O("cipher-crm", 1);

    }

    /**
     * Each iteration loads a fresh KB and times only classifyKB, so loading does not affect the
     * average.
     */
    protected void doTestMappingA2O(String which, int count) throws Exception {
        KnowledgeBase kb = null;
        int sum=0;
        for (int i=0; i<count; i++) {
            // Writes into the existing parametersFS field, so entries set by an earlier test, such
            // as nameparsing from doTestMappingO2A, stay in it.
            parametersFS.put("source", "file:testdata/"+which+".xml");
            parametersFS.put("system-concepts", "false");
            kb =  (new Apollo()).loadKB(parametersFS);
            OwlRdfsJena owl = new OwlRdfsJena();
            parameters.put("filename", "disoutApollo2Owl"+which+"Uninf.owl");
            parameters.put("namespace", "http://www.alvidor.cz/apollo#");

            start = System.currentTimeMillis();
            owl.classifyKB(kb);
            end = System.currentTimeMillis();
            // Each iteration adds its own duration in milliseconds to the running total.
            sum += (int)(end - start);
        }
        // Integer average, e.g. totals of 2345 ms over 1000 runs log 2 ms; the counts come from
        // the last iteration's KB.
        benchmark("Apollo2OwlMapping", "mapping engine with OWL rules "+which, kb, "--not-saved--", sum / count);
    }

    /**
     * Builds new Properties in every iteration and times only apollo.classifyKB on the freshly
     * loaded OWL KB.
     */
    protected void doTestMappingO2A(String which, int count) throws Exception {
        KnowledgeBase kb = null;
        int sum=0;
        for (int i=0; i<count; i++) {
            parametersFS = new Properties();
            parametersFS.put("source", "file:testdata/"+which+".owl");
            parametersFS.put("system-concepts", "false");
            parametersFS.put("nameparsing", "#");
            kb = (new OwlRdfsJena()).loadKB(parametersFS);
            Apollo apollo = new Apollo();
            parameters = new Properties();
            parameters.put("filename", "disoutOwl2Apollo"+which+"Uninf.xml");
            parameters.put("prefix", "gof_");

            start = System.currentTimeMillis();
            apollo.classifyKB(kb);
            end = System.currentTimeMillis();
            sum += (int)(end - start);
        }
        // The logged time is the integer mean of all iterations, and the item counts are those of
        // the last loaded KB.
        benchmark("Owl2ApolloMapping", "mapping engine with Apollo rules "+which, kb, "--not-saved--", sum / count);
    }
}
