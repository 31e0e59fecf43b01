/*
 * Empty class with no members; creating one has no effect.
 */
package gui.einstellungen;

public class EinstellungenFactory {}
