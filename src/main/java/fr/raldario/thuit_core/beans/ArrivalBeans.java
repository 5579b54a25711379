/*
 * Empty class with no fields, methods or annotations; it carries no state.
 */
package fr.raldario.thuit_core.beans;

public class ArrivalBeans {
}
