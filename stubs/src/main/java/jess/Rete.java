// Plain stand-in for the Jess rule engine (jess.Rete), a commercial engine that no registry serves.
// It runs no rules: it keeps objects as facts under templates that a (defclass name class) form
// named, stores values by name, and answers the commands this project sends: (batch "file") runs
// the file's defclass forms, (facts) lists the facts.
package jess;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Rete {
  private final Map templates = new HashMap();
  private final Map facts = new LinkedHashMap();
  private final Map store = new HashMap();
  private final Context globalContext = new Context();
  private int nextFact = 0;

  public Context getGlobalContext() {
    return globalContext;
  }

  public Object store(String name, Object value) {
    return store.put(name, value);
  }

  public Object fetch(String name) {
    return store.get(name);
  }

  public void definstance(String template, Object bean, boolean dynamic, Context context) throws Exception {
    if (!templates.containsKey(template))
      throw new Exception("definstance: no defclass names the template " + template);
    if (!facts.containsKey(bean))
      facts.put(bean, "f-" + nextFact++ + "   (" + template + " (OBJECT " + bean + "))");
  }

  public void undefinstance(Object bean) {
    facts.remove(bean);
  }

  /** Runs one command and gives back what it prints. */
  public String executeCommand(String command) throws Exception {
    List form = (List) forms(command).get(0);
    if (form.size() == 1 && "facts".equals(form.get(0))) {
      StringBuffer out = new StringBuffer();
      for (Iterator i = facts.values().iterator(); i.hasNext(); )
        out.append(i.next()).append('\n');
      return out.append("For a total of ").append(facts.size()).append(" facts.").toString();
    }
    if (form.size() == 2 && "batch".equals(form.get(0))) {
      for (Iterator i = forms(read((String) form.get(1))).iterator(); i.hasNext(); ) {
        List f = (List) i.next();
        if (f.size() != 3 || !"defclass".equals(f.get(0)))
          throw new Exception("Only (defclass name class) forms can be batch-run here: " + f);
        templates.put(f.get(1), f.get(2));
      }
      return "TRUE";
    }
    throw new Exception("Not a command this stand-in runs: " + command);
  }

  // A file, else a resource on the class path.
  private static String read(String name) throws IOException {
    InputStream in = new java.io.File(name).exists() ? new FileInputStream(name) : Rete.class.getResourceAsStream("/" + name);
    if (in == null)
      throw new IOException("Cannot open file " + name);
    try {
      return new String(in.readAllBytes(), "UTF-8");
    } finally {
      in.close();
    }
  }

  // The top-level forms of the text, each a list of its atoms (strings unquoted); ';' starts a comment.
  private static List forms(String text) throws Exception {
    List forms = new ArrayList();
    List form = null;
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (c == ';')
        while (i < text.length() && text.charAt(i) != '\n')
          i++;
      else if (c == '(' && form == null)
        form = new ArrayList();
      else if (c == '(')
        throw new Exception("Nested forms are not read here: " + text);
      else if (c == ')' && form != null) {
        forms.add(form);
        form = null;
      } else if (c == '"' && form != null) {
        int end = text.indexOf('"', i + 1);
        form.add(text.substring(i + 1, end));
        i = end;
      } else if (!Character.isWhitespace(c) && form != null) {
        int end = i;
        while (end < text.length() && !Character.isWhitespace(text.charAt(end)) && "()\";".indexOf(text.charAt(end)) < 0)
          end++;
        form.add(text.substring(i, end));
        i = end - 1;
      } else if (!Character.isWhitespace(c))
        throw new Exception("Cannot read " + text);
    }
    if (form != null || forms.isEmpty())
      throw new Exception("Cannot read " + text);
    return forms;
  }
}
