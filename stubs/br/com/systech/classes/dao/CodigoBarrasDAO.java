/* Stand-in for the absent ERP's barcode DAO: only built by the form, never called. */
package br.com.systech.classes.dao;

public class CodigoBarrasDAO {

    public CodigoBarrasDAO() {
    }
}
