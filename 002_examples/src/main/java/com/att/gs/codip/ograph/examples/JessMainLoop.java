package com.att.gs.codip.ograph.examples;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import jess.Rete;

/**
 * The rule engine's command line: reads commands from standard input and runs each on the engine,
 * printing its result, until the end of input. A command may span lines until its parentheses close.
 */
public class JessMainLoop
{
  private Rete theRete;

  public void initialize(Rete rete)
  {
    theRete = rete;
  }

  public Rete getRete()
  {
    return theRete;
  }

  public void execute(boolean prompt) throws Exception
  {
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
    StringBuffer command = new StringBuffer();
    int depth = 0;
    if (prompt)
      System.out.print("Jess> ");
    for (String line = in.readLine(); line != null; line = in.readLine())
    {
      command.append(line).append('\n');
      for (int i = 0; i < line.length(); i++)
        depth += line.charAt(i) == '(' ? 1 : line.charAt(i) == ')' ? -1 : 0;
      if (depth > 0 || command.toString().trim().length() == 0)
        continue;
      try
      {
        System.out.println(theRete.executeCommand(command.toString()));
      }
      catch (Exception e)
      {
        System.out.println("Jess reported an error: " + e.getMessage());
      }
      command.setLength(0);
      depth = 0;
      if (prompt)
        System.out.print("Jess> ");
    }
  }
}
