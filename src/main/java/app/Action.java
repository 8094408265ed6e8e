/*
 * Contract for a parameterless callback that menu items run when chosen.
 */
package app;

/**
 * Single method, no arguments and no result.
 */
public interface Action {
   void perform();
}
