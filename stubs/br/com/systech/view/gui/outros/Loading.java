/* Stand-in for the absent ERP's loading indicator: only declared as a field by the module. */
package br.com.systech.view.gui.outros;

public class Loading {
}
