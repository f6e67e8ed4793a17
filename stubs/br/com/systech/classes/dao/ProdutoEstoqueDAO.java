/* Stand-in for the absent ERP's product stock DAO: only built by the form, never called. */
package br.com.systech.classes.dao;

public class ProdutoEstoqueDAO {

    public ProdutoEstoqueDAO() {
    }
}
