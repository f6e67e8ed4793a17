/* Stand-in for the absent ERP's stock DAO: keeps its collaborators, nothing else is used. */
package br.com.systech.classes.dao;

public class EstoqueDAO {

    private final EmpresaDAO empresaDAO;
    private final ProdutoDAO produtoDAO;
    private final UsuarioDAO usuarioDAO;

    public EstoqueDAO(EmpresaDAO empresaDAO, ProdutoDAO produtoDAO, UsuarioDAO usuarioDAO) {
        this.empresaDAO = empresaDAO;
        this.produtoDAO = produtoDAO;
        this.usuarioDAO = usuarioDAO;
    }
}
