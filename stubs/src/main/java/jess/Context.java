// Plain stand-in for the Jess rule engine's execution context (jess.Context); Jess is a commercial
// engine that no registry serves. It carries nothing: the stand-in Rete keeps all state itself.
package jess;

public class Context {
}
