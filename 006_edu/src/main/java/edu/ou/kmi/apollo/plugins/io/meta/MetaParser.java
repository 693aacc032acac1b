package edu.ou.kmi.apollo.plugins.io.meta;

import edu.ou.kmi.apollo.core.FormatException;
import edu.ou.kmi.apollo.core.ParserHelper;
import edu.ou.kmi.apollo.core.RepositoryClient;
import edu.ou.kmi.apollo.model.KOntology;
import edu.ou.kmi.util.ParseSymbol;

import java.util.Stack;

import java_cup.runtime.Scanner;
import java_cup.runtime.Symbol;
import java_cup.runtime.lr_parser;

public class MetaParser extends lr_parser
{

    public MetaParser()
    {
    }

    public MetaParser(Scanner scanner)
    {
        super(scanner);
    }




    protected static final short _production_table[][] = unpackFromStrings(new String[] {
        ""
    });
    public short[][] production_table() {
        return _production_table;
    }




    protected static final short _action_table[][] = unpackFromStrings(new String[] {
        ""
    });
    public short[][] action_table() {
        return _action_table;
    }




    protected static final short _reduce_table[][] = unpackFromStrings(new String[] {
        ""
    });
    public short[][] reduce_table() {
        return _reduce_table;
    }

    protected CUP$MetaParser$actions action_obj;

    protected void init_actions()
    {
        action_obj = new CUP$MetaParser$actions(this);
    }

    public Symbol do_action(int act_num, lr_parser parser, Stack stack, int top)
        throws Exception
    {
        return action_obj.CUP$MetaParser$do_action(act_num, parser, stack, top);
    }

    public int start_state()
    {
        return 0;
    }

    public int start_production()
    {
        return 0;
    }

    public int EOF_sym()
    {
        return 0;
    }

    public int error_sym()
    {
        return 1;
    }

    KOntology ontology = null;
    MetaIOPlugin ioplugin;
    RepositoryClient repository;
    ParserHelper helper;

    public KOntology load(MetaIOPlugin ioplugin, 
    RepositoryClient repository) throws Exception
    {
    	this.ioplugin = ioplugin;
    	this.repository = repository;
    	helper = new ParserHelper(this, ioplugin, repository);
    	parse(); 
    	return ontology;
    }
    
    public void report_error(java.lang.String s, java.lang.Object o)
    {
        String x = "";
        if (o != null)
        {
            Symbol sym = cur_token;
            if (sym instanceof ParseSymbol)
            	x = sym.toString();
        }
        throw new FormatException(s, x);
    }

    public void report_fatal_error(java.lang.String s, java.lang.Object o)
    {
        report_error(s, o);
    }
}
